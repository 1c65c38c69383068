/*
 * Gives the Chemical Terms expression of a calculated field; setFormula changes it through a write
 * environment.
 */
package com.im.df.api.capabilities;

import com.im.commons.progress.DFEnvironmentRW;
import com.im.df.api.ddl.DFCapability;

/**
 * A field whose values are calculated from the structure by a Chemical Terms expression.
 */
public interface DFFieldChemicalTermsCapability extends DFCapability {

    String getFormula();

    void setFormula(String formula, DFEnvironmentRW env);
}

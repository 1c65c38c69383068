/*
 * Marks a calculated field and gives its calculation template.
 */
package com.im.df.api.capabilities;

import com.im.df.api.ddl.DFCapability;
import com.im.df.api.support.Calculable;

/**
 * A field whose values are calculated from other fields.
 */
public interface DFFieldCalcCapability extends DFCapability {

    Calculable getCalcTemplate();
}

package com.im.df.api.capabilities;

import beldetia.sss.search.JChemSearchOptions;

import com.im.df.api.ddl.DFCapability;
import com.im.df.api.dml.DFOperator;

/**
 * An entity with a structure field that can be searched.
 */
public interface StructureEntityCapability extends DFCapability {

    /** New search options, the defaults for the structural operator; callers change them. */
    JChemSearchOptions defaultJChemSearchOptions(DFOperator operator);

    /** Whether a search can return the rows that do not match. */
    boolean supportsNonHits();
}

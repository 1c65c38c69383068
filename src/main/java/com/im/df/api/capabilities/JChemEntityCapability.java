/*
 * Gives the settings of the structure table behind an entity: its table type, the values of
 * getNumberOfInts, getNumberOfOnes and getNumberOfEdges, the layout version, the standardizer,
 * duplicate checking and dissimilarity metrics. Of these, only the standardizer can be changed.
 */
package com.im.df.api.capabilities;

import beldetia.jchem.db.JChemSearch;

import com.im.commons.progress.DFEnvironmentRW;
import com.im.df.api.ddl.DFCapability;

/**
 * An entity of chemical structures kept in a structure table with fingerprints.
 */
public interface JChemEntityCapability extends DFCapability {

    /** The kind of structures, a {@link beldetia.jchem.db.TableType} legacy code. */
    int getJchemTableType();

    int getNumberOfInts();

    int getNumberOfOnes();

    int getNumberOfEdges();

    /** The version of the structure table layout. */
    String getCurrentVersionNumber();

    /** The standardizer configuration XML, or null when none is set. */
    String getStandardizerConfig();

    /**
     * Stores the standardizer XML, written through the environment.
     */
    void setStandardizerConfig(String xml, DFEnvironmentRW env);

    boolean isTautomerDuplicateChecking();

    JChemSearch.DissimilarityMetrics getDissimilarityMetrics();
}

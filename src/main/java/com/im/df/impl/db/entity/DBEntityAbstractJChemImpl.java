/*
 * Structure entity that keeps its table type, fingerprint settings, standardizer configuration and
 * layout version as text in the entity's configuration. Each value is read through getInt, which
 * gives a fixed default when the key is absent. Writers check the environment, set the
 * configuration and save. The standardizer setter also fires a property change with the old value.
 * The search answers are fixed: no tautomer duplicate checking, no non-hits, one Tanimoto
 * fingerprint metric, and the same default search options for every operator.
 */
package com.im.df.impl.db.entity;

import beldetia.jchem.db.JChemSearch;
import beldetia.jchem.db.TableType;
import beldetia.sss.search.JChemSearchOptions;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.df.api.capabilities.JChemEntityCapability;
import com.im.df.api.capabilities.StructureEntityCapability;
import com.im.df.api.dml.DFOperator;
import com.im.df.impl.db.MetadataStore;

/**
 * An entity of chemical structures: a table with an id column and a structure column holding the
 * structures as text. The kind of structures, the fingerprint settings, the standardizer
 * configuration and the version of the table's layout are kept in the configuration.
 */
public class DBEntityAbstractJChemImpl extends DBEntityStandardImpl implements JChemEntityCapability, StructureEntityCapability {

    /** A structure table the program made. */
    public static final String TYPE_JCHEM_BASE = "IJC_Default_Implementation_v1_DBEntityJChemBase";
    /** A table of the user's with a structure column. */
    public static final String TYPE_JCHEM_CART_STANDARD = "IJC_Default_Implementation_v1_DBEntityJChemCartStandard";
    /** The version of the layout of the structure tables this program makes. */
    public static final int TABLE_VERSION = 1;

    public static final String CONFIG_TABLE_TYPE = "jchemTableType";
    public static final String CONFIG_NUMBER_OF_INTS = "numberOfInts";
    public static final String CONFIG_NUMBER_OF_ONES = "numberOfOnes";
    public static final String CONFIG_NUMBER_OF_EDGES = "numberOfEdges";
    public static final String CONFIG_STANDARDIZER = "standardizerConfig";
    public static final String CONFIG_TABLE_VERSION = "tableVersion";

    public DBEntityAbstractJChemImpl(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        super(schema, row);
    }

    /**
     * A missing key gives the default. A stored value that is not a decimal integer throws
     * NumberFormatException.
     */
    private int getInt(String key, int defaultValue) {
        String v = getConfig(key);
        return v == null ? defaultValue : Integer.parseInt(v);
    }

    @Override
    public int getJchemTableType() {
        return getInt(CONFIG_TABLE_TYPE, TableType.ANY_STRUCTURES.getLegacyCode());
    }

    @Override
    public int getNumberOfInts() {
        return getInt(CONFIG_NUMBER_OF_INTS, 16);
    }

    @Override
    public int getNumberOfOnes() {
        return getInt(CONFIG_NUMBER_OF_ONES, 2);
    }

    @Override
    public int getNumberOfEdges() {
        return getInt(CONFIG_NUMBER_OF_EDGES, 5);
    }

    @Override
    public String getCurrentVersionNumber() {
        // An entity that never stored a version reports "0".
        return String.valueOf(getInt(CONFIG_TABLE_VERSION, 0));
    }

    /** Whether the table's layout is older than the program's. */
    public boolean isUpgradeNeeded() {
        // Example: with no stored version, 0 < 1, so an upgrade is needed; after upgradeTable
        // stores "1", it is not.
        return getInt(CONFIG_TABLE_VERSION, 0) < TABLE_VERSION;
    }

    /** Brings the table to the program's layout; the layout has not changed since the first version. */
    public void upgradeTable(DFEnvironmentRW env) {
        checkEnv(env);
        // Only the stored version number changes; the table itself is not altered.
        setConfig(CONFIG_TABLE_VERSION, String.valueOf(TABLE_VERSION));
        save();
    }

    @Override
    public String getStandardizerConfig() {
        return getConfig(CONFIG_STANDARDIZER);
    }

    @Override
    public void setStandardizerConfig(String xml, DFEnvironmentRW env) {
        checkEnv(env);
        // Read before the change so that listeners receive the previous value.
        String old = getStandardizerConfig();
        setConfig(CONFIG_STANDARDIZER, xml);
        save();
        // Fired only after save, so listeners are told about a change that is already stored.
        firePropertyChange(CONFIG_STANDARDIZER, old, xml);
    }

    @Override
    public boolean isTautomerDuplicateChecking() {
        return false;
    }

    /** The structures are compared by the Tanimoto distance of their fingerprints. */
    @Override
    public JChemSearch.DissimilarityMetrics getDissimilarityMetrics() {
        // One metric, Tanimoto, over fingerprints, with a single threshold of 0.3.
        return new JChemSearch.DissimilarityMetrics("Fingerprint", new String[]{"Tanimoto"}, 0, new float[]{0.3f},
                new String[]{""}, new String[]{""}, new int[]{0});
    }

    @Override
    public JChemSearchOptions defaultJChemSearchOptions(DFOperator operator) {
        // The operator is not consulted; every call builds new options from 0.
        return new JChemSearchOptions(0);
    }

    @Override
    public boolean supportsNonHits() {
        return false;
    }
}

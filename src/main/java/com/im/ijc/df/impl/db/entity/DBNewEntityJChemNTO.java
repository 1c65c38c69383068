/*
 * Holds the options of a new structure table and writes them into the entity configuration through
 * configure, on top of the standard new-entity options. The table kind fires a change when it is
 * set. The fingerprint sizes and the standardizer configuration are plain fields. The structure
 * column name is fixed, since the table is new.
 */
package com.im.ijc.df.impl.db.entity;

import beldetia.jchem.db.TableType;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.df.impl.db.entity.DBEntityAbstractJChemImpl;
import com.im.ijcs.api.ddl.JChemCols;

import java.util.Properties;
import java.util.stream.IntStream;

import org.openide.util.NbBundle;

/**
 * The options of a new structure entity: a new table with an id column and a structure column,
 * the kind of structures, the fingerprint settings and the standardizer configuration.
 */
public class DBNewEntityJChemNTO extends DBNewEntityStandardNTO {

    public static final String PROP_JCHEM_TABLE_TYPE = "jchemTableType";

    /**
     * The defaults are molecules and a fingerprint of 16 ints, 2 ones and 5 edges, each within the
     * ranges the getValid methods offer.
     */
    private int jchemTableType = TableType.MOLECULES.getLegacyCode();
    private int numberOfInts = 16;
    private int numberOfOnes = 2;
    private int numberOfEdges = 5;
    private String standardizerConfig;

    public DBNewEntityJChemNTO(DBSchemaImpl schema) {
        // The default entity name comes from this package's bundle.
        this(schema, NbBundle.getMessage(DBNewEntityJChemNTO.class, "NAME_NewStructureEntity"));
    }

    protected DBNewEntityJChemNTO(DBSchemaImpl schema, String defaultName) {
        super(schema, defaultName);
    }

    public int getJChemTableType() {
        return jchemTableType;
    }

    /** Fires "jchemTableType" with the new kind's code. */
    public void setJChemTableType(int type) {
        int old = jchemTableType;
        jchemTableType = type;
        firePropertyChange(PROP_JCHEM_TABLE_TYPE, old, type);
    }

    public int getNumberOfInts() {
        return numberOfInts;
    }

    public void setNumberOfInts(int numberOfInts) {
        // These setters fire no change and do not check the ranges the getValid methods offer, so
        // any int is stored and written.
        this.numberOfInts = numberOfInts;
    }

    public int getNumberOfOnes() {
        return numberOfOnes;
    }

    public void setNumberOfOnes(int numberOfOnes) {
        this.numberOfOnes = numberOfOnes;
    }

    public int getNumberOfEdges() {
        return numberOfEdges;
    }

    public void setNumberOfEdges(int numberOfEdges) {
        this.numberOfEdges = numberOfEdges;
    }

    /** The fingerprint lengths offered, in 4-byte integers. */
    public int[] getValidNumberOfIntsValues() {
        // Offers 1 to 64 inclusive; the default of 16 ints is 64 bytes, or 512 bits.
        return IntStream.rangeClosed(1, 64).toArray();
    }

    public int[] getValidNumberOfOnesValues() {
        // Ones and edges both offer 1 to 19 inclusive.
        return IntStream.rangeClosed(1, 19).toArray();
    }

    public int[] getValidNumberOfEdgesValues() {
        return IntStream.rangeClosed(1, 19).toArray();
    }

    public String getStandardizerConfig() {
        return standardizerConfig;
    }

    public void setStandardizerConfig(String standardizerConfig) {
        this.standardizerConfig = standardizerConfig;
    }

    @Override
    protected String getEntityType() {
        // A new table is always of the base kind, whatever its table type code.
        return DBEntityAbstractJChemImpl.TYPE_JCHEM_BASE;
    }

    @Override
    public String getStructureColumnName() {
        return JChemCols.STRUCTURE;
    }

    @Override
    protected void configure(Properties config) {
        // Every number is written as a decimal string, so the default ints give "16".
        config.setProperty(DBEntityAbstractJChemImpl.CONFIG_TABLE_TYPE, String.valueOf(jchemTableType));
        config.setProperty(DBEntityAbstractJChemImpl.CONFIG_NUMBER_OF_INTS, String.valueOf(numberOfInts));
        config.setProperty(DBEntityAbstractJChemImpl.CONFIG_NUMBER_OF_ONES, String.valueOf(numberOfOnes));
        config.setProperty(DBEntityAbstractJChemImpl.CONFIG_NUMBER_OF_EDGES, String.valueOf(numberOfEdges));
        config.setProperty(DBEntityAbstractJChemImpl.CONFIG_TABLE_VERSION, String.valueOf(DBEntityAbstractJChemImpl.TABLE_VERSION));
        // When unset, it is left out and no standardizer key is added.
        if (standardizerConfig != null) {
            config.setProperty(DBEntityAbstractJChemImpl.CONFIG_STANDARDIZER, standardizerConfig);
        }
    }
}

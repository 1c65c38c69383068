/*
 * Base of the structure entities kept by a cartridge. It maps between the TableType code of the
 * entity's structure table and a text molecule type, and gives cartridge searches their default
 * options. The mapping rests on MOLECULE_TYPES holding one text per TableType constant in
 * declaration order, so a list index equals an ordinal.
 */
package com.beldetia.ijc.db.sgc.dif;

import beldetia.jchem.db.TableType;
import beldetia.sss.search.JChemSearchOptions;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.dif.jchem.query.api.StructureSearchOptions;
import com.im.df.api.dml.DFOperator;
import com.im.df.impl.db.MetadataStore;
import com.im.df.impl.db.entity.DBEntityAbstractJChemImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A structure entity whose structure column a database cartridge keeps. The program keeps it as
 * a table with an id column and a structure column holding the structures as text; the kind of
 * structures (the molecule type) is the entity's kind of structure table.
 */
public abstract class SGCAbstractEntity extends DBEntityAbstractJChemImpl {

    /** The molecule types, one for each kind of structure table, e.g. "molecules". */
    public static final List<String> MOLECULE_TYPES;

    static {
        // Lower-cases with Locale.ENGLISH so that the texts do not depend on the default locale,
        // and replaces underscores by spaces: ANY_STRUCTURES becomes "any structures".
        List<String> types = new ArrayList<>();
        for (TableType t : TableType.values()) {
            types.add(t.name().toLowerCase(Locale.ENGLISH).replace('_', ' '));
        }
        MOLECULE_TYPES = Collections.unmodifiableList(types);
    }

    protected SGCAbstractEntity(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        super(schema, row);
    }

    /** The molecule type of a kind of structure table (its code). */
    public static String moleculeType(int tableType) {
        // Turns the code into its constant, whose ordinal then picks the text; the index is always
        // in range because the list has one entry per constant.
        return MOLECULE_TYPES.get(TableType.fromLegacyCode(tableType).ordinal());
    }

    /**
     * The kind of structure table (its code) of a molecule type.
     * @throws IllegalArgumentException when the text names no molecule type
     */
    public static int tableType(String moleculeType) {
        // The match is exact and case-sensitive, so "Any Structures" is refused. The index found
        // is the ordinal of the constant whose code is returned, which reverses moleculeType.
        int i = MOLECULE_TYPES.indexOf(moleculeType);
        if (i < 0) {
            throw new IllegalArgumentException("Unknown molecule type " + moleculeType);
        }
        return TableType.values()[i].getLegacyCode();
    }

    public String getMoleculeType() {
        return moleculeType(getJchemTableType());
    }

    /** Cartridge searches can also order the hits by relevance. */
    @Override
    public JChemSearchOptions defaultJChemSearchOptions(DFOperator operator) {
        // Builds fresh options on each call, whatever the operator.
        return new StructureSearchOptions(0);
    }
}

/*
 * Names the structure column of the program's structure tables and turns TableType legacy codes
 * into display names from the bundle.
 */
package com.im.ijcs.api.ddl;

import beldetia.jchem.db.TableType;

import org.openide.util.NbBundle;

/**
 * The columns of the structure tables the program makes: an id column and a structure column
 * holding the structures as text (SMILES or molfile).
 */
public final class JChemCols {

    /** The column of the structures. */
    public static final String STRUCTURE = "STRUCTURE";

    private JChemCols() {
    }

    /** Whether the column is one the program's structure tables keep for themselves. */
    public static boolean isJChemColumn(String column) {
        // Case-insensitive, so "structure" matches too; null gives false.
        return STRUCTURE.equalsIgnoreCase(column);
    }

    /** The name of a kind of structure table, a {@link TableType} legacy code. */
    public static String getTableDisplayName(int tableType) {
        // The bundle key is built from the enum constant name: REACTIONS gives
        // "TableType.REACTIONS".
        return NbBundle.getMessage(JChemCols.class, "TableType." + TableType.fromLegacyCode(tableType).name());
    }
}

/*
 * Wraps one table, possibly none yet, and picks out the columns whose JDBC type is CLOB as the
 * candidates for holding structures.
 */
package com.beldetia.ijc.db.jcc.tsi;

import com.im.commons.db.ddl.DBColInfo;
import com.im.commons.db.ddl.DBTableInfo;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * The table of a JChem cartridge entity; the cartridge keeps the structures in its columns of
 * large texts.
 */
public class JCCTableSetInfo {

    private final DBTableInfo table;

    /**
     * @param table the table, or null when none is chosen yet
     */
    public JCCTableSetInfo(DBTableInfo table) {
        this.table = table;
    }

    public DBTableInfo[] getTableInfos() {
        // Always an array of one, holding null when no table is chosen.
        return new DBTableInfo[]{table};
    }

    /** The columns that can hold the structures; none without a table. */
    public List<? extends DBColInfo> getStructureColumns() {
        List<DBColInfo> cols = new ArrayList<>();
        if (table != null) {
            for (DBColInfo c : table.getColumns()) {
                // Only the CLOB code of the native type counts; other text types are left out.
                if (c.getNativeType().getJdbcType() == Types.CLOB) {
                    cols.add(c);
                }
            }
        }
        // A new list on each call, empty when there is no table.
        return cols;
    }
}

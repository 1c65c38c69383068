/*
 * Describes the table of a PostgreSQL cartridge entity as the JCC table info does, except that
 * each structure column it reports carries the any-structures molecule type.
 */
package com.beldetia.ijc.db.jpc.tsi;

import beldetia.jchem.db.TableType;

import com.beldetia.ijc.db.jcc.tsi.JCCTableSetInfo;
import com.beldetia.ijc.db.postgresql.PostgreDBColInfo;
import com.beldetia.ijc.db.sgc.dif.SGCAbstractEntity;
import com.im.commons.db.ddl.DBColInfo;
import com.im.commons.db.ddl.DBTableInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The table of a PostgreSQL cartridge entity. The structures are kept as text, which tells
 * nothing of their kind, so each structure column holds any structures.
 */
public class JPCTableSetInfo extends JCCTableSetInfo {

    public JPCTableSetInfo(DBTableInfo table) {
        super(table);
    }

    @Override
    public List<PostgreDBColInfo> getStructureColumns() {
        // Builds a new list on each call. Every column of the parent's list is wrapped, in order,
        // with the molecule type of TableType.ANY_STRUCTURES, which the molecule type mapping
        // spells "any structures".
        List<PostgreDBColInfo> cols = new ArrayList<>();
        for (DBColInfo c : super.getStructureColumns()) {
            cols.add(new PostgreDBColInfo(c, SGCAbstractEntity.moleculeType(TableType.ANY_STRUCTURES.getLegacyCode())));
        }
        return cols;
    }
}

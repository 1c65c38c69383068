/*
 * Static helpers that reach the database side of entities and fields through capabilities found
 * with DIFUtilities.findCapability. The field helpers accept a field without a DBFieldCapability
 * and return an empty list, an empty array or null for it; the entity helper does not.
 */
package com.im.df.impl.db.dao;

import com.im.commons.db.ddl.DBTableInfo;
import com.im.df.api.capabilities.DBEntityCapability;
import com.im.df.api.capabilities.DBFieldCapability;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.util.DIFUtilities;

import java.util.Collections;
import java.util.List;

/**
 * Helpers reaching the database objects of items.
 */
public final class DifDaoUtils {

    private DifDaoUtils() {
    }

    /** A table of the entity: 0 is its main table. */
    public static DBTableInfo tableForEntity(DFEntity entity, int index) {
        // A NullPointerException follows if the entity has no DBEntityCapability, and an
        // ArrayIndexOutOfBoundsException if index is past the end of the array.
        return DIFUtilities.findCapability(entity, DBEntityCapability.class).getTableInfos()[index];
    }

    /** The database columns of the field; empty for a field with none. */
    public static List<? extends DBFieldCapability.DBColumn> columnsForField(DFField field) {
        DBFieldCapability cap = DIFUtilities.findCapability(field, DBFieldCapability.class);
        return cap == null ? Collections.<DBFieldCapability.DBColumn>emptyList() : cap.getColumns();
    }

    /** The names of the field's database columns. */
    public static String[] columnNamesForField(DFField field) {
        // Keeps the order of columnsForField, so a field without the capability gives an empty
        // array.
        return columnsForField(field).stream().map(DBFieldCapability.DBColumn::getColumnName).toArray(String[]::new);
    }

    /** The table of the field's columns, or null for a field without one. */
    public static DBTableInfo tableForField(DFField field) {
        DBFieldCapability cap = DIFUtilities.findCapability(field, DBFieldCapability.class);
        return cap == null ? null : cap.getTableInfo();
    }
}

/*
 * Static helpers for pivots. isPivotField tells the fields of pivot entities apart by their class,
 * and dataTypeOf picks a field's DBDataType from its capabilities.
 */
package com.beldetia.dif.pivot.impl;

import com.beldetia.dif.pivot.impl.field.PivotField;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFFields;
import com.im.df.api.util.DIFUtilities;
import com.im.df.impl.db.field.DBDataType;

/**
 * Helpers of pivot entities.
 */
public final class Pivoting {

    private Pivoting() {
    }

    /** Whether the field is a field of a pivot entity. */
    public static boolean isPivotField(DFField field) {
        return field instanceof PivotField;
    }

    /** The data type of a field, told by its data type capability; text when it has none. */
    public static DBDataType dataTypeOf(DFField field) {
        // Data types are tried in declaration order, and the first one whose capability the field
        // has wins. DATE is passed over for date-time fields so that a later type can match them,
        // and TEXT is the fallback.
        for (DBDataType t : DBDataType.values()) {
            if (DIFUtilities.findCapability(field, t.getCapabilityClass()) != null
                    && (t != DBDataType.DATE || !DFFields.isDateTime(field))) {
                return t;
            }
        }
        return DBDataType.TEXT;
    }
}

/*
 * Static helpers that locate the capabilities and locks of data framework objects, read a schema's
 * default database schema name, and split operand text.
 */
package com.im.df.api.util;

import com.im.commons.progress.DFLockable;
import com.im.df.api.capabilities.DBFieldCapability;
import com.im.df.api.capabilities.DBSchemaCapability;
import com.im.df.api.ddl.DFCapability;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.ddl.DFSchema;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the data framework.
 */
public final class DIFUtilities {

    private DIFUtilities() {
    }

    /**
     * The capability of an object: the object itself when it implements it, else one of the item's
     * capabilities.
     * @return the capability, or null when the object has none of that class
     */
    public static <T> T findCapability(Object obj, Class<T> capability) {
        // The object itself wins over its capabilities, and among capabilities the first match in
        // the item's list is returned.
        if (capability.isInstance(obj)) {
            return capability.cast(obj);
        }
        if (obj instanceof DFItem) {
            for (DFCapability c : ((DFItem) obj).getCapabilities()) {
                if (capability.isInstance(c)) {
                    return capability.cast(c);
                }
            }
        }
        return null;
    }

    /**
     * The lock that guards changes of the object: the object's own, or for a column its field's.
     * @return the lockable, or null for an object that has none (such as the options of a new item)
     */
    public static DFLockable getLockable(Object obj) {
        // This check comes first, so a schema or column that is itself lockable returns itself.
        if (obj instanceof DFLockable) {
            return (DFLockable) obj;
        }
        if (obj instanceof DFSchema) {
            return ((DFSchema) obj).getLockable();
        }
        // A column has no lock of its own, so the lookup recurses on its field and the field goes
        // through the same checks.
        if (obj instanceof DBFieldCapability.DBColumn) {
            return getLockable(((DBFieldCapability.DBColumn) obj).getField());
        }
        return null;
    }

    /** The database schema in which the schema makes its tables. */
    public static String getDefaultSchemaName(DFSchema schema) {
        // The schema must have a DBSchemaCapability, since findCapability otherwise returns null
        // before getPlatform is called.
        return findCapability(schema, DBSchemaCapability.class).getPlatform().getDefaultSchemaName();
    }

    /**
     * Splits a comma separated list of values, as the query widgets show them.
     */
    public static Object[] splitOperands(String text) {
        List<Object> values = new ArrayList<>();
        // Parts are trimmed and blank ones dropped: " 1, 2 ,,3" gives "1", "2", "3", and an
        // all-blank text gives an empty array.
        for (String v : text.split(",")) {
            if (!v.trim().isEmpty()) {
                values.add(v.trim());
            }
        }
        return values.toArray();
    }
}

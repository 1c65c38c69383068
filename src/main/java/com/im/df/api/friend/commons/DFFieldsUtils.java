/*
 * Gives the name a list shows for a field, which is always the name passed in, unchanged.
 */
package com.im.df.api.friend.commons;

import com.im.df.api.ddl.DFField;

/**
 * Names of fields as lists show them.
 */
public final class DFFieldsUtils {

    private DFFieldsUtils() {
    }

    /**
     * The name of the field shown in lists; fields are not grouped, so it is the name given.
     */
    public static String getGroupedName(DFField field, String name) {
        return name;
    }
}

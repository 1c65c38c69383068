/*
 * Reports the structure export restriction: isExportMolOnly always returns false, so no format is
 * excluded.
 */
package com.im.df.api.friend.commons;

/**
 * How structures are exported.
 */
public final class StructureExportFormat {

    private StructureExportFormat() {
    }

    /** Whether only molfiles may be exported; any format may. */
    public static boolean isExportMolOnly() {
        return false;
    }
}

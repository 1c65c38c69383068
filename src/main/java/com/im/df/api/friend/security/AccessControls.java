/*
 * Answers access checks: canExportStructures returns true for every entity, null included, without
 * consulting any user data.
 */
package com.im.df.api.friend.security;

import com.im.df.api.ddl.DFEntity;

/**
 * What the user may do with the data.
 */
public final class AccessControls {

    private AccessControls() {
    }

    /** Whether the user may export the structures of the entity; every user may. */
    public static boolean canExportStructures(DFEntity entity) {
        return true;
    }
}

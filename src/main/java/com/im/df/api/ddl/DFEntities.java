/*
 * Helpers for entities; isJChemEntity tells structure entities apart by whether the entity has a
 * JChemEntityCapability.
 */
package com.im.df.api.ddl;

import com.im.df.api.capabilities.JChemEntityCapability;
import com.im.df.api.util.DIFUtilities;

/**
 * Helpers for entities.
 */
public final class DFEntities {

    private DFEntities() {
    }

    /** Whether the entity keeps structures in a structure table. */
    public static boolean isJChemEntity(DFEntity entity) {
        return DIFUtilities.findCapability(entity, JChemEntityCapability.class) != null;
    }
}

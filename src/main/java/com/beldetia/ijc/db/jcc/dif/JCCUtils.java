/*
 * Tells the new-entity options which molecule types a new cartridge table may use, returning the
 * shared list from SGCAbstractEntity whatever the platform.
 */
package com.beldetia.ijc.db.jcc.dif;

import com.beldetia.ijc.db.sgc.dif.SGCAbstractEntity;
import com.im.commons.db.DatabasePlatform;

import java.util.List;

/**
 * Helpers of the JChem cartridge entities.
 */
public final class JCCUtils {

    private JCCUtils() {
    }

    /**
     * The molecule types a new cartridge table can have. The structures are kept as text in every
     * database the program works with, so each platform offers all of them.
     */
    public static List<String> availableMoleculeTypes(DatabasePlatform platform) {
        return SGCAbstractEntity.MOLECULE_TYPES;
    }
}

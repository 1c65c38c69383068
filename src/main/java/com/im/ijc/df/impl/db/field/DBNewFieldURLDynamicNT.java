/*
 * Packages the dynamic URL options as a new type with its type id, a bundle display name, a
 * supplier of fresh options for the given entity, and the method that creates the field.
 */
package com.im.ijc.df.impl.db.field;

import com.beldetia.dif.db.api.entity.DBEntityAbstractImpl;
import com.im.df.api.ddl.DFField;
import com.im.df.impl.db.DBNewType;
import com.im.df.impl.db.field.DBFieldStandard;

import org.openide.util.NbBundle;

/**
 * The new type of dynamic URL fields; the customizer of new URL fields switches to it (the host
 * hands it on under the client property "switchCustomizerDBNewFieldURLDynamicNT").
 */
public final class DBNewFieldURLDynamicNT extends DBNewType<DFField, DBNewFieldURLDynamicNTO> {

    public DBNewFieldURLDynamicNT(DBEntityAbstractImpl entity) {
        super(DBFieldStandard.DYNAMIC_URL_TYPE, NbBundle.getMessage(DBNewFieldURLDynamicNT.class, "NT_DynamicURLField"),
                () -> new DBNewFieldURLDynamicNTO(entity), DBNewFieldURLDynamicNTO::create);
    }
}

/*
 * New-type for a PostgreSQL cartridge entity over an existing table, registered under
 * JPCEntity.TYPE with a localized name. It passes DBNewType a supplier of fresh options for the
 * schema and the generic existing-entity creator.
 */
package com.beldetia.ijc.db.jpc.dif;

import com.beldetia.dif.db.api.entity.newtype.DBExistingEntityNTO;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.df.api.ddl.DFEntity;
import com.im.df.impl.db.DBNewType;

import org.openide.util.NbBundle;

/**
 * The new PostgreSQL cartridge entity over a table of the database.
 */
public final class JPCExistingEntityNT extends DBNewType<DFEntity, JPCExistingEntityNTO> {

    public JPCExistingEntityNT(DBSchemaImpl schema) {
        super(JPCEntity.TYPE, NbBundle.getMessage(JPCExistingEntityNT.class, "NT_JPCExistingEntity"),
                () -> new JPCExistingEntityNTO(schema), DBExistingEntityNTO::create);
    }
}

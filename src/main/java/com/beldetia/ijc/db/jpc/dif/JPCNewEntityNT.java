/*
 * Registers the new-table PostgreSQL cartridge entity as a new type. It is identified by
 * JPCEntity.TYPE and named from the bundle, gets fresh JPCNewEntityNTO options from the supplier
 * each time, and is created by the JCC creation method.
 */
package com.beldetia.ijc.db.jpc.dif;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.ijc.db.jcc.dif.JCCNewEntityNTO;
import com.im.df.api.ddl.DFEntity;
import com.im.df.impl.db.DBNewType;

import org.openide.util.NbBundle;

/**
 * The new PostgreSQL cartridge entity over a new table.
 */
public final class JPCNewEntityNT extends DBNewType<DFEntity, JPCNewEntityNTO> {

    public JPCNewEntityNT(DBSchemaImpl schema) {
        super(JPCEntity.TYPE, NbBundle.getMessage(JPCNewEntityNT.class, "NT_JPCNewEntity"),
                () -> new JPCNewEntityNTO(schema), JCCNewEntityNTO::create);
    }
}

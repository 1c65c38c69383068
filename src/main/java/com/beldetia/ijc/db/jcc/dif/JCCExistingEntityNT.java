/*
 * New-type for a cartridge entity over an existing table, registered under JCCEntity.TYPE with a
 * localized name. It passes DBNewType a supplier that builds fresh options for the schema and the
 * generic existing-entity creator.
 */
package com.beldetia.ijc.db.jcc.dif;

import com.beldetia.dif.db.api.entity.newtype.DBExistingEntityNTO;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.df.api.ddl.DFEntity;
import com.im.df.impl.db.DBNewType;

import org.openide.util.NbBundle;

/**
 * The new JChem cartridge entity over a table of the database.
 */
public final class JCCExistingEntityNT extends DBNewType<DFEntity, JCCExistingEntityNTO> {

    public JCCExistingEntityNT(DBSchemaImpl schema) {
        super(JCCEntity.TYPE, NbBundle.getMessage(JCCExistingEntityNT.class, "NT_JCCExistingEntity"),
                () -> new JCCExistingEntityNTO(schema), DBExistingEntityNTO::create);
    }
}

/*
 * New-type for a cartridge entity over a new table, registered under JCCEntity.TYPE with a
 * localized name, a supplier of fresh options and the options' own create.
 */
package com.beldetia.ijc.db.jcc.dif;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.df.api.ddl.DFEntity;
import com.im.df.impl.db.DBNewType;

import org.openide.util.NbBundle;

/**
 * The new JChem cartridge entity over a new table.
 */
public final class JCCNewEntityNT extends DBNewType<DFEntity, JCCNewEntityNTO> {

    public JCCNewEntityNT(DBSchemaImpl schema) {
        super(JCCEntity.TYPE, NbBundle.getMessage(JCCNewEntityNT.class, "NT_JCCNewEntity"),
                () -> new JCCNewEntityNTO(schema), JCCNewEntityNTO::create);
    }
}

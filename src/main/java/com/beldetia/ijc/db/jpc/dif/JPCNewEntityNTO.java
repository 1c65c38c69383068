/*
 * Holds the options of a new-table PostgreSQL cartridge entity: the JCC options, with a default
 * name from the bundle key "NAME_NewJPCEntity" and JPCEntity.TYPE in place of the parent's entity
 * type.
 */
package com.beldetia.ijc.db.jpc.dif;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.ijc.db.jcc.dif.JCCNewEntityNTO;

import org.openide.util.NbBundle;

/**
 * The options of a new PostgreSQL cartridge entity over a new table.
 */
public class JPCNewEntityNTO extends JCCNewEntityNTO {

    public JPCNewEntityNTO(DBSchemaImpl schema) {
        super(schema, NbBundle.getMessage(JPCNewEntityNTO.class, "NAME_NewJPCEntity"));
    }

    @Override
    protected String getEntityType() {
        return JPCEntity.TYPE;
    }
}

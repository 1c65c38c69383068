/*
 * PostgreSQL cartridge entity that inherits all of JCCEntity's behavior and differs only by its
 * own type key.
 */
package com.beldetia.ijc.db.jpc.dif;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.ijc.db.jcc.dif.JCCEntity;
import com.im.df.impl.db.MetadataStore;

/**
 * An entity over a table whose structure column the PostgreSQL cartridge keeps: a JChem
 * cartridge entity of its own kind.
 */
public class JPCEntity extends JCCEntity {

    public static final String TYPE = "jpc_entity_type";

    public JPCEntity(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        super(schema, row);
    }
}

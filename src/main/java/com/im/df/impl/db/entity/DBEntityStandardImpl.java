package com.im.df.impl.db.entity;

import com.beldetia.dif.db.api.entity.DBEntityAbstractImpl;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.df.impl.db.MetadataStore;

/**
 * An entity over a table of its own.
 */
public class DBEntityStandardImpl extends DBEntityAbstractImpl {

    public static final String TYPE = "IJC_Default_Implementation_v1_DBEntityStandard";

    public DBEntityStandardImpl(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        super(schema, row);
    }
}

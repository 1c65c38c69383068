/*
 * A web-service field whose configuration keeps its type name, as NewWSEntityNTO stored it.
 * getFieldDefinition pairs that type with the field's name. getDataType looks the same name up
 * with DBDataType.valueOf.
 */
package com.beldetia.dif.ws.impl.entity;

import com.beldetia.dif.db.api.field.DBVirtualFieldImpl;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.dif.ws.api.dto.WSFieldDefinition;
import com.im.df.impl.db.MetadataStore;
import com.im.df.impl.db.field.DBDataType;

/**
 * A field of a web-service entity; the configuration keeps its type.
 */
public class WSField extends DBVirtualFieldImpl {

    public static final String TYPE = "IJC_Default_Implementation_v1_WSField";
    /**
     * The configuration key NewWSEntityNTO.create stores the type under.
     */
    static final String CONFIG_TYPE = "type";

    public WSField(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        super(schema, row);
    }

    public WSFieldDefinition getFieldDefinition() {
        return new WSFieldDefinition(getName(), getConfig(CONFIG_TYPE));
    }

    @Override
    public DBDataType getDataType() {
        return DBDataType.valueOf(getConfig(CONFIG_TYPE));
    }
}

/*
 * A relationship item kept only as a metadata row. WSItemFactory rebuilds it from stored rows of
 * this TYPE, and VirtualRelationshipNTO creates new ones. getSchema returns the DBSchemaImpl from
 * getSchemaImpl.
 */
package com.beldetia.dif.ws.impl.entity;

import com.beldetia.dif.db.api.relationship.DBRelationship;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.df.impl.db.MetadataStore;

/**
 * A relationship from a field of an entity kept in a table to the id field of a web-service
 * entity; kept in the metadata only.
 */
public class VirtualRelationship extends DBRelationship {

    public static final String TYPE = "IJC_Default_Implementation_v1_VirtualRelationship";

    public VirtualRelationship(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        super(schema, row);
    }

    @Override
    public DBSchemaImpl getSchema() {
        return getSchemaImpl();
    }
}

/*
 * Built from a stored item row whose category is TYPE; PivotItemFactory creates it for such rows,
 * and all its behaviour is inherited from DBRelationship.
 */
package com.beldetia.dif.pivot.impl;

import com.beldetia.dif.db.api.relationship.DBRelationship;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.df.impl.db.MetadataStore;

/**
 * The relationship of a pivot entity to its source: from the pivot's first row field to the source
 * field it comes from. It is made with the pivot entity and kept in the metadata only.
 */
public class PivotingRelationship extends DBRelationship {

    public static final String TYPE = "IJC_Default_Implementation_v1_PivotingRelationship";

    public PivotingRelationship(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        super(schema, row);
    }
}

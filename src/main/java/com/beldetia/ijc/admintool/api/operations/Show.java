/*
 * Returns a list of items. With a schema id set, these are its items with schema id, item id, name
 * and owner; otherwise every schema becomes an item.
 */
package com.beldetia.ijc.admintool.api.operations;

import com.beldetia.ijc.admintool.api.Observer;
import com.beldetia.ijc.admintool.spi.StorageOperation;
import com.beldetia.ijc.commons.schemamodel.api.IjsItem;
import com.im.df.impl.db.MetadataStore;
import com.im.df.impl.db.MetadataStore.ItemRow;
import com.im.df.impl.db.MetadataStore.SchemaRow;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the schemas of the database or, with a schema id, the items of that schema.
 */
public final class Show extends StorageOperation<List<? extends IjsItem>> {

    private String schemaId;

    public void setSchemaId(String schemaId) {
        this.schemaId = schemaId;
    }

    @Override
    protected List<? extends IjsItem> perform(MetadataStore store, Observer observer) throws SQLException {
        List<IjsItem> result = new ArrayList<>();
        if (schemaId != null) {
            for (ItemRow r : store.listItems(schemaId)) {
                result.add(IjsItem.builder().identifiedBy(r.schemaId, r.id).name(r.name).owner(r.owner).build());
            }
        } else if (store.getMetadataVersion() > 0) {
            for (SchemaRow s : store.listSchemas()) {
                // A schema row uses its id both as schema id and as item id, and carries no owner.
                result.add(IjsItem.builder().identifiedBy(s.id, s.id).name(s.name).build());
            }
        }
        return result;
    }
}

/*
 * Logs each schema's name and item count, then removes its metadata through the store in one call.
 */
package com.beldetia.ijc.admintool.api.operations;

import com.beldetia.ijc.admintool.api.Observer;
import com.im.df.impl.db.MetadataStore;
import com.im.df.impl.db.MetadataStore.SchemaRow;

import java.sql.SQLException;

/**
 * Removes schemas with all their items, users, locks and inventory from the metadata. The
 * database tables of their entities stay.
 */
public final class Delete extends SchemasOperation {

    @Override
    protected void perform(MetadataStore store, SchemaRow schema, Observer observer) throws SQLException {
        // Counted before deleting, since the items are gone afterwards.
        observer.log(message("Delete.deleting", schema.name, store.listItems(schema.id).size()));
        store.deleteSchema(schema.id);
    }
}

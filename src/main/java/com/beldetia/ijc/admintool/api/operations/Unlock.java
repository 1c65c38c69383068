/*
 * Logs each lock of a schema with its holder and time, then clears all the schema's locks in one
 * store call.
 */
package com.beldetia.ijc.admintool.api.operations;

import com.beldetia.ijc.admintool.api.Observer;
import com.im.df.impl.db.MetadataStore;
import com.im.df.impl.db.MetadataStore.ItemRow;
import com.im.df.impl.db.MetadataStore.LockRow;
import com.im.df.impl.db.MetadataStore.SchemaRow;

import java.sql.SQLException;
import java.util.List;

/**
 * Removes the locks held on schemas and their items, such as those left by a client that ended
 * without releasing them.
 */
public final class Unlock extends SchemasOperation {

    @Override
    protected void perform(MetadataStore store, SchemaRow schema, Observer observer) throws SQLException {
        List<LockRow> locks = store.listLocks(schema.id);
        // The unlock call below runs even when nothing was found.
        if (locks.isEmpty()) {
            observer.log(message("Unlock.noLocks", schema.name));
        }
        for (LockRow lock : locks) {
            ItemRow item = store.findItem(lock.itemId);
            // A lock whose item id finds no item is reported under the schema name.
            observer.log(message("Unlock.unlocking", item == null ? schema.name : item.name, lock.username, lock.since));
        }
        store.unlockSchema(schema.id);
    }
}

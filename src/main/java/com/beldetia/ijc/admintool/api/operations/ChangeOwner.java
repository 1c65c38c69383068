/*
 * Reassigns the owner of the listed items, checking each id against the schema before changing it
 * and logging the old and new owner. The owner must be set; the schema id and item ids come from
 * the setters beforehand.
 */
package com.beldetia.ijc.admintool.api.operations;

import com.beldetia.ijc.admintool.api.Observer;
import com.beldetia.ijc.admintool.spi.StorageOperation;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.im.df.impl.db.MetadataStore;
import com.im.df.impl.db.MetadataStore.ItemRow;

import java.sql.SQLException;

/**
 * Gives items of a schema to another user.
 */
public final class ChangeOwner extends StorageOperation<Void> {

    private String schemaId;
    /**
     * Empty by default, so with no ids set the run only checks the owner.
     */
    private String[] itemIds = new String[0];
    private String newOwner;

    public void setSchemaId(String schemaId) {
        this.schemaId = schemaId;
    }

    public void setItemIds(String[] itemIds) {
        this.itemIds = itemIds.clone();
    }

    public void setNewOwner(String newOwner) {
        this.newOwner = newOwner;
    }

    @Override
    protected Void perform(MetadataStore store, Observer observer) throws SQLException {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(newOwner), SchemasOperation.message("ChangeOwner.noOwner"));
        for (String itemId : itemIds) {
            ItemRow item = store.findItem(itemId);
            // An item of another schema counts as missing. The exception stops the loop after the
            // earlier items were already given to the new owner.
            if (item == null || !item.schemaId.equals(schemaId)) {
                throw new SQLException(SchemasOperation.message("ChangeOwner.noItem", itemId));
            }
            observer.log(SchemasOperation.message("ChangeOwner.changing", item.name, item.owner, newOwner));
            store.setItemOwner(itemId, newOwner);
        }
        return null;
    }
}

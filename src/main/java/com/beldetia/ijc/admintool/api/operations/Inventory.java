/*
 * Looks up the one inventory row of the set schema and content type and wraps its description and
 * content in an inventory item. Both fields must be set before the run.
 */
package com.beldetia.ijc.admintool.api.operations;

import com.beldetia.ijc.admintool.api.Observer;
import com.beldetia.ijc.admintool.spi.StorageOperation;
import com.beldetia.ijc.commons.schemamodel.api.IjsInventoryItem;
import com.im.df.impl.db.MetadataStore;
import com.im.df.impl.db.MetadataStore.InventoryRow;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

/**
 * Reads the inventory entry of a schema with the given content type; an empty list when the schema
 * has none.
 */
public final class Inventory extends StorageOperation<List<? extends IjsInventoryItem>> {

    private String schemaId;
    private String contentType;

    public void setSchemaId(String schemaId) {
        this.schemaId = schemaId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    protected List<? extends IjsInventoryItem> perform(MetadataStore store, Observer observer) throws SQLException {
        InventoryRow row = store.findInventory(schemaId, contentType);
        // A missing row gives an immutable empty list rather than null; a found row gives an
        // immutable one-element list.
        return row == null ? Collections.<IjsInventoryItem>emptyList()
                : Collections.singletonList(new IjsInventoryItem(row.description, row.content));
    }
}

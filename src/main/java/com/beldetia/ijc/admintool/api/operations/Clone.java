/*
 * Builds a map from every old id (the schema and its items) to a fresh id. It then writes the new
 * schema row, its extra attributes, each item, the user list and the inventory, passing all copied
 * text through one regex remap that swaps old ids for new ones. Owners, categories and positions
 * are kept as they are.
 */
package com.beldetia.ijc.admintool.api.operations;

import com.beldetia.ijc.admintool.api.Observer;
import com.beldetia.ijc.admintool.spi.StorageOperation;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.im.df.impl.db.MetadataStore;
import com.im.df.impl.db.MetadataStore.InventoryRow;
import com.im.df.impl.db.MetadataStore.ItemRow;
import com.im.df.impl.db.MetadataStore.SchemaRow;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Copies a schema with its items, extra attributes, users and inventory into a new schema of the
 * same database. The copies get new ids, and references to the old ids in their configuration
 * are turned into the new ones.
 */
public final class Clone extends StorageOperation<Void> {

    private String schemaId;
    private String newSchemaName;

    public String getSchemaId() {
        return schemaId;
    }

    public void setSchemaId(String schemaId) {
        this.schemaId = schemaId;
    }

    public String getNewSchemaName() {
        return newSchemaName;
    }

    public void setNewSchemaName(String newSchemaName) {
        this.newSchemaName = newSchemaName;
    }

    @Override
    protected Void perform(MetadataStore store, Observer observer) throws SQLException {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(newSchemaName), SchemasOperation.message("noName"));
        SchemaRow schema = SchemasOperation.findSchema(store, schemaId);
        observer.log(SchemasOperation.message("Clone.cloning", schema.name, newSchemaName));
        List<ItemRow> items = store.listItems(schemaId);
        // Maps each old id to its new one. It is filled completely before anything is written, so
        // any item's content can point to any other item.
        Map<String, String> ids = new HashMap<>();
        ids.put(schemaId, MetadataStore.newId());
        for (ItemRow r : items) {
            ids.put(r.id, MetadataStore.newId());
        }
        // Matches any old id as a whole word, quoted so ids are matched literally; e.g. with S
        // mapped to T, the text "ref S" becomes "ref T" while "ref SX" stays.
        Pattern oldIds = Pattern.compile("\\b(" + ids.keySet().stream().map(Pattern::quote).collect(Collectors.joining("|")) + ")\\b");
        // Null stays null; quoteReplacement keeps a $ or backslash in a new id from being read as
        // a group reference.
        UnaryOperator<String> remap = text -> text == null ? null
                : oldIds.matcher(text).replaceAll(m -> Matcher.quoteReplacement(ids.get(m.group(1))));

        String newId = ids.get(schemaId);
        store.insertSchema(new SchemaRow(newId, newSchemaName));
        SchemasOperation.copyXAttributes(store, schemaId, store, newId, remap);
        for (ItemRow r : items) {
            String id = ids.get(r.id);
            // An item whose id equals the schema id gets the new schema name; all others keep
            // theirs.
            store.insertItem(new ItemRow(id, newId, remap.apply(r.parentId), r.category,
                    r.id.equals(schemaId) ? newSchemaName : r.name, r.description, r.owner, r.position, r.contentType,
                    remap.apply(r.content)));
            SchemasOperation.copyXAttributes(store, r.id, store, id, remap);
        }
        // Users are copied by name; they need no new id.
        for (String user : store.listUsers(schemaId)) {
            store.addUser(newId, user);
        }
        for (InventoryRow row : store.listInventory(schemaId)) {
            store.putInventory(new InventoryRow(newId, row.contentType, row.description, remap.apply(row.content)));
        }
        observer.log(SchemasOperation.message("Clone.copied", items.size(), newSchemaName));
        return null;
    }
}

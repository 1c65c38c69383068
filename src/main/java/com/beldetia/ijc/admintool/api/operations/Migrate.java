/*
 * Copies one schema's items from the source store into a target database, keeping schema and item
 * ids, and reports every add, update and delete through the observer. perform selects the items by
 * owner, connects to the target and runs migrate in one target transaction that commits only when
 * applying, so a dry run reports the same changes and then rolls them back. migrate first creates
 * the metadata tables and the schema if the target lacks them. It then compares items by id: new
 * ones are inserted, differing ones updated, and selected target items that the source no longer
 * has are deleted, each kind skippable by its flag.
 */
package com.beldetia.ijc.admintool.api.operations;

import com.beldetia.ijc.admintool.api.Observer;
import com.beldetia.ijc.admintool.spi.StorageOperation;
import com.im.df.impl.db.MetadataStore;
import com.im.df.impl.db.MetadataStore.InventoryRow;
import com.im.df.impl.db.MetadataStore.ItemRow;
import com.im.df.impl.db.MetadataStore.SchemaRow;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.UnaryOperator;

/**
 * Brings a schema into another database, where it keeps its id and the ids of its items. Items
 * missing in the target are added, changed ones updated and those no longer in the source
 * deleted, unless turned off. A schema that the target lacks is created, with its metadata tables
 * when needed, and gets all the items.
 * <p>
 * Without users the operation takes the items that nobody owns; with users, only their items.
 */
public final class Migrate extends StorageOperation<Void> {

    /**
     * The id of the schema to copy; the target uses the same id.
     */
    private String schemaId;
    /**
     * JDBC URL of the target, optionally with a '#' database schema part as MetadataStore.connect
     * reads it.
     */
    private String target;
    private String targetUsr;
    private String targetPwd;
    private boolean noAdds;
    /**
     * Ignored when the schema is new in the target, so a created schema receives its items.
     */
    private boolean noUpdates;
    private boolean noDeletes;
    /**
     * Null selects items with no owner; a list selects items whose owner is in it, and an empty
     * list makes perform do nothing.
     */
    private List<String> users;

    public void setSchemaId(String schemaId) {
        this.schemaId = schemaId;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTargetUsr(String targetUsr) {
        this.targetUsr = targetUsr;
    }

    public void setTargetPwd(String targetPwd) {
        this.targetPwd = targetPwd;
    }

    public void setNoAdds(boolean noAdds) {
        this.noAdds = noAdds;
    }

    public void setNoUpdates(boolean noUpdates) {
        this.noUpdates = noUpdates;
    }

    public void setNoDeletes(boolean noDeletes) {
        this.noDeletes = noDeletes;
    }

    /** @param users the owners whose items are migrated */
    public void setUsers(List<String> users) {
        // Copied, so later changes to the caller's list do not change which items are selected.
        this.users = new ArrayList<>(users);
    }

    @Override
    protected Void perform(MetadataStore store, Observer observer) throws SQLException {
        // With an empty user list no item can match, so nothing is logged or connected.
        if (users != null && users.isEmpty()) {
            return null;
        }
        SchemaRow schema = SchemasOperation.findSchema(store, schemaId);
        // Source items are read and filtered before the target is opened; the same filter later
        // picks the target items that may be deleted.
        List<ItemRow> items = selected(store.listItems(schemaId));
        observer.log(SchemasOperation.message(users == null ? "Migrate.schema" : "Migrate.users", schema.name, target,
                users == null ? null : String.join(", ", users)));
        MetadataStore targetStore;
        try {
            // When applying, a missing embedded Derby target is created; in a dry run it is not.
            targetStore = MetadataStore.connect(target, targetUsr, targetPwd, isApply());
        } catch (SQLException ex) {
            // Only a dry run whose connection fails with SQLState XJ004 becomes a report of the
            // tables and item count that would be created; every other failure propagates.
            if (isApply() || !"XJ004".equals(ex.getSQLState())) {
                throw ex;
            }
            observer.log(SchemasOperation.message("Migrate.createTables", items.size()));
            return null;
        }
        try (targetStore) {
            // isApply() chooses commit or rollback, so a dry run leaves nothing behind; an
            // exception from migrate rolls back everything.
            return targetStore.inTransaction(isApply(), () -> {
                migrate(store, schema, items, targetStore, observer);
                return null;
            });
        }
    }

    private void migrate(MetadataStore store, SchemaRow schema, List<ItemRow> items, MetadataStore to, Observer observer)
            throws SQLException {
        // A target without metadata tables has nothing to list, so a dry run stops after the
        // report, while applying creates the tables and continues.
        if (to.getMetadataVersion() == 0) {
            observer.log(SchemasOperation.message("Migrate.createTables", items.size()));
            if (!isApply()) {
                return;
            }
            to.createMetadataTables();
        }
        // Computed before the insert, and also makes adds happen despite noAdds.
        boolean created = to.findSchema(schemaId) == null;
        if (created) {
            observer.log(SchemasOperation.message("Migrate.createSchema", schema.name));
            to.insertSchema(schema);
            // Schema-level extra attributes are keyed by the schema id, so they are copied under
            // that same id.
            SchemasOperation.copyXAttributes(store, schemaId, to, schemaId, UnaryOperator.identity());
            for (InventoryRow row : store.listInventory(schemaId)) {
                to.putInventory(row);
            }
        }
        // Target items by id, to decide for each source item whether it is an add or an update.
        Map<String, ItemRow> old = new HashMap<>();
        for (ItemRow t : to.listItems(schemaId)) {
            old.put(t.id, t);
        }
        Set<String> migrated = new HashSet<>();
        for (ItemRow item : items) {
            migrated.add(item.id);
            ItemRow t = old.get(item.id);
            // An item equal by same is neither written nor logged; e.g. with noUpdates true a
            // changed item logs Migrate.UpdateOff, change returns false and nothing is written.
            boolean write = t == null ? change(observer, "Add", item, noAdds && !created)
                    : !same(item, t) && change(observer, "Update", item, noUpdates);
            if (write) {
                if (t == null) {
                    to.insertItem(item);
                } else {
                    to.updateItem(item);
                }
                // Extra attributes are copied after every written item, whether added or updated.
                SchemasOperation.copyXAttributes(store, item.id, to, item.id, UnaryOperator.identity());
                // Owners of written items become users of the schema in the target; addUser skips
                // names already there.
                if (item.owner != null) {
                    to.addUser(schemaId, item.owner);
                }
            }
        }
        // Only target items passing the same owner filter are candidates, so with users [a] an
        // item of b in the target is kept even though the source list lacks it.
        for (ItemRow t : selected(to.listItems(schemaId))) {
            if (!migrated.contains(t.id) && change(observer, "Delete", t, noDeletes)) {
                to.deleteItem(t.id);
            }
        }
    }

    /** Reports the change, or that it is turned off; true when it is to be made. */
    private static boolean change(Observer observer, String kind, ItemRow item, boolean off) {
        // The key is "Migrate." plus kind, plus "Off" when disabled, e.g. Migrate.DeleteOff.
        observer.log(SchemasOperation.message("Migrate." + kind + (off ? "Off" : ""), item.name, item.category));
        return !off;
    }

    private List<ItemRow> selected(List<ItemRow> items) {
        List<ItemRow> result = new ArrayList<>();
        for (ItemRow item : items) {
            if (users == null ? item.owner == null : users.contains(item.owner)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Compares the columns updateItem writes; id, schema and category are left out, as updateItem
     * does not write them.
     */
    private static boolean same(ItemRow a, ItemRow b) {
        return Objects.equals(a.parentId, b.parentId) && Objects.equals(a.name, b.name) && Objects.equals(a.description, b.description)
                && Objects.equals(a.owner, b.owner) && a.position == b.position
                && Objects.equals(a.contentType, b.contentType) && Objects.equals(a.content, b.content);
    }
}

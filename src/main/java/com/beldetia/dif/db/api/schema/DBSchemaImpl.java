/*
 * Holds an open schema and its items. load builds every item from the metadata store's rows
 * through the first DBItemFactory that accepts each row, keeps them by id, and then attaches each
 * one to its parent's container or to one of the schema's four containers. New items go through
 * createItem, which stores the row before registering the item. Locks are counted per session in
 * heldLocks, and the store is only asked on the first obtain and the last release of an id. Table
 * and metadata questions go to the store's JDBC connection, and SQL errors are rethrown as
 * IllegalStateException.
 */
package com.beldetia.dif.db.api.schema;

import com.im.commons.db.DatabasePlatform;
import com.im.commons.db.ddl.DBDatabaseInfo;
import com.im.commons.db.ddl.DBTableInfo;
import com.im.commons.db.util.SchemaQualifiedName;
import com.im.commons.progress.DFEnvironmentRO;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLock;
import com.im.commons.progress.DFLockable;
import com.im.df.api.DFSchemaProvider;
import com.im.df.api.capabilities.DBEntityCapability;
import com.im.df.api.capabilities.DBSchemaCapability;
import com.im.df.api.capabilities.IJCUserLoginService;
import com.im.df.api.ddl.DFCapability;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.ddl.DFItems;
import com.im.df.api.ddl.DFRelationship;
import com.im.df.api.ddl.DFSchema;
import com.im.df.api.ddl.DFScript;
import com.im.df.api.dml.DFDataProvider;
import com.im.df.impl.db.DBDialect;
import com.im.df.impl.db.DBItemFactory;
import com.im.df.impl.db.DBItemImpl;
import com.im.df.impl.db.DBItemsImpl;
import com.im.df.impl.db.DBItemsOwner;
import com.im.df.impl.db.MetadataStore;
import com.im.df.impl.db.SchemaErrorInfo;
import com.im.df.impl.db.SchemaErrorLogger;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * A program schema open in a database: its items loaded from the metadata store, the session of
 * the user, the locks and the database the tables are in.
 */
public class DBSchemaImpl extends DBItemImpl implements DFSchema, DBItemsOwner, DBSchemaCapability,
        DatabasePlatform, DFDataProvider, IJCUserLoginService {

    public static final String TYPE = "IJC_Default_Implementation_v1_DBSchema";

    private static final Logger LOG = Logger.getLogger(DBSchemaImpl.class.getName());

    private final DFSchemaProvider provider;
    private final MetadataStore store;
    private final DBDialect dialect;
    private final String sessionId;
    private final User user;
    private final boolean schemaEditable;
    /**
     * All loaded and registered items by id, in insertion order; the schema itself is not in this
     * map.
     */
    private final Map<String, DFItem> items = new LinkedHashMap<>();
    /**
     * For each lock id, how many times this session holds it; an id is present only while held at
     * least once.
     */
    private final Map<String, Integer> heldLocks = new HashMap<>();
    private final DBItemsImpl<DFEntity> entities = new DBItemsImpl<>(this, DFEntity.class);
    private final DBItemsImpl<DFRelationship> relationships = new DBItemsImpl<>(this, DFRelationship.class);
    private final DBItemsImpl<DFDataTree> dataTrees = new DBItemsImpl<>(this, DFDataTree.class);
    private final DBItemsImpl<DFScript> scripts = new DBItemsImpl<>(this, DFScript.class);
    /**
     * A lock for this user within the schema, separate from the schema's own lock.
     */
    private final DFLockable userLockable;

    /**
     * @param schemaEditable whether the user may change the schema's entities, fields and relationships
     */
    public DBSchemaImpl(DFSchemaProvider provider, MetadataStore store, MetadataStore.ItemRow schemaRow,
            String sessionId, User user, boolean schemaEditable) {
        super(null, schemaRow);
        this.provider = provider;
        this.store = store;
        // The dialect is chosen from the store's URL.
        this.dialect = DBDialect.forUrl(store.getUrl());
        this.sessionId = sessionId;
        this.user = user;
        this.schemaEditable = schemaEditable;
        // The user lock id is the schema id, a slash, then the username.
        String userLockId = getId() + "/" + user.getUsername();
        this.userLockable = new DFLockable() {
            @Override
            public DFLock obtainLock(String reason) {
                // Ids longer than 64 characters are cut to their first 64.
                return DBSchemaImpl.this.obtainLock(this, userLockId.length() > 64 ? userLockId.substring(0, 64) : userLockId, reason);
            }

            @Override
            public boolean isLockedForever() {
                // Never read-only, so the user lock can be taken even when the schema is not
                // editable.
                return false;
            }
        };
    }

    /** Makes the items of all rows of the schema. */
    public void load() throws SQLException {
        List<DFItem> loaded = new ArrayList<>();
        Collection<? extends DBItemFactory> factories = Lookup.getDefault().lookupAll(DBItemFactory.class);
        // The rows include the schema's own row, which is skipped below.
        for (MetadataStore.ItemRow row : store.listItems(getId())) {
            if (row.id.equals(getId())) {
                continue;
            }
            DFItem item = null;
            // The first factory that returns an item wins, in the order Lookup yields them.
            for (DBItemFactory f : factories) {
                item = f.create(this, row);
                if (item != null) {
                    break;
                }
            }
            // A row that no factory accepts is logged and left out.
            if (item == null) {
                LOG.log(Level.WARNING, "Unknown item {0} of category {1}", new Object[]{row.id, row.category});
            } else {
                items.put(item.getId(), item);
                loaded.add(item);
            }
        }
        // Attaching only after every item is in the map lets a child find its parent whatever the
        // order of the rows.
        for (DFItem item : loaded) {
            attach(item);
        }
    }

    /**
     * Tells the {@link SchemaErrorLogger} about items that refer to items that do not exist: items
     * whose parent is gone, data trees without their root entity, relationships without their
     * fields. Each can be fixed by deleting it.
     */
    public void checkReferences(DFEnvironmentRO env) {
        SchemaErrorLogger logger = SchemaErrorLogger.getDefault();
        if (logger == null) {
            return;
        }
        // Loops over a copy, so a fix that unregisters an item does not disturb the iteration.
        for (final DFItem item : new ArrayList<>(items.values())) {
            DBItemImpl impl = (DBItemImpl) item;
            // A parent id equal to the schema's id is fine; any other parent id must name a loaded
            // item.
            boolean broken = !getId().equals(impl.getParentId()) && !items.containsKey(impl.getParentId());
            if (item instanceof DFDataTree) {
                broken |= ((DFDataTree) item).getRootVertex().getEntity() == null;
            } else if (item instanceof DFRelationship) {
                DFRelationship.Direction d = ((DFRelationship) item).getForward();
                broken |= d.getSrcField() == null || d.getDestField() == null;
            }
            if (broken) {
                // The fix deletes the item, forgets it, and removes it from whichever of the
                // schema's containers holds it.
                logger.log(new SchemaErrorInfo(this, typeName(item), item.getName(), item.getId(), true, () -> {
                    impl.delete(false);
                    unregister(item);
                    for (DBItemsImpl<?> c : new DBItemsImpl<?>[]{entities, relationships, dataTrees, scripts}) {
                        c.removeLoaded(item);
                    }
                }), env);
            }
        }
    }

    private static String typeName(DFItem item) {
        String type = item.getType();
        // Returns the text after the last underscore, so TYPE gives "DBSchema"; a type with no
        // underscore comes back whole, since -1 + 1 is 0.
        return type.substring(type.lastIndexOf('_') + 1);
    }

    /** Puts the item into its parent's container. */
    private void attach(DFItem item) {
        // An item that is not a DBItemImpl, or whose parent id is not in the map, goes to the
        // schema.
        Object parent = item instanceof DBItemImpl ? items.get(((DBItemImpl) item).getParentId()) : null;
        if (parent == null) {
            parent = this;
        }
        // A parent that is not a container does not take the item, which then stays only in the
        // map; addLoaded's false result is ignored.
        if (parent instanceof DBItemsOwner) {
            ((DBItemsOwner) parent).addLoaded(item);
        }
    }

    /**
     * Stores a new item and takes it into the schema.
     * @return the item made of the row
     */
    public <T extends DFItem> T createItem(MetadataStore.ItemRow row, Class<T> clazz) {
        try {
            // The row is stored before any item is made.
            store.insertItem(row);
        } catch (SQLException ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
        for (DBItemFactory f : Lookup.getDefault().lookupAll(DBItemFactory.class)) {
            DFItem item = f.create(this, row);
            if (item != null) {
                register(item);
                // Class.cast throws ClassCastException when the item is not of clazz.
                return clazz.cast(item);
            }
        }
        throw new IllegalStateException("Unknown category " + row.category);
    }

    /** Takes a new item into the schema. */
    public void register(DFItem item) {
        // Replaces any item with the same id, then places the item in its parent's container.
        items.put(item.getId(), item);
        attach(item);
    }

    /** Forgets a removed item. */
    public void unregister(DFItem item) {
        // Only the map is changed; callers must remove the item from containers themselves, as the
        // fix in checkReferences does.
        items.remove(item.getId());
    }

    @Override
    public boolean addLoaded(DFItem item) {
        // Items are sorted into the four containers by interface, and the first match wins; any
        // other kind returns false.
        if (item instanceof DFEntity) {
            entities.add((DFEntity) item);
        } else if (item instanceof DFRelationship) {
            relationships.add((DFRelationship) item);
        } else if (item instanceof DFDataTree) {
            dataTrees.add((DFDataTree) item);
        } else if (item instanceof DFScript) {
            scripts.add((DFScript) item);
        } else {
            return false;
        }
        return true;
    }

    /** Renames the schema in the list of the database's schemas too. */
    @Override
    public void setName(String name, DFEnvironmentRW env) {
        super.setName(name, env);
        try {
            // getName is read after super.setName, so the store receives the name as just set.
            store.renameSchema(getId(), getName());
        } catch (SQLException ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    @Override
    public DBSchemaImpl getSchemaImpl() {
        return this;
    }

    @Override
    public DFSchema getSchema() {
        return this;
    }

    public MetadataStore getStore() {
        return store;
    }

    public Connection getConnection() {
        return store.getConnection();
    }

    public DBDialect getDialect() {
        return dialect;
    }

    @Override
    public DFSchemaProvider getSchemaProvider() {
        return provider;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUsername() {
        return user.getUsername();
    }

    /** Whether the user may change the entities, fields and relationships. */
    public boolean isSchemaEditable() {
        return schemaEditable;
    }

    @Override
    public boolean isLockedForever() {
        // When the schema is not editable, obtainLock refuses the schema lock.
        return !schemaEditable;
    }

    @Override
    public DFItems<DFEntity> getEntities() {
        return entities;
    }

    @Override
    public DFItems<DFRelationship> getRelationships() {
        return relationships;
    }

    @Override
    public DFItems<DFDataTree> getDataTrees() {
        return dataTrees;
    }

    @Override
    public DFItems<DFScript> getScripts() {
        return scripts;
    }

    @Override
    public DFLockable getLockable() {
        return this;
    }

    @Override
    public DFLockable getUserLockable() {
        return userLockable;
    }

    @Override
    public DFDataProvider getDataProvider() {
        return this;
    }

    @Override
    public <T> T findItemById(String id, Class<T> clazz) {
        // The schema's own id gives the schema itself; the result is null when nothing has the id
        // or the item is of another class.
        Object item = getId().equals(id) ? this : items.get(id);
        return clazz.isInstance(item) ? clazz.cast(item) : null;
    }

    @Override
    public List<DFCapability> getCapabilities() {
        // Collections.singletonList is immutable.
        return Collections.<DFCapability>singletonList(this);
    }

    // ---------------------------------------------------------------- locks

    /**
     * Takes the lock of the id for this session; a lock the session holds already is taken again.
     * @throws IllegalStateException when another session holds it, or the lockable is read only
     */
    public synchronized DFLock obtainLock(DFLockable lockable, final String lockId, String reason) {
        // The read-only check comes before any counting, so a refused lock leaves heldLocks
        // unchanged.
        if (lockable.isLockedForever()) {
            throw new IllegalStateException(NbBundle.getMessage(DBSchemaImpl.class, "MSG_ReadOnly"));
        }
        Integer held = heldLocks.get(lockId);
        // Only the first hold in this session asks the store; a non-null row from tryLock names
        // the other holder, and the lock is refused with that holder's name and reason.
        if (held == null) {
            MetadataStore.LockRow other;
            try {
                other = store.tryLock(new MetadataStore.LockRow(lockId, getId(), sessionId, getUsername(), reason,
                        new Timestamp(System.currentTimeMillis())));
            } catch (SQLException ex) {
                throw new IllegalStateException(ex.getMessage(), ex);
            }
            if (other != null) {
                throw new IllegalStateException(NbBundle.getMessage(DBSchemaImpl.class, "MSG_LockedBy", other.username, other.reason));
            }
        }
        // Obtaining an id twice gives a count of 2; one release drops it to 1 and keeps the store
        // lock; the second release removes the id and unlocks it in the store.
        heldLocks.put(lockId, held == null ? 1 : held + 1);
        return new DFLock() {
            private boolean released;

            @Override
            public void release() {
                // Each handle releases once; further calls do nothing.
                if (!released) {
                    released = true;
                    releaseLock(lockId);
                }
            }
        };
    }

    private synchronized void releaseLock(String lockId) {
        // An id that is not in the map counts as held once, so it is still unlocked in the store.
        int held = heldLocks.getOrDefault(lockId, 1) - 1;
        if (held > 0) {
            heldLocks.put(lockId, held);
            return;
        }
        heldLocks.remove(lockId);
        try {
            store.unlock(lockId, sessionId);
        } catch (SQLException ex) {
            // A failed unlock is only logged; the map entry is already gone.
            LOG.log(Level.WARNING, "Cannot release lock " + lockId, ex);
        }
    }

    // ---------------------------------------------------------------- database

    /** Runs statements in one transaction. */
    public <T> T inTransaction(MetadataStore.Work<T> work) {
        try {
            // SQL errors are rethrown unchecked.
            return store.inTransaction(true, work);
        } catch (SQLException ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    /** Runs an SQL statement with its parameters. */
    public int execute(String sql, Object... params) throws SQLException {
        // Logs the SQL at FINE, then lets the store run it with the parameters.
        LOG.log(Level.FINE, "SQL: {0}", sql);
        return store.update(sql, params);
    }

    /** The database schema of new tables. */
    public String getDefaultDBSchemaName() {
        try {
            // This is the connection's current schema, as reported by JDBC.
            return getConnection().getSchema();
        } catch (SQLException ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    public DatabasePlatform getDatabasePlatform() {
        return this;
    }

    @Override
    public DatabasePlatform getPlatform() {
        return this;
    }

    public DBDatabaseInfo getDBInfo() {
        return dialect;
    }

    @Override
    public String getDefaultSchemaName() {
        return getDefaultDBSchemaName();
    }

    @Override
    public Collection<String> getUsedSchemas() {
        return Arrays.asList(getExtraSchemas());
    }

    /** The schema uses only its default database schema. */
    @Override
    public String[] getExtraSchemas() {
        // Because this is empty, getUsedSchemas returns an empty list.
        return new String[0];
    }

    @Override
    public String[] getAllTableNames(String dbSchema) {
        List<String> names = new ArrayList<>();
        try (ResultSet rs = getConnection().getMetaData().getTables(null, dbSchema, null, new String[]{"TABLE"})) {
            while (rs.next()) {
                String name = rs.getString("TABLE_NAME");
                // Names whose upper-case form starts with "IJC_" are left out.
                if (!name.toUpperCase().startsWith("IJC_")) {
                    names.add(name);
                }
            }
        } catch (SQLException ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
        return names.toArray(new String[0]);
    }

    /**
     * @return the table, or null when the database has none of that name
     */
    @Override
    public DBTableInfo getTableInfo(SchemaQualifiedName table) {
        try {
            DatabaseMetaData md = getConnection().getMetaData();
            // A table name without a schema uses the connection's default schema; both names are
            // otherwise normalized by the dialect.
            String schema = table.getSchema() == null ? getDefaultDBSchemaName() : dialect.normalize(table.getSchema());
            return DBTableInfo.read(md, schema, dialect.normalize(table.getTable()));
        } catch (SQLException ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    @Override
    public int getMaxTableNameLength() {
        return maxLength(true);
    }

    @Override
    public int getMaxColumnNameLength() {
        return maxLength(false);
    }

    private int maxLength(boolean table) {
        try {
            DatabaseMetaData md = getConnection().getMetaData();
            int max = table ? md.getMaxTableNameLength() : md.getMaxColumnNameLength();
            // JDBC reports zero when there is no limit or it is unknown; 128 is used then.
            return max <= 0 ? 128 : max;
        } catch (SQLException ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    // ---------------------------------------------------------------- data

    @Override
    public EntityDataProvider getEntityDataProvider(final DFEntity entity) {
        // An entity that provides its own data is returned as is.
        if (entity instanceof EntityDataProvider) {
            return (EntityDataProvider) entity;
        }
        // The statistics are computed only when the returned provider is called.
        return () -> {
            if (!(entity instanceof DBEntityCapability)) {
                return NbBundle.getMessage(DBSchemaImpl.class, "MSG_NoTable");
            }
            DBTableInfo table = ((DBEntityCapability) entity).getTableInfos()[0];
            // A table defined by SQL is counted as a derived table aliased T; any other table is
            // counted by its schema-qualified name.
            String from = table.getSQL() != null ? "(" + table.getSQL() + ") T" : table.schemaPlusTable();
            try (Statement st = getConnection().createStatement();
                    ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM " + from)) {
                // COUNT(*) always yields one row.
                rs.next();
                return NbBundle.getMessage(DBSchemaImpl.class, "MSG_Statistics", table.schemaPlusTable(),
                        rs.getLong(1), table.getColumns().size());
            } catch (SQLException ex) {
                // An SQL failure is returned as the text instead of being thrown.
                return ex.getLocalizedMessage();
            }
        };
    }

    // ---------------------------------------------------------------- login

    @Override
    public User getMe() {
        return user;
    }

    @Override
    public String toString() {
        return getName();
    }
}

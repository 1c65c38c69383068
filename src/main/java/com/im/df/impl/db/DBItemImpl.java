/*
 * Base of items kept as rows of the metadata store; it holds the row's fields in memory and writes
 * them back. The constructor parses the row's content into a Properties map when the content type
 * is the properties XML type. getConfig and setConfig then work on that map, and save() serializes
 * it back into the row through the schema's MetadataStore. Each change first requires a locked
 * environment (checkEnv), then saves, then fires a PropertyChangeEvent. Extra attributes live in a
 * separate table; they are read once into a cache and kept in step on each write.
 */
package com.im.df.impl.db;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.google.common.base.Preconditions;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLock;
import com.im.commons.progress.DFLockable;
import com.im.df.api.capabilities.DFDataEditCapability;
import com.im.df.api.capabilities.XAttributeCapability;
import com.im.df.api.ddl.DFCapability;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.ddl.DFSchema;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * An item kept as a row of the metadata store. Its configuration is the row's content: a
 * properties text, or for views and scripts their own text.
 */
public abstract class DBItemImpl implements DFItem, DFLockable, XAttributeCapability {

    /** The content type of a configuration kept as properties. */
    public static final String PROPERTIES_CONTENT_TYPE = "application/xml+properties";

    /**
     * Listeners registered here get the name, allowed-edit and extra attribute changes of this
     * item.
     */
    protected final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    private final DBSchemaImpl schema;
    private final String id;
    private final String category;
    private final String parentId;
    private String name;
    private final String description;
    private String owner;
    private final int position;
    private String contentType;
    private String content;
    /**
     * The parsed configuration. When the content type is not the properties type it is empty
     * rather than null, so every getConfig then returns null.
     */
    private final Properties config;
    /**
     * Cache of the extra attributes; it stays null until xattributes() first reads it.
     */
    private Map<String, String> xattributes;

    /**
     * @param schema the schema; null only for the schema itself
     */
    protected DBItemImpl(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        this.schema = schema;
        this.id = row.id;
        this.category = row.category;
        this.parentId = row.parentId;
        this.name = row.name;
        this.description = row.description;
        this.owner = row.owner;
        this.position = row.position;
        this.contentType = row.contentType;
        this.content = row.content;
        // Only the properties content type is parsed; the text of a view or script stays in
        // content alone.
        this.config = PROPERTIES_CONTENT_TYPE.equals(row.contentType) ? readProperties(row.content) : new Properties();
    }

    /** Reads a configuration text; a text that does not read gives an empty configuration. */
    public static Properties readProperties(String text) {
        Properties p = new Properties();
        // A null or empty text gives an empty map without parsing. Any other text must be valid
        // properties XML, otherwise IllegalStateException is thrown with the parse message.
        if (text != null && !text.isEmpty()) {
            try {
                p.loadFromXML(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
            } catch (IOException ex) {
                throw new IllegalStateException("Unreadable configuration: " + ex.getMessage(), ex);
            }
        }
        return p;
    }

    public static String writeProperties(Properties p) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Stored with a null comment and UTF-8, the same charset readProperties uses, so
            // writing and then reading gives back the same keys and values.
            p.storeToXML(out, null, StandardCharsets.UTF_8);
            return out.toString(StandardCharsets.UTF_8);
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** A new row for an item of the schema. */
    public static MetadataStore.ItemRow newRow(String schemaId, String parentId, String category, String name,
            String owner, String contentType, String content) {
        // A fresh id from MetadataStore.newId, no description and position 0. The row is only
        // built here; inserting it is left to the caller.
        return new MetadataStore.ItemRow(MetadataStore.newId(), schemaId, parentId, category, name, null, owner, 0,
                contentType, content);
    }

    public static MetadataStore.ItemRow newRow(String schemaId, String parentId, String category, String name, Properties config) {
        // Owner null makes a schema item rather than a user item, and isLockedForever lets a
        // schema item be edited only while the schema is editable.
        return newRow(schemaId, parentId, category, name, null, PROPERTIES_CONTENT_TYPE, writeProperties(config));
    }

    public DBSchemaImpl getSchemaImpl() {
        return schema;
    }

    @Override
    public DFSchema getSchema() {
        return schema;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name, DFEnvironmentRW env) {
        // The lock check and the name check come before any change. A name of only spaces is
        // refused, and e.g. "  Orders " is stored as "Orders".
        checkEnv(env);
        Preconditions.checkArgument(name != null && !name.trim().isEmpty(), "Empty name");
        String old = this.name;
        this.name = name.trim();
        // Listeners are notified only after save returns, so they see a name that is already
        // written.
        save();
        pcs.firePropertyChange(PROP_NAME, old, this.name);
    }

    @Override
    public String getType() {
        return category;
    }

    public String getParentId() {
        return parentId;
    }

    public String getOwner() {
        return owner;
    }

    /** The stored text of a view or script. */
    protected String getContent() {
        return content;
    }

    protected void setContent(String contentType, String content) {
        this.contentType = contentType;
        this.content = content;
    }

    /** A value of the configuration, or null. */
    protected String getConfig(String key) {
        return config.getProperty(key);
    }

    /** Sets a value of the configuration (null removes it); {@link #save()} stores it. */
    protected void setConfig(String key, String value) {
        if (value == null) {
            config.remove(key);
        } else {
            config.setProperty(key, value);
        }
    }

    /** Writes the row of the item. */
    public void save() {
        // With the properties content type the config map is serialized and the content field is
        // not used; otherwise the content field is written as is. Schema id, parent and category
        // go into the row, but updateItem does not change them.
        String text = PROPERTIES_CONTENT_TYPE.equals(contentType) ? writeProperties(config) : content;
        try {
            store().updateItem(new MetadataStore.ItemRow(id, getSchemaImpl().getId(), parentId, category, name,
                    description, owner, position, contentType, text));
        } catch (SQLException ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    protected MetadataStore store() {
        // Every store access goes through the schema, so it needs the non-null schema given to the
        // constructor.
        return getSchemaImpl().getStore();
    }

    /** Fails unless the environment holds a lock. */
    public static void checkEnv(DFEnvironmentRW env) {
        // setName, setAllowedInConfig, putXAttribute, DBItemsImpl.remove and DBNewType.create call
        // this before any write. A null environment, or one without a lock, fails with
        // IllegalArgumentException before anything changes.
        Preconditions.checkArgument(env != null && env.getLock() != null, "A locked environment is needed");
    }

    @Override
    public List<DFCapability> getCapabilities() {
        // A new empty list on each call, so a subclass can add its own capabilities to the result.
        return new ArrayList<>();
    }

    /** Editable unless the item is read only. */
    @Override
    public boolean isPropertyEditable(String propertyName) {
        return !isLockedForever();
    }

    /** Whether the data edit is allowed: unless the configuration forbids it. */
    protected boolean isAllowedByConfig(DFDataEditCapability.Type type) {
        // Only the exact text "false" under the key allowed.<type name> forbids the edit. A
        // missing value, "true" or "False" all give true.
        return !"false".equals(getConfig("allowed." + type.name()));
    }

    /** Stores whether the data edit is allowed and fires the type's property. */
    protected void setAllowedInConfig(DFDataEditCapability.Type type, boolean allowed, DFEnvironmentRW env) {
        checkEnv(env);
        // The old value is read before the write so the event can carry it. PropertyChangeSupport
        // fires nothing when old and new are equal, so setting the same value stores it but raises
        // no event.
        boolean old = isAllowedByConfig(type);
        setConfig("allowed." + type.name(), Boolean.toString(allowed));
        save();
        firePropertyChange(type.getPropertyName(), old, allowed);
    }

    // ---------------------------------------------------------------- lock

    @Override
    public DFLock obtainLock(String reason) {
        return getSchemaImpl().obtainLock(this, id, reason);
    }

    /** Items of the schema are read only when the schema is not edited; user items for others. */
    @Override
    public boolean isLockedForever() {
        // A null owner marks a schema item, which is read only unless the schema is editable.
        // Otherwise only the user whose name equals the owner may edit: for user "u1", an item
        // owned by "u2" is locked forever.
        return owner == null ? !getSchemaImpl().isSchemaEditable() : !owner.equals(getSchemaImpl().getUsername());
    }

    // ---------------------------------------------------------------- extra attributes

    private Map<String, String> xattributes() {
        // Loaded from the store on first use and reused afterwards. A failed read leaves the cache
        // null, so the next call tries again.
        if (xattributes == null) {
            try {
                xattributes = store().getXAttributes(id);
            } catch (SQLException ex) {
                throw new IllegalStateException(ex.getMessage(), ex);
            }
        }
        return xattributes;
    }

    @Override
    public String getXAttribute(String name) {
        return xattributes().get(name);
    }

    @Override
    public void putXAttribute(String name, String value, DFEnvironmentRW env) {
        checkEnv(env);
        // Reading the old value also fills the cache, so the cache update below applies to loaded
        // data. The store is written first, so if that write fails the cache and the listeners are
        // left untouched.
        String old = getXAttribute(name);
        try {
            store().putXAttribute(id, name, value);
        } catch (SQLException ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
        if (value == null) {
            xattributes().remove(name);
        } else {
            xattributes().put(name, value);
        }
        // The attribute name itself is used as the property name of the event.
        pcs.firePropertyChange(name, old, value);
    }

    @Override
    public void clearXAttribute(String name, DFEnvironmentRW env) {
        // Clearing is a put of null, which the store carries out as a plain delete.
        putXAttribute(name, null, env);
    }

    // ---------------------------------------------------------------- events

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }

    protected void firePropertyChange(String property, Object oldValue, Object newValue) {
        pcs.firePropertyChange(property, oldValue, newValue);
    }

    /**
     * Removes the item from the store; subclasses drop their data first when asked.
     * @param removeData whether the data (a table, a column) goes too
     */
    public void delete(boolean removeData) {
        try {
            // The store also drops the item's extra attribute and lock rows. The cached attributes
            // and the in-memory containers are not touched here; DBItemsImpl.remove handles the
            // container.
            store().deleteItem(id);
        } catch (SQLException ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}

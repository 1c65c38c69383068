/*
 * Reads and writes the program's metadata tables over one JDBC connection: schemas, items, extra
 * attributes, users, sessions, locks and inventory. connect splits an optional '#' database schema
 * off the URL and opens the connection. getMetadataVersion tells whether the tables exist, and
 * createMetadataTables builds them from a bundled SQL script. Every row method goes through the
 * query and update helpers with prepared statements in the connection's current commit mode, so
 * callers group them with inTransaction, which commits or rolls back and then restores that mode.
 * The delete methods remove dependent rows before the rows they refer to.
 */
package com.im.df.impl.db;

import com.google.common.base.Preconditions;
import com.google.common.io.Resources;
import com.im.commons.Pair;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * The program's metadata tables in a database reached by JDBC: schemas, their items (entities,
 * fields, relationships, data trees, views, lists, queries, scripts), extra attributes, users,
 * sessions, locks and inventory entries (such as the security configuration).
 * <p>
 * The URL may name the database schema of the tables after a '#', e.g. {@code jdbc:derby:/d/db#APP}.
 */
public final class MetadataStore implements AutoCloseable {

    /** The version of the metadata tables that this program writes. */
    public static final int SOFTWARE_VERSION = 1;

    /**
     * Resolved by getResource relative to this class's package.
     */
    private static final String SQL_RESOURCE = "ijc-metadata.sql";

    /**
     * The single connection every method uses; close closes it.
     */
    private final Connection connection;
    /**
     * Kept as the caller passed it, with the '#' part.
     */
    private final String url;

    private MetadataStore(Connection connection, String url) {
        this.connection = connection;
        this.url = url;
    }

    /** Connects to the database of the URL. */
    public static MetadataStore connect(String urlWithSchema, String user, String password) throws SQLException {
        return connect(urlWithSchema, user, password, false);
    }

    /**
     * Connects to the database of the URL; with create, an embedded Derby database is created when missing.
     */
    public static MetadataStore connect(String urlWithSchema, String user, String password, boolean create)
            throws SQLException {
        Preconditions.checkNotNull(urlWithSchema);
        // lastIndexOf makes only the last '#' split; e.g. "jdbc:derby:/d/db#APP" gives URL
        // "jdbc:derby:/d/db" and schema "APP", and without '#' the schema is null.
        int hash = urlWithSchema.lastIndexOf('#');
        String url = hash < 0 ? urlWithSchema : urlWithSchema.substring(0, hash);
        String dbSchema = hash < 0 ? null : urlWithSchema.substring(hash + 1);
        Properties props = new Properties();
        // Credentials are sent only with a non-empty user; a null password is then sent as the
        // empty string.
        if (user != null && !user.isEmpty()) {
            props.setProperty("user", user);
            props.setProperty("password", password == null ? "" : password);
        }
        // Only for Derby URLs that do not already set create; e.g. "jdbc:derby:/d/db" becomes
        // "jdbc:derby:/d/db;create=true".
        if (create && url.startsWith("jdbc:derby:") && !url.contains(";create=")) {
            url = url + ";create=true";
        }
        Connection con = DriverManager.getConnection(url, props);
        // An empty part after '#' leaves the connection's default schema in place.
        if (dbSchema != null && !dbSchema.isEmpty()) {
            con.setSchema(dbSchema);
        }
        return new MetadataStore(con, urlWithSchema);
    }

    public Connection getConnection() {
        return connection;
    }

    /** The URL this store was connected with, including the '#' schema part. */
    public String getUrl() {
        return url;
    }

    @Override
    public void close() throws SQLException {
        connection.close();
    }

    // ---------------------------------------------------------------- metadata tables

    /**
     * @return the version of the metadata tables, or 0 when the database has none
     */
    public int getMetadataVersion() throws SQLException {
        // Looks for IJC_INFO in the connection's current schema, so the '#' schema chosen at
        // connect decides where it looks; no table gives 0 without running the query.
        try (ResultSet rs = connection.getMetaData().getTables(null, connection.getSchema(), "IJC_INFO", null)) {
            if (!rs.next()) {
                return 0;
            }
        }
        List<String> version = query("SELECT PROP_VALUE FROM IJC_INFO WHERE PROP_NAME = ?", rs -> rs.getString(1), "version");
        // A table without a version row also counts as 0; a non-numeric value throws
        // NumberFormatException.
        return version.isEmpty() ? 0 : Integer.parseInt(version.get(0));
    }

    /** Creates the metadata tables from the shipped SQL. */
    public void createMetadataTables() throws SQLException {
        String sql;
        try {
            // Read as UTF-8; a missing or unreadable resource becomes SQLException, so callers
            // handle one exception type.
            sql = Resources.toString(MetadataStore.class.getResource(SQL_RESOURCE), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            throw new SQLException("Cannot read " + SQL_RESOURCE, ex);
        }
        // Auto-commit is switched off so the script runs as one transaction, and restored in
        // finally to whatever it was.
        boolean auto = connection.getAutoCommit();
        connection.setAutoCommit(false);
        try (Statement st = connection.createStatement()) {
            // Split at every ';', so no statement or literal in the script may contain ';'; empty
            // pieces, such as the one after the last ';', are skipped.
            for (String statement : stripComments(sql).split(";")) {
                String s = statement.trim();
                if (!s.isEmpty()) {
                    st.execute(s);
                }
            }
            connection.commit();
        } catch (SQLException ex) {
            // On failure the statements run so far are rolled back before the exception
            // propagates.
            connection.rollback();
            throw ex;
        } finally {
            connection.setAutoCommit(auto);
        }
    }

    /**
     * Drops whole lines whose first non-blank characters are "--"; a comment after code on the
     * same line stays and reaches the statement.
     */
    private static String stripComments(String sql) {
        StringBuilder sb = new StringBuilder();
        for (String line : sql.split("\n")) {
            if (!line.trim().startsWith("--")) {
                sb.append(line).append('\n');
            }
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- transactions

    /** A unit of work run in one transaction. */
    public interface Work<T> {
        T run() throws SQLException;
    }

    /**
     * Runs the work in one transaction; it is rolled back when the work fails or when commit is false.
     */
    public synchronized <T> T inTransaction(boolean commit, Work<T> work) throws SQLException {
        // The previous auto-commit mode is restored in finally, so a store in auto-commit returns
        // to it after the work.
        boolean auto = connection.getAutoCommit();
        connection.setAutoCommit(false);
        try {
            T result = work.run();
            // With commit false every write is discarded after the work has run and returned its
            // result, which is how dry runs work.
            if (commit) {
                connection.commit();
            } else {
                connection.rollback();
            }
            return result;
        } catch (SQLException | RuntimeException ex) {
            connection.rollback();
            throw ex;
        } finally {
            connection.setAutoCommit(auto);
        }
    }

    // ---------------------------------------------------------------- schemas

    /** One program schema. */
    public static final class SchemaRow {
        public final String id;
        public final String name;

        public SchemaRow(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static String newId() {
        // 32 uppercase hexadecimal characters: a random UUID without its four hyphens.
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    public List<SchemaRow> listSchemas() throws SQLException {
        return query("SELECT SCHEMA_ID, NAME FROM IJC_SCHEMA ORDER BY NAME", rs -> new SchemaRow(rs.getString(1), rs.getString(2)));
    }

    public SchemaRow findSchema(String schemaId) throws SQLException {
        // Scans all schemas and returns null when no id matches, e.g. for a schema the target does
        // not have yet.
        for (SchemaRow s : listSchemas()) {
            if (s.id.equals(schemaId)) {
                return s;
            }
        }
        return null;
    }

    public void insertSchema(SchemaRow schema) throws SQLException {
        update("INSERT INTO IJC_SCHEMA (SCHEMA_ID, NAME) VALUES (?, ?)", schema.id, schema.name);
    }

    public void renameSchema(String schemaId, String name) throws SQLException {
        update("UPDATE IJC_SCHEMA SET NAME = ? WHERE SCHEMA_ID = ?", name, schemaId);
        // Also renames the item whose id equals the schema id, if there is one.
        update("UPDATE IJC_ITEM SET NAME = ? WHERE ITEM_ID = ?", name, schemaId);
    }

    /** Removes the schema with its items, extra attributes, users, sessions, locks and inventory. */
    public void deleteSchema(String schemaId) throws SQLException {
        // Extra attributes go first, while the subquery can still find the schema's items, and
        // include those keyed by the schema id itself.
        update("DELETE FROM IJC_XATTR WHERE ITEM_ID IN (SELECT ITEM_ID FROM IJC_ITEM WHERE SCHEMA_ID = ?) OR ITEM_ID = ?", schemaId, schemaId);
        update("DELETE FROM IJC_ITEM WHERE SCHEMA_ID = ?", schemaId);
        update("DELETE FROM IJC_USER WHERE SCHEMA_ID = ?", schemaId);
        update("DELETE FROM IJC_SESSION WHERE SCHEMA_ID = ?", schemaId);
        update("DELETE FROM IJC_LOCK WHERE SCHEMA_ID = ?", schemaId);
        update("DELETE FROM IJC_INVENTORY WHERE SCHEMA_ID = ?", schemaId);
        // The schema row goes last, after every row that names its id.
        update("DELETE FROM IJC_SCHEMA WHERE SCHEMA_ID = ?", schemaId);
    }

    // ---------------------------------------------------------------- items

    /** One item of a schema; its content is the item's configuration text. */
    public static final class ItemRow {
        public final String id;
        public final String schemaId;
        public final String parentId;
        public final String category;
        public final String name;
        public final String description;
        public final String owner;
        public final int position;
        public final String contentType;
        public final String content;

        public ItemRow(String id, String schemaId, String parentId, String category, String name, String description,
                String owner, int position, String contentType, String content) {
            this.id = id;
            this.schemaId = schemaId;
            this.parentId = parentId;
            this.category = category;
            this.name = name;
            this.description = description;
            this.owner = owner;
            this.position = position;
            this.contentType = contentType;
            this.content = content;
        }
    }

    public List<ItemRow> listItems(String schemaId) throws SQLException {
        // Ordered by position with ties broken by id, so repeated calls give the same order.
        return query("SELECT ITEM_ID, SCHEMA_ID, PARENT_ID, CATEGORY, NAME, DESCRIPTION, OWNER, POSITION, CONTENT_TYPE, CONTENT "
                + "FROM IJC_ITEM WHERE SCHEMA_ID = ? ORDER BY POSITION, ITEM_ID", MetadataStore::itemRow, schemaId);
    }

    public ItemRow findItem(String itemId) throws SQLException {
        List<ItemRow> rows = query("SELECT ITEM_ID, SCHEMA_ID, PARENT_ID, CATEGORY, NAME, DESCRIPTION, OWNER, POSITION, CONTENT_TYPE, CONTENT "
                + "FROM IJC_ITEM WHERE ITEM_ID = ?", MetadataStore::itemRow, itemId);
        // Null when no row has this id.
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static ItemRow itemRow(ResultSet rs) throws SQLException {
        // Column indexes follow the SELECT lists of listItems and findItem; changing either list
        // means changing this mapping.
        return new ItemRow(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),
                rs.getString(5), rs.getString(6), rs.getString(7), rs.getInt(8), rs.getString(9), rs.getString(10));
    }

    public void insertItem(ItemRow item) throws SQLException {
        update("INSERT INTO IJC_ITEM (ITEM_ID, SCHEMA_ID, PARENT_ID, CATEGORY, NAME, DESCRIPTION, OWNER, POSITION, CONTENT_TYPE, CONTENT) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", item.id, item.schemaId, item.parentId, item.category, item.name,
                item.description, item.owner, item.position, item.contentType, item.content);
    }

    /** Writes the parent, name, description, owner, position and content of the item. */
    public void updateItem(ItemRow item) throws SQLException {
        // Schema and category are not written, so an update cannot move an item to another schema.
        update("UPDATE IJC_ITEM SET PARENT_ID = ?, NAME = ?, DESCRIPTION = ?, OWNER = ?, POSITION = ?, CONTENT_TYPE = ?, CONTENT = ? WHERE ITEM_ID = ?",
                item.parentId, item.name, item.description, item.owner, item.position, item.contentType, item.content, item.id);
    }

    public void setItemOwner(String itemId, String owner) throws SQLException {
        update("UPDATE IJC_ITEM SET OWNER = ? WHERE ITEM_ID = ?", owner, itemId);
    }

    /** Removes the item with its extra attributes and lock. */
    public void deleteItem(String itemId) throws SQLException {
        // Attributes and the lock go before the item row they refer to.
        update("DELETE FROM IJC_XATTR WHERE ITEM_ID = ?", itemId);
        update("DELETE FROM IJC_LOCK WHERE ITEM_ID = ?", itemId);
        update("DELETE FROM IJC_ITEM WHERE ITEM_ID = ?", itemId);
    }

    // ---------------------------------------------------------------- extra attributes

    public Map<String, String> getXAttributes(String itemId) throws SQLException {
        // LinkedHashMap keeps the ORDER BY NAME order for callers.
        Map<String, String> result = new LinkedHashMap<>();
        for (Pair<String, String> a : query("SELECT NAME, XVALUE FROM IJC_XATTR WHERE ITEM_ID = ? ORDER BY NAME",
                rs -> Pair.of(rs.getString(1), rs.getString(2)), itemId)) {
            result.put(a.first, a.second);
        }
        return result;
    }

    /** Sets the attribute; a null value removes it. */
    public void putXAttribute(String itemId, String name, String value) throws SQLException {
        // Delete then insert replaces any existing value; with null only the delete runs.
        update("DELETE FROM IJC_XATTR WHERE ITEM_ID = ? AND NAME = ?", itemId, name);
        if (value != null) {
            update("INSERT INTO IJC_XATTR (ITEM_ID, NAME, XVALUE) VALUES (?, ?, ?)", itemId, name, value);
        }
    }

    // ---------------------------------------------------------------- users and sessions

    public List<String> listUsers(String schemaId) throws SQLException {
        return query("SELECT USERNAME FROM IJC_USER WHERE SCHEMA_ID = ? ORDER BY USERNAME", rs -> rs.getString(1), schemaId);
    }

    public void addUser(String schemaId, String username) throws SQLException {
        // Checks the current users first, so adding the same name twice leaves one row.
        if (!listUsers(schemaId).contains(username)) {
            update("INSERT INTO IJC_USER (SCHEMA_ID, USERNAME) VALUES (?, ?)", schemaId, username);
        }
    }

    /** One open session of a user on a schema. */
    public static final class SessionRow {
        public final String id;
        public final String schemaId;
        public final String username;
        public final Timestamp started;

        public SessionRow(String id, String schemaId, String username, Timestamp started) {
            this.id = id;
            this.schemaId = schemaId;
            this.username = username;
            this.started = started;
        }
    }

    public List<SessionRow> listSessions(String schemaId) throws SQLException {
        return query("SELECT SESSION_ID, SCHEMA_ID, USERNAME, STARTED FROM IJC_SESSION WHERE SCHEMA_ID = ? ORDER BY STARTED",
                rs -> new SessionRow(rs.getString(1), rs.getString(2), rs.getString(3), rs.getTimestamp(4)), schemaId);
    }

    public void insertSession(SessionRow session) throws SQLException {
        update("INSERT INTO IJC_SESSION (SESSION_ID, SCHEMA_ID, USERNAME, STARTED) VALUES (?, ?, ?, ?)",
                session.id, session.schemaId, session.username, session.started);
    }

    /** Ends the session and releases its locks. */
    public void deleteSession(String sessionId) throws SQLException {
        // The session's locks are released before its row goes.
        update("DELETE FROM IJC_LOCK WHERE SESSION_ID = ?", sessionId);
        update("DELETE FROM IJC_SESSION WHERE SESSION_ID = ?", sessionId);
    }

    // ---------------------------------------------------------------- locks

    /** One lock on an item (or on a schema, whose item id is the schema id). */
    public static final class LockRow {
        public final String itemId;
        public final String schemaId;
        public final String sessionId;
        public final String username;
        public final String reason;
        public final Timestamp since;

        public LockRow(String itemId, String schemaId, String sessionId, String username, String reason, Timestamp since) {
            this.itemId = itemId;
            this.schemaId = schemaId;
            this.sessionId = sessionId;
            this.username = username;
            this.reason = reason;
            this.since = since;
        }
    }

    public List<LockRow> listLocks(String schemaId) throws SQLException {
        return query("SELECT ITEM_ID, SCHEMA_ID, SESSION_ID, USERNAME, REASON, LOCKED_SINCE FROM IJC_LOCK WHERE SCHEMA_ID = ?",
                rs -> new LockRow(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5), rs.getTimestamp(6)),
                schemaId);
    }

    /**
     * Takes the lock of the item for the session.
     * @return null when taken, else the lock that another session holds
     */
    public synchronized LockRow tryLock(LockRow lock) throws SQLException {
        // synchronized serializes tryLock calls on this store object; a lock the same session
        // already holds counts as taken, so asking again returns null and adds no second row.
        for (LockRow held : listLocks(lock.schemaId)) {
            if (held.itemId.equals(lock.itemId)) {
                return held.sessionId.equals(lock.sessionId) ? null : held;
            }
        }
        // Reached only when no lock on this item exists in the schema.
        update("INSERT INTO IJC_LOCK (ITEM_ID, SCHEMA_ID, SESSION_ID, USERNAME, REASON, LOCKED_SINCE) VALUES (?, ?, ?, ?, ?, ?)",
                lock.itemId, lock.schemaId, lock.sessionId, lock.username, lock.reason, lock.since);
        return null;
    }

    public void unlock(String itemId, String sessionId) throws SQLException {
        update("DELETE FROM IJC_LOCK WHERE ITEM_ID = ? AND SESSION_ID = ?", itemId, sessionId);
    }

    /** Removes every lock held on the schema and its items. */
    public int unlockSchema(String schemaId) throws SQLException {
        // Returns the number of lock rows removed, 0 when there were none.
        return update("DELETE FROM IJC_LOCK WHERE SCHEMA_ID = ?", schemaId);
    }

    // ---------------------------------------------------------------- inventory

    /** One inventory entry of a schema, such as its security configuration. */
    public static final class InventoryRow {
        public final String schemaId;
        public final String contentType;
        public final String description;
        public final String content;

        public InventoryRow(String schemaId, String contentType, String description, String content) {
            this.schemaId = schemaId;
            this.contentType = contentType;
            this.description = description;
            this.content = content;
        }
    }

    public InventoryRow findInventory(String schemaId, String contentType) throws SQLException {
        // Scans the schema's entries; null when none has this content type.
        for (InventoryRow row : listInventory(schemaId)) {
            if (row.contentType.equals(contentType)) {
                return row;
            }
        }
        return null;
    }

    public List<InventoryRow> listInventory(String schemaId) throws SQLException {
        // The schema id in each row is the argument, not a column read back.
        return query("SELECT CONTENT_TYPE, DESCRIPTION, CONTENT FROM IJC_INVENTORY WHERE SCHEMA_ID = ? ORDER BY CONTENT_TYPE",
                rs -> new InventoryRow(schemaId, rs.getString(1), rs.getString(2), rs.getString(3)), schemaId);
    }

    /** Writes the entry; a null content removes it. */
    public void putInventory(InventoryRow row) throws SQLException {
        // Delete then insert keeps one entry per schema and content type; null content only
        // deletes.
        update("DELETE FROM IJC_INVENTORY WHERE SCHEMA_ID = ? AND CONTENT_TYPE = ?", row.schemaId, row.contentType);
        if (row.content != null) {
            update("INSERT INTO IJC_INVENTORY (SCHEMA_ID, CONTENT_TYPE, DESCRIPTION, CONTENT) VALUES (?, ?, ?, ?)",
                    row.schemaId, row.contentType, row.description, row.content);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Makes an object of the current row of a result. */
    private interface RowReader<T> {
        T read(ResultSet rs) throws SQLException;
    }

    /**
     * Statement and result set are closed even when the reader throws.
     */
    private <T> List<T> query(String sql, RowReader<T> reader, Object... params) throws SQLException {
        List<T> result = new ArrayList<>();
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            setParameters(ps, params);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    result.add(reader.read(rs));
                }
            }
        }
        return result;
    }

    /** Runs a statement with its parameters on the store's connection. */
    public int update(String sql, Object... params) throws SQLException {
        // Public so callers can run their own statements on this connection, inside inTransaction
        // when they need them atomic; returns the affected row count.
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            setParameters(ps, params);
            return ps.executeUpdate();
        }
    }

    private static void setParameters(PreparedStatement ps, Object... params) throws SQLException {
        for (int i = 0; i < params.length; i++) {
            // JDBC parameters are numbered from 1, so params[0] fills the first '?'.
            ps.setObject(i + 1, params[i]);
        }
    }
}

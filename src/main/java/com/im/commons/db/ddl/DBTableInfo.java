/*
 * Holds an immutable description of one table: its columns, primary key column names in key order,
 * and foreign keys. The static read method builds one from JDBC DatabaseMetaData by querying
 * columns, then primary keys, then imported keys. It returns null when no columns come back. The
 * constructor is also used for SQL entities, which carry their query and a read-only flag instead
 * of metadata.
 */
package com.im.commons.db.ddl;

import com.google.common.collect.ImmutableList;
import com.im.commons.db.util.SchemaQualifiedName;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * A table as the database describes it: its columns, primary key and foreign keys. The table of
 * an SQL entity is its query.
 */
public final class DBTableInfo {

    private final String schema;
    private final String name;
    private final ImmutableList<DBColInfo> columns;
    private final ImmutableList<String> primaryKeyColumns;
    private final ImmutableList<DBForeignKeyInfo> importedFKInfo;
    private final String sql;
    private final boolean readOnly;

    public DBTableInfo(String schema, String name, List<DBColInfo> columns, List<String> primaryKeyColumns,
            List<DBForeignKeyInfo> importedFKInfo, String sql, boolean readOnly) {
        this.schema = schema;
        this.name = name;
        // Guava's copyOf fails on a null list or a null element, so callers must pass empty lists
        // rather than null.
        this.columns = ImmutableList.copyOf(columns);
        this.primaryKeyColumns = ImmutableList.copyOf(primaryKeyColumns);
        this.importedFKInfo = ImmutableList.copyOf(importedFKInfo);
        this.sql = sql;
        this.readOnly = readOnly;
    }

    /**
     * Reads the table from the database.
     * @return the table, or null when there is none of that name
     */
    public static DBTableInfo read(DatabaseMetaData md, String schema, String table) throws SQLException {
        // Columns are read first because an empty result decides that the table does not exist,
        // and the key queries are then skipped.
        List<DBColInfo> cols = new ArrayList<>();
        try (ResultSet rs = md.getColumns(null, schema, table, null)) {
            while (rs.next()) {
                // A column counts as automatic when the driver reports it as either auto-increment
                // or generated; any other value, including null from older drivers, makes it a
                // standard column.
                boolean auto = "YES".equals(rs.getString("IS_AUTOINCREMENT")) || "YES".equals(rs.getString("IS_GENERATEDCOLUMN"));
                cols.add(new DBColInfo(rs.getString("COLUMN_NAME"),
                        new DBColInfo.NativeType(rs.getString("TYPE_NAME"), rs.getInt("DATA_TYPE"), rs.getInt("COLUMN_SIZE"), rs.getInt("DECIMAL_DIGITS")),
                        auto ? DBColInfo.ImplementationType.AUTO_COLUMN : DBColInfo.ImplementationType.STANDARD_COLUMN,
                        rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls));
            }
        }
        // With no columns, no DBTableInfo is built, so a name that matches nothing gives null
        // rather than an empty table.
        if (cols.isEmpty()) {
            return null;
        }
        // The TreeMap sorts by KEY_SEQ, so the primary key columns come out in key order whatever
        // order the driver returns them in. For example, rows (2,"B") and (1,"A") give the list
        // [A, B].
        Map<Short, String> pk = new TreeMap<>();
        try (ResultSet rs = md.getPrimaryKeys(null, schema, table)) {
            while (rs.next()) {
                pk.put(rs.getShort("KEY_SEQ"), rs.getString("COLUMN_NAME"));
            }
        }
        List<DBForeignKeyInfo> fks = new ArrayList<>();
        try (ResultSet rs = md.getImportedKeys(null, schema, table)) {
            while (rs.next()) {
                // A multi-column foreign key returns one row per column; keeping only the row with
                // KEY_SEQ 1 records each constraint once.
                if (rs.getShort("KEY_SEQ") == 1) {
                    fks.add(new DBForeignKeyInfo(rs.getString("FK_NAME"), rs.getString("FKTABLE_SCHEM"),
                            ruleName(rs.getShort("DELETE_RULE")), ruleName(rs.getShort("UPDATE_RULE"))));
                }
            }
        }
        // Tables read from metadata never have a query and are never read-only; those two values
        // come only through the constructor.
        return new DBTableInfo(schema, table, cols, new ArrayList<>(pk.values()), fks, null, false);
    }

    /**
     * Turns a JDBC rule code into the SQL words used in DDL, so the result can be compared with
     * the values of DBDatabaseInfo.
     */
    private static String ruleName(short rule) {
        switch (rule) {
            case DatabaseMetaData.importedKeyCascade:
                return "CASCADE";
            case DatabaseMetaData.importedKeySetNull:
                return "SET NULL";
            case DatabaseMetaData.importedKeySetDefault:
                return "SET DEFAULT";
            case DatabaseMetaData.importedKeyRestrict:
                return "RESTRICT";
            // importedKeyNoAction, and any code not listed, become "NO ACTION".
            default:
                return "NO ACTION";
        }
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    /** "SCHEMA.TABLE", as {@link SchemaQualifiedName#toString()}. */
    public String schemaPlusTable() {
        return SchemaQualifiedName.schemaPlusTable(schema, name);
    }

    public List<DBColInfo> getColumns() {
        return columns;
    }

    /** The column of the name, ignoring case, or null. */
    public DBColInfo getColumn(String columnName) {
        for (DBColInfo c : columns) {
            // Upper-casing with the English locale makes the comparison the same under any default
            // locale. columnName must not be null.
            if (c.getColumnName().toUpperCase(Locale.ENGLISH).equals(columnName.toUpperCase(Locale.ENGLISH))) {
                return c;
            }
        }
        return null;
    }

    public List<String> getPrimaryKeyColumns() {
        return primaryKeyColumns;
    }

    public List<DBForeignKeyInfo> getImportedFKInfo() {
        return importedFKInfo;
    }

    /** The query of an SQL entity, or null for a real table. */
    public String getSQL() {
        return sql;
    }

    /** Whether rows can't be written (an SQL entity). */
    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public String toString() {
        return schemaPlusTable();
    }
}

/*
 * An immutable pair of schema and object name, with value equality and hashing over both parts.
 * valueOf and splitSchemaFromTable parse text at the first dot. schemaPlusTable and toString build
 * the text back, leaving out the schema when it is null.
 */
package com.im.commons.db.util;

import com.google.common.base.Objects;
import com.im.commons.db.ddl.DBTableInfo;

/**
 * The name of a database object (a table, a sequence, a constraint) with its database schema;
 * the schema may be null for the default one. Shown as "SCHEMA.NAME".
 */
public final class SchemaQualifiedName {

    private final String schema;
    private final String table;

    public SchemaQualifiedName(String schema, String table) {
        this.schema = schema;
        this.table = table;
    }

    /**
     * Takes the schema and name of the table, so the result equals one built from the same two
     * strings.
     */
    public SchemaQualifiedName(DBTableInfo table) {
        this(table.getSchema(), table.getName());
    }

    /** Reads "SCHEMA.NAME" or "NAME". */
    public static SchemaQualifiedName valueOf(String text) {
        String[] parts = splitSchemaFromTable(text);
        return new SchemaQualifiedName(parts[0], parts[1]);
    }

    /**
     * @return {schema or null, name}
     */
    public static String[] splitSchemaFromTable(String text) {
        int dot = text.indexOf('.');
        // Only the first dot splits: "a.b.c" gives {"a", "b.c"}, "T" gives {null, "T"}, and ".T"
        // gives {"", "T"}.
        return dot < 0 ? new String[]{null, text} : new String[]{text.substring(0, dot), text.substring(dot + 1)};
    }

    /** "SCHEMA.NAME", or "NAME" when the schema is null. */
    public static String schemaPlusTable(String schema, String table) {
        // Only a null schema is left out; an empty schema still yields a leading dot, as in ".T".
        return schema == null ? table : schema + "." + table;
    }

    public String getSchema() {
        return schema;
    }

    public String getTable() {
        return table;
    }

    /**
     * Compares the parts exactly, so case matters and a null schema matches only null.
     */
    public boolean equals(String schema, String table) {
        return Objects.equal(this.schema, schema) && Objects.equal(this.table, table);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SchemaQualifiedName && equals(((SchemaQualifiedName) obj).schema, ((SchemaQualifiedName) obj).table);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(schema, table);
    }

    @Override
    public String toString() {
        return schemaPlusTable(schema, table);
    }
}

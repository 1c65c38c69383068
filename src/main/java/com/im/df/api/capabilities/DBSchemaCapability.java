/*
 * Gives the database side of a schema: its platform, the database schemas and tables it can see,
 * table metadata and name length limits.
 */
package com.im.df.api.capabilities;

import com.im.commons.db.DatabasePlatform;
import com.im.commons.db.ddl.DBTableInfo;
import com.im.commons.db.util.SchemaQualifiedName;
import com.im.df.api.ddl.DFCapability;

/**
 * A schema kept in a database.
 */
public interface DBSchemaCapability extends DFCapability {

    DatabasePlatform getPlatform();

    /** The database schemas used besides the default one. */
    String[] getExtraSchemas();

    /** The names of all tables of the database schema. */
    String[] getAllTableNames(String dbSchema);

    /**
     * Looks up the metadata of a table by its schema-qualified name.
     */
    DBTableInfo getTableInfo(SchemaQualifiedName table);

    /**
     * Limits for the length of new table and column names.
     */
    int getMaxTableNameLength();

    int getMaxColumnNameLength();
}

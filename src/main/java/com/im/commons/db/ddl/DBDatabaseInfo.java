/*
 * Describes what DDL a database accepts: which foreign key ON DELETE and ON UPDATE actions it
 * takes and, for each JDBC type code, whether a column's length alone or its length and scale can
 * be altered.
 */
package com.im.commons.db.ddl;

/**
 * What the database supports.
 */
public interface DBDatabaseInfo {

    /** How the size of a column can be changed. */
    enum ResizingSupported {
        UNKNOWN,
        NOT_SUPPORTED,
        LENGTH_ONLY,
        LENGTH_AND_SCALE
    }

    /** The ON DELETE actions of foreign keys, e.g. "CASCADE". */
    String[] supportedForeignKeyOnDeleteValues();

    /** The ON UPDATE actions of foreign keys. */
    String[] supportedForeignKeyOnUpdateValues();

    /** How a column of the JDBC type can be resized. */
    ResizingSupported getResizingSupported(int jdbcType);
}

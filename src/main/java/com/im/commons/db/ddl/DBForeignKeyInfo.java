/*
 * Immutable value for one foreign key constraint: its name, the schema of the table that owns it,
 * and its delete and update actions as SQL words. DBTableInfo.read builds these from JDBC metadata
 * and turns the rule codes into text such as "SET NULL".
 */
package com.im.commons.db.ddl;

/**
 * A foreign key constraint of a table.
 */
public final class DBForeignKeyInfo {

    private final String fkName;
    private final String fkSchemaName;
    private final String deleteAction;
    private final String updateAction;

    /**
     * Nothing is checked, so any argument may be null and is returned as given.
     */
    public DBForeignKeyInfo(String fkName, String fkSchemaName, String deleteAction, String updateAction) {
        this.fkName = fkName;
        this.fkSchemaName = fkSchemaName;
        this.deleteAction = deleteAction;
        this.updateAction = updateAction;
    }

    /** The name of the constraint. */
    public String getFkName() {
        return fkName;
    }

    /** The database schema of the table holding the foreign key. */
    public String getFkSchemaName() {
        return fkSchemaName;
    }

    /** The ON DELETE action, e.g. "CASCADE". */
    public String getDeleteAction() {
        return deleteAction;
    }

    /** The ON UPDATE action, e.g. "NO ACTION". */
    public String getUpdateAction() {
        return updateAction;
    }
}

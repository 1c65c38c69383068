package com.im.df.api.capabilities;

import com.im.commons.db.ddl.DBTableInfo;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.df.api.ddl.DFCapability;

/**
 * An entity kept in database tables.
 */
public interface DBEntityCapability extends DFCapability {

    /** The tables of the entity; the first is the main one. */
    DBTableInfo[] getTableInfos();

    /** The main table, as "SCHEMA.TABLE". */
    String getTableName();

    /** Renames the main table; the name it already has changes nothing. */
    void setTableName(String tableName, DFEnvironmentRW env);
}

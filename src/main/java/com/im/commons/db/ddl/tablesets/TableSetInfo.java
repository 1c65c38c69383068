package com.im.commons.db.ddl.tablesets;

import com.im.commons.db.ddl.DBTableInfo;

/**
 * The tables an entity is kept in.
 */
public interface TableSetInfo {

    DBTableInfo[] getTables();
}

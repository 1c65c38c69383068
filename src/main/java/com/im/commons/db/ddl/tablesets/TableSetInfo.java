package com.im.commons.db.ddl.tablesets;

/**
 * The tables an entity is kept in.
 */
public interface TableSetInfo {
}

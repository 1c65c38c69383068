package com.im.commons.db;

import java.util.Collection;

/**
 * The database a schema lives in, as far as names go.
 */
public interface DatabasePlatform {

    /** The database schema where new tables and sequences go. */
    String getDefaultSchemaName();

    /** The database schemas used besides the default one. */
    Collection<String> getUsedSchemas();
}

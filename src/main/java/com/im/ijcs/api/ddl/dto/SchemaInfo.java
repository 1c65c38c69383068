/*
 * An ItemInfo for a schema with no type or parent and an empty configuration, so every getProperty
 * gives null.
 */
package com.im.ijcs.api.ddl.dto;

import java.util.Properties;

/**
 * A schema of a database.
 */
public final class SchemaInfo extends ItemInfo {

    public SchemaInfo(String id, String name) {
        super(id, name, null, null, new Properties());
    }
}

/*
 * Keeps the five values given to the constructor and never changes them; configuration values are
 * read one key at a time through getProperty.
 */
package com.im.ijcs.api.ddl.dto;

import java.util.Properties;

/**
 * The stored description of an item of a schema: its id, name, implementation type, parent and
 * configuration.
 */
public class ItemInfo {

    private final String id;
    private final String name;
    private final String type;
    private final String parentItemId;
    /**
     * Stored as given, not copied, so later changes by the caller show through getProperty. A null
     * configuration makes getProperty throw NullPointerException.
     */
    private final Properties configuration;

    public ItemInfo(String id, String name, String type, String parentItemId, Properties configuration) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.parentItemId = parentItemId;
        this.configuration = configuration;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    /** The id of the item this one belongs to, or null. */
    public String getParentItemId() {
        return parentItemId;
    }

    /** A value of the configuration, or null. */
    public String getProperty(String key) {
        return configuration.getProperty(key);
    }

    @Override
    public String toString() {
        // For example, name "Compounds", type "T" and id "5" give 'Compounds' (T, id 5).
        return "'" + name + "' (" + type + ", id " + id + ")";
    }
}

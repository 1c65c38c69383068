/*
 * Holds a description and its content as one unchanging pair; both are stored as given, null
 * included.
 */
package com.beldetia.ijc.commons.schemamodel.api;

/**
 * An inventory entry of a schema, such as its security configuration.
 */
public final class IjsInventoryItem {

    private final String description;
    private final String content;

    public IjsInventoryItem(String description, String content) {
        this.description = description;
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }
}

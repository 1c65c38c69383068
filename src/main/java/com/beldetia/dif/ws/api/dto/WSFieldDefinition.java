/*
 * An immutable pair of field name and type text. NewWSEntityNTO builds one from each config line
 * and WSField rebuilds one from its stored type. The type here is a plain string and is not
 * checked.
 */
package com.beldetia.dif.ws.api.dto;

/**
 * A field of a web-service entity as its config names it: a name and a type, one of
 * {@link FIELD_TYPE} or one that the entity's handler knows.
 */
public final class WSFieldDefinition {

    /** The built-in field types. */
    public enum FIELD_TYPE {
        INTEGER,
        FLOAT,
        TEXT,
        BOOLEAN,
        DATE,
        DATETIME,
        BINARY
    }

    private final String name;
    private final String type;

    public WSFieldDefinition(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}

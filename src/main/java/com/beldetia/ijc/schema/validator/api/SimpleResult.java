/*
 * Holds a result fixed at construction, and the getters only return the stored fields; none of the
 * three is checked, so a null type or message passes through unchanged.
 */
package com.beldetia.ijc.schema.validator.api;

/**
 * A result with a fixed type, message and value.
 */
public class SimpleResult implements ElementResult {

    private final Type type;
    private final String message;
    private final Object value;

    public SimpleResult(Type type, String message, Object value) {
        this.type = type;
        this.message = message;
        this.value = value;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public Object getValue() {
        return value;
    }
}

/*
 * Holds one raw value operand, possibly null, which validation later parses according to the kind
 * of the criterion's field.
 */
package com.im.df.api.dml;

/**
 * A value operand, as the user gave it (mostly text).
 */
public final class DFTermValue implements DFTerm {

    private final Object value;

    public DFTermValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    /** The plain value text, as the widgets show it. */
    @Override
    public String toString() {
        return value == null ? "" : value.toString();
    }
}

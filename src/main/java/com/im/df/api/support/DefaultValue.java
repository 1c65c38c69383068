/*
 * Holds a new field's default as trimmed text, or null when there is none.
 */
package com.im.df.api.support;

/**
 * The value a new field gets in rows that exist when it is added, and in new rows.
 */
public final class DefaultValue {

    private final String text;

    private DefaultValue(String text) {
        this.text = text;
    }

    /** A default value typed as text; blank text means no default. */
    public static DefaultValue createForString(String text) {
        // "  42 " gives "42", while null, "" and "   " all give null.
        return new DefaultValue(text == null || text.trim().isEmpty() ? null : text.trim());
    }

    /** The text, or null when there is no default. */
    public String getText() {
        return text;
    }
}

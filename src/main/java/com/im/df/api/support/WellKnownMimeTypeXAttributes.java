/*
 * Maps well-known MIME types to display names read from the bundle, in both directions; lookups
 * run over values() in declaration order.
 */
package com.im.df.api.support;

import org.openide.util.NbBundle;

/**
 * The MIME types that URL and binary fields may declare.
 */
public enum WellKnownMimeTypeXAttributes {

    UNKNOWN("application/octet-stream"),
    IMAGE("image/*"),
    HTML("text/html"),
    TEXT("text/plain"),
    PDF("application/pdf");

    private final String key;

    WellKnownMimeTypeXAttributes(String key) {
        this.key = key;
    }

    public String getDisplayName() {
        // Reads the bundle key made of "MimeType." plus the constant name, e.g. "MimeType.PDF".
        return NbBundle.getMessage(WellKnownMimeTypeXAttributes.class, "MimeType." + name());
    }

    /** The display name of a MIME type, or the type itself when it is not well known. */
    public static String getDisplayName(String key) {
        for (WellKnownMimeTypeXAttributes m : values()) {
            if (m.key.equals(key)) {
                return m.getDisplayName();
            }
        }
        return key;
    }

    public static String[] getDisplayNames() {
        return getDisplayNames(values());
    }

    public static String[] getDisplayNames(WellKnownMimeTypeXAttributes... types) {
        String[] names = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            names[i] = types[i].getDisplayName();
        }
        return names;
    }

    /** The MIME type with the display name, or null. */
    public static Object findKeyByDisplayName(String displayName) {
        // Returns the key of the first constant whose display name matches, so display names must
        // be distinct to map back; returns null when none matches.
        for (WellKnownMimeTypeXAttributes m : values()) {
            if (m.getDisplayName().equals(displayName)) {
                return m.key;
            }
        }
        return null;
    }
}

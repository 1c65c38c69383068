/*
 * An immutable pair of MIME type and text; only the Groovy type has a display name.
 */
package com.im.ijcs.api.ddl.dto;

import org.openide.util.NbBundle;

/**
 * The stored form of a script: its MIME type and its text.
 */
public final class ScriptXml {

    /** Groovy scripts of the program. */
    public static final String MIME_GROOVY = "text/ijc-groovy";

    private final String mimeType;
    private final String content;

    public ScriptXml(String mimeType, String content) {
        this.mimeType = mimeType;
        this.content = content;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getContent() {
        return content;
    }

    /** The name of a script MIME type shown to the user. */
    public static String mimeTypeToString(String mimeType) {
        // Any other type, null included, is returned unchanged.
        return MIME_GROOVY.equals(mimeType) ? NbBundle.getMessage(ScriptXml.class, "MIME_GROOVY") : mimeType;
    }
}

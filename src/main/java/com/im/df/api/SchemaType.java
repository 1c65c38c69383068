/*
 * Names the two database kinds; each has a permanent index that also picks its schema icon.
 */
package com.im.df.api;

import com.im.commons.ui.util.CommonImageUtilities;

import java.awt.Image;

/**
 * The kind of database a schema lives in. The permanent index is stored and never changes.
 */
public enum SchemaType {

    /** The local database: embedded Derby in a folder. */
    LOCAL(0),
    /** A database on a server, reached by its JDBC URL. */
    REMOTE(1);

    private final int permanentIndex;

    SchemaType(int permanentIndex) {
        this.permanentIndex = permanentIndex;
    }

    public int getPermanentIndex() {
        return permanentIndex;
    }

    public Image getImage() {
        // Uses the closed icon of the type, not the open or the broken one.
        return CommonImageUtilities.getSchemaIcon(permanentIndex, false, false);
    }

    public static SchemaType forUrl(String url) {
        return url.startsWith("jdbc:derby:") && !url.startsWith("jdbc:derby://") ? LOCAL : REMOTE;
    }
}

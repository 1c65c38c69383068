/*
 * Wraps a file or folder kept as an absolute path, so getFolder can walk up to the root even when
 * a relative path was given.
 */
package com.im.ijc.core.api.cookie;

import java.io.File;

/**
 * A file or folder of a project on disk, such as the connection file of an open schema.
 */
public final class SchemaDataObject {

    private final File file;

    public SchemaDataObject(File file) {
        // Making it absolute here lets the parent of new File("a.ijs") be the working folder
        // rather than null.
        this.file = file.getAbsoluteFile();
    }

    public String getName() {
        return file.getName();
    }

    /** The folder holding this one, or null at the root. */
    public SchemaDataObject getFolder() {
        File parent = file.getParentFile();
        return parent == null ? null : new SchemaDataObject(parent);
    }
}

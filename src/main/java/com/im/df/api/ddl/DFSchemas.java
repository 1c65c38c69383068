/*
 * Static helpers over schemas; find resolves any item to its schema by treating a schema as its
 * own owner.
 */
package com.im.df.api.ddl;

/**
 * Helpers for schemas.
 */
public final class DFSchemas {

    private DFSchemas() {
    }

    /** The schema of an item; a schema is its own. */
    public static DFSchema find(DFItem item) {
        // A null item fails the instanceof test and then throws on getSchema.
        return item instanceof DFSchema ? (DFSchema) item : item.getSchema();
    }

    /** Whether the schema is one of the sample projects shipped with the program; none are. */
    public static boolean isSampleProject(DFSchema schema) {
        return false;
    }
}

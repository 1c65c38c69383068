/*
 * Holds listeners to be told when a schema opens, in a static list shared by the whole program.
 * SchemaOpener calls fireSchemaInit once the schema is registered and shown.
 */
package com.im.ijc.core.api.util;

import com.im.df.api.DFSchemaProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered listeners when a schema has been opened.
 */
public final class SchemaInitManager {

    /**
     * Copy-on-write lets a listener add or remove listeners while an event is being sent; the
     * running loop still sees the list as it was when sending began.
     */
    private static final List<SchemaInitListener> LISTENERS = new CopyOnWriteArrayList<>();

    private SchemaInitManager() {
    }

    public static void addSchemaInitListener(SchemaInitListener listener) {
        LISTENERS.add(listener);
    }

    public static void removeSchemaInitListener(SchemaInitListener listener) {
        LISTENERS.remove(listener);
    }

    public static void fireSchemaInit(DFSchemaProvider provider) {
        // Listeners run on the caller's thread in the order they were added; an exception from one
        // stops the rest from being told.
        for (SchemaInitListener l : LISTENERS) {
            l.onSchemaInit(provider);
        }
    }
}

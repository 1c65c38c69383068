/*
 * Keeps a single, program-wide list of schema cookies. SchemaOpener adds a cookie when a schema
 * opens, and its disconnect listener removes it. Readers get only the connected schemas.
 */
package com.im.ijc.core.api.util;

import com.im.ijc.core.api.cookie.SchemaProviderCookie;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The schemas known to the program explorer.
 */
public final class SchemaProviders {

    private static final SchemaProviders DEFAULT = new SchemaProviders();

    /**
     * Copy-on-write lets cookies be added or removed while getSchemaProviders is looping.
     */
    private final List<SchemaProviderCookie> cookies = new CopyOnWriteArrayList<>();

    private SchemaProviders() {
    }

    public static SchemaProviders getSchemaProviders() {
        return DEFAULT;
    }

    /**
     * @param connect whether schemas that are not open are opened; when false only the open ones
     *     are listed
     */
    public List<SchemaProviderCookie> getSchemaProviders(boolean connect) {
        List<SchemaProviderCookie> result = new ArrayList<>();
        // Each cookie is asked for its provider; with connect true this may open a closed schema
        // before its state is checked.
        for (SchemaProviderCookie c : cookies) {
            if (c.getSchemaProvider(connect).getState().isConnected()) {
                result.add(c);
            }
        }
        // A new list on every call, so callers may change it freely.
        return result;
    }

    /**
     * The same cookie can be added twice; remove then takes out only one copy.
     */
    public void add(SchemaProviderCookie cookie) {
        cookies.add(cookie);
    }

    public void remove(SchemaProviderCookie cookie) {
        cookies.remove(cookie);
    }
}

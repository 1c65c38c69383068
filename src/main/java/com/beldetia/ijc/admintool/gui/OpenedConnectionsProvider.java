/*
 * Collects a connection for each schema open in the program's explorer. A provider whose schema is
 * not loaded is skipped. Connections equal to one already collected are dropped, and the list
 * keeps the order in which the providers are found.
 */
package com.beldetia.ijc.admintool.gui;

import com.im.df.api.DFSchemaProvider;
import com.im.df.api.ddl.DFSchema;
import com.im.ijc.core.api.cookie.SchemaProviderCookie;
import com.im.ijc.core.api.util.SchemaProviders;

import java.util.ArrayList;
import java.util.List;

/**
 * The connections of the schemas open in the program explorer, labelled with the schema name.
 */
final class OpenedConnectionsProvider {

    private OpenedConnectionsProvider() {
    }

    /**
     * Builds a new list on each call, so callers may change it freely.
     */
    static List<Connection> getConnections() {
        List<Connection> result = new ArrayList<>();
        for (SchemaProviderCookie cookie : SchemaProviders.getSchemaProviders().getSchemaProviders(false)) {
            Connection conn = getConnection(cookie.getSchemaProvider(false));
            // Duplicates are found through Connection.equals, so two providers with equal
            // connections give one entry.
            if (conn != null && !result.contains(conn)) {
                result.add(conn);
            }
        }
        return result;
    }

    /** The connection of the provider's schema, or null when the schema is not open. */
    static Connection getConnection(DFSchemaProvider provider) {
        // A null schema in the provider's state means it is not open, and the method returns null
        // so the caller skips it.
        DFSchema schema = provider.getState().getSchema();
        if (schema == null) {
            return null;
        }
        // The URL, user and password come from the provider, and the label comes from the schema's
        // name.
        return new Connection(provider.getDbUrl(), provider.getDbUsername(), provider.getDbPassword(), false, null,
                schema.getName(), true, true, Connection.ConnectionStatus.NOT_CONNECTED, true);
    }
}

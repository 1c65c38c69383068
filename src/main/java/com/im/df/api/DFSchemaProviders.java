/*
 * Helpers for schema providers; disconnectSchema disconnects only a connected provider and
 * otherwise does nothing.
 */
package com.im.df.api;

/**
 * Helpers for schema providers.
 */
public final class DFSchemaProviders {

    private DFSchemaProviders() {
    }

    public static void disconnectSchema(DFSchemaProvider provider) {
        if (provider.getState().isConnected()) {
            provider.disconnect();
        }
    }
}

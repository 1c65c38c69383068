/*
 * Callback run by SchemaInitManager after a schema has been opened and registered.
 */
package com.im.ijc.core.api.util;

import com.im.df.api.DFSchemaProvider;

/**
 * Told when a schema has been opened in the program.
 */
public interface SchemaInitListener {

    void onSchemaInit(DFSchemaProvider schemaProvider);
}

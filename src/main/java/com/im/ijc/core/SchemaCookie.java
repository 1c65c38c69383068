/*
 * Lets the program open a schema: a database schema provider together with its connection (.ijs)
 * file, connecting on demand.
 */
package com.im.ijc.core;

import com.im.df.api.DFSchemaProvider;
import com.im.ijc.core.api.cookie.SchemaDataObject;
import com.im.ijc.core.api.cookie.SchemaProviderCookie;
import com.im.df.impl.db.sprovider.DBSchemaProviderImpl;

import java.io.File;

/**
 * A schema opened by the program, with its connection file.
 */
final class SchemaCookie implements SchemaProviderCookie {

    private final DBSchemaProviderImpl provider;
    private final File ijsFile;

    SchemaCookie(DBSchemaProviderImpl provider, File ijsFile) {
        this.provider = provider;
        this.ijsFile = ijsFile;
    }

    @Override
    public DFSchemaProvider getSchemaProvider(boolean connect) {
        // Connects only when the caller asks for it and the provider is not already connected.
        // Otherwise the provider is returned as it is.
        if (connect && !provider.getState().isConnected()) {
            provider.connect(new StepDialogs());
        }
        return provider;
    }

    @Override
    public SchemaDataObject getDataObject() {
        // A new data object around the same file on each call.
        return new SchemaDataObject(ijsFile);
    }
}

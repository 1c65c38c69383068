package com.beldetia.ijc.scriptsynchronizer;

import com.google.common.collect.Lists;
import com.im.df.api.DFSchemaProvider;
import com.im.df.api.ddl.DFSchema;
import com.im.ijc.core.api.cookie.SchemaProviderCookie;
import com.im.ijc.core.api.util.SchemaProviders;

import java.util.List;

/**
 * Static helper only; the private constructor prevents instances.
 */
public final class OpenedSchemaProvider {

    private OpenedSchemaProvider() {

    }

    /**
     * Builds one entry per schema provider; the project name is the folder two levels above the
     * provider's data object.
     */
    public static List<DFSchemaDO> getOpenedSchemas() {
        final List<DFSchemaDO> schemas = Lists.<DFSchemaDO>newArrayList();
        final List<SchemaProviderCookie> schemaProviders = SchemaProviders.getSchemaProviders().getSchemaProviders(false);
        for (SchemaProviderCookie providerCookie : schemaProviders) {
            final DFSchemaProvider schemaProvider = providerCookie.getSchemaProvider(false);
            final DFSchema schema = schemaProvider.getState().getSchema();
            final String projectName = providerCookie.getDataObject().getFolder().getFolder().getName();
            final DFSchemaDO schemaDO = new DFSchemaDO(schema, projectName);
            schemas.add(schemaDO);
        }

        return schemas;
    }
}

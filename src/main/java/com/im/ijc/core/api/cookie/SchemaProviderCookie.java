package com.im.ijc.core.api.cookie;

import com.im.df.api.DFSchemaProvider;

/**
 * A schema known to the program: its connection file and its provider.
 */
public interface SchemaProviderCookie {

    /**
     * @param connect whether to open the schema when it is not open yet
     */
    DFSchemaProvider getSchemaProvider(boolean connect);

    /** The schema's connection file. */
    SchemaDataObject getDataObject();
}

package com.im.df.api.ddl;

import com.im.df.api.DFSchemaProvider;

/**
 * A program schema: the entities, relationships, data trees and scripts kept in one database.
 */
public interface DFSchema extends DFItem {

    DFSchemaProvider getSchemaProvider();
}

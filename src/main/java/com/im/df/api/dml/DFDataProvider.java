/*
 * Gives access to the rows of a schema's entities: one entity data provider per entity, which here
 * only produces a statistics text.
 */
package com.im.df.api.dml;

import com.im.df.api.ddl.DFEntity;

/**
 * Reads the data of a schema.
 */
public interface DFDataProvider {

    EntityDataProvider getEntityDataProvider(DFEntity entity);

    /** Reads the rows of one entity. */
    interface EntityDataProvider {

        /** A text about the rows of the entity (row count and the like), computed from its table. */
        String generateStatistics();
    }
}

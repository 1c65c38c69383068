/*
 * Root of one database's program schema. It holds the containers of entities, relationships and
 * data trees and owns the scripts. It exposes two locks, one for schema changes and one for items
 * the user makes, plus the data provider for reading rows and a lookup of any item by id and
 * class.
 */
package com.im.df.api.ddl;

import com.im.commons.progress.DFLockable;
import com.im.df.api.DFSchemaProvider;
import com.im.df.api.dml.DFDataProvider;

/**
 * A program schema: the entities, relationships, data trees and scripts kept in one database.
 */
public interface DFSchema extends DFItem, DFScriptsOwner {

    DFSchemaProvider getSchemaProvider();

    DFItems<DFEntity> getEntities();

    DFItems<DFRelationship> getRelationships();

    DFItems<DFDataTree> getDataTrees();

    /** The lock of the schema itself. */
    DFLockable getLockable();

    /** The lock under which the user creates items of his own (views, lists, queries, scripts). */
    DFLockable getUserLockable();

    DFDataProvider getDataProvider();

    /**
     * @return the item of the schema with the id, or null when there is none of that class
     */
    <T> T findItemById(String id, Class<T> clazz);
}

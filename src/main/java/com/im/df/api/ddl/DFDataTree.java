/*
 * Models a data tree as vertices, each holding an entity and edges that lead through a
 * relationship, walked in a given direction, to child vertices, starting at the root vertex.
 */
package com.im.df.api.ddl;

import java.util.List;

/**
 * A tree of entities joined by relationships, from a root entity; it holds the views, lists,
 * queries and scripts made for it.
 */
public interface DFDataTree extends DFItem, DFScriptsOwner {

    Vertex getRootVertex();

    DFItems<DFView> getViews();

    DFItems<DFItem> getLists();

    DFItems<DFItem> getQueries();

    /** An entity of the tree. */
    interface Vertex {

        DFEntity getEntity();

        /** The edges to the children. */
        List<Edge> getEdges();
    }

    /** A relationship of the tree, from a parent vertex to a child. */
    interface Edge {

        /**
         * Which way the relationship is walked, from parent to child.
         */
        DFRelationship.Direction getRelationshipDir();

        Vertex getDestination();
    }
}

/*
 * A count operand that holds the path of relationship directions from the root entity; the array
 * is cloned on the way in and on the way out, so callers can't change it.
 */
package com.im.df.api.dml;

import com.im.df.api.ddl.DFRelationship;

import java.util.StringJoiner;

/**
 * The number of rows related to a root row through a path of relationships.
 */
public final class DFTermCount implements DFTerm {

    private final DFRelationship.Direction[] pathFromRoot;

    public DFTermCount(DFRelationship.Direction[] pathFromRoot) {
        this.pathFromRoot = pathFromRoot.clone();
    }

    public DFRelationship.Direction[] getPathFromRoot() {
        return pathFromRoot.clone();
    }

    @Override
    public String toString() {
        // Each step adds its destination entity name, so a two-step path ending in Batches and
        // then Tests prints COUNT(Batches/Tests).
        StringJoiner path = new StringJoiner("/", "COUNT(", ")");
        for (DFRelationship.Direction dir : pathFromRoot) {
            path.add(dir.getDestField().getEntity().getName());
        }
        return path.toString();
    }
}

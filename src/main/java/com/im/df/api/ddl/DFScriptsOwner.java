/*
 * Common view of schemas and data trees as holders of named script containers.
 */
package com.im.df.api.ddl;

/**
 * Holds scripts: a schema or a data tree.
 */
public interface DFScriptsOwner {

    String getName();

    DFItems<DFScript> getScripts();
}

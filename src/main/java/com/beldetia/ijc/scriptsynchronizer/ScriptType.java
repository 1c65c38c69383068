/*
 * Kinds of script handled, each stored differently in the schema.
 */
package com.beldetia.ijc.scriptsynchronizer;

public enum ScriptType {
    SCHEMA_INIT_SCRIPT,
    SCHEMA_SCRIPT,
    DATA_TREE_SCRIPT,
    BUTTON_SCRIPT
}

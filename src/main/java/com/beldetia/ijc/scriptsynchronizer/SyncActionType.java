/*
 * Per-row direction; sync acts only on IMPORT and EXPORT.
 */
package com.beldetia.ijc.scriptsynchronizer;

public enum SyncActionType {
    IMPORT,
    EXPORT,
    EQUALS,
    NOTHING
}

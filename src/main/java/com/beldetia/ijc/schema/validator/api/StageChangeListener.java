/*
 * Callback for a stage's start (start true) and end (false).
 */
package com.beldetia.ijc.schema.validator.api;

/**
 * Told when a stage starts and ends.
 */
public interface StageChangeListener {

    void onChange(Stage<?> stage, boolean start);
}

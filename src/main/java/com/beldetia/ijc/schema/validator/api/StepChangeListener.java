/*
 * Callback for a step's start (start true) and end (false).
 */
package com.beldetia.ijc.schema.validator.api;

/**
 * Told when a step starts and ends.
 */
public interface StepChangeListener {

    void onChange(Step<?> step, boolean start);
}

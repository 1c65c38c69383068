/*
 * Declares a step that runs on demand, keeps its result and duration, and reports the progress of
 * its checks to added consumers. A failing critical step stops the stage that holds it.
 */
package com.beldetia.ijc.schema.validator.api;

import java.util.function.BiConsumer;

/**
 * One check or a series of checks of a stage.
 *
 * @param <T> the type of what the step produces
 */
public interface Step<T> {

    String getName();

    /** Whether the stage stops when this step fails. */
    boolean isCritical();

    /** Runs the step and keeps the result. */
    StepResult run();

    /** The result of the run, or null before it. */
    StepResult getResult();

    /** How long the run took, in milliseconds. */
    long getDuration();

    /**
     * Adds a consumer told after each check of the step, with the number of checks done and their
     * total (-1 when not known).
     */
    void onCheckFinish(BiConsumer<Integer, Integer> consumer);
}

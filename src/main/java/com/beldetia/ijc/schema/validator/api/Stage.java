/*
 * Declares a stage that runs its steps on one input, reports step progress through a listener, and
 * keeps its result and duration; duplicate gives an unrun copy for a new input.
 */
package com.beldetia.ijc.schema.validator.api;

/**
 * A part of a validation: steps run in order on one input.
 *
 * @param <T> the type of the input
 */
public interface Stage<T> {

    String getName();

    int getStepCount();

    /**
     * Runs the steps on the input and keeps the result.
     * @param stepListener told when each step starts and ends
     */
    StageResult run(T input, StepChangeListener stepListener);

    /** The result of the run, or null before it. */
    StageResult getResult();

    /** How long the run took, in milliseconds. */
    long getDuration();

    /** A new stage like this one, not run yet. */
    Stage duplicate();
}

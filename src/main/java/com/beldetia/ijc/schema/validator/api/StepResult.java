package com.beldetia.ijc.schema.validator.api;

import java.util.List;

/**
 * The outcome of a step.
 */
public interface StepResult extends ElementResult {

    /** The results of the single checks of the step; the step result itself when it has none. */
    List<? extends ElementResult> getCheckResults();
}

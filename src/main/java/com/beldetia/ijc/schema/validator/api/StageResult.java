package com.beldetia.ijc.schema.validator.api;

import java.util.List;

/**
 * The outcome of a stage.
 */
public interface StageResult extends ElementResult {

    /** The results of the steps that ran. */
    List<StepResult> getStepResults();
}

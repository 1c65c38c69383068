/*
 * Base of validation stages. The subclass adds its steps; run stores the input and the step
 * listener, times execute and keeps its result. execute can use runSteps and getResultMessage to
 * build a SimpleStageResult. Input, listener, result and duration are fields, so a later run
 * replaces them.
 */
package com.beldetia.ijc.schema.validator.api;

import com.beldetia.ijc.schema.validator.api.ElementResult.Type;

import java.util.ArrayList;
import java.util.List;

/**
 * A stage made of steps added by the subclass; {@link #execute()} runs them with
 * {@link #runSteps(List)} and makes the stage result.
 *
 * @param <I> the type of the input
 */
public abstract class AbstractStage<I> implements Stage<I> {

    private final String name;
    private final List<Step<?>> steps = new ArrayList<>();
    private I input;
    private StepChangeListener stepListener;
    private StageResult result;
    private long duration;

    protected AbstractStage(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    protected void addStep(Step<?> step) {
        steps.add(step);
    }

    @Override
    public int getStepCount() {
        return steps.size();
    }

    protected I getInput() {
        return input;
    }

    /** Checks the input; called by {@link #run}. */
    public abstract StageResult execute();

    @Override
    public StageResult run(I input, StepChangeListener stepListener) {
        // The input and listener must be set before execute, since getInput and runSteps read
        // them.
        this.input = input;
        this.stepListener = stepListener;
        long start = System.currentTimeMillis();
        result = execute();
        // The duration is the wall-clock milliseconds of execute alone; it stays 0, and the result
        // null, until a run returns.
        duration = System.currentTimeMillis() - start;
        return result;
    }

    @Override
    public StageResult getResult() {
        return result;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    /**
     * Runs the steps in order, up to the first critical one that fails.
     * @param out gets the result of each step run
     * @return the worst type of the results
     */
    protected Type runSteps(List<StepResult> out) {
        Type type = Type.SUCCESS;
        for (Step<?> step : steps) {
            // Needs run to have set the listener, which is called with true before each step and
            // with false after it.
            stepListener.onChange(step, true);
            StepResult r = step.run();
            out.add(r);
            stepListener.onChange(step, false);
            // The type only gets worse. When a critical step fails, the loop stops, and the steps
            // after it are neither run nor added to out.
            type = type.worst(r.getType());
            if (r.getType() == Type.FAILURE && step.isCritical()) {
                break;
            }
        }
        return type;
    }

    /** The message of a stage result: the failure or success text, with the last step's message unless all passed. */
    protected String getResultMessage(Type type, StepResult last, String okMsg, String failMsg) {
        if (type == Type.SUCCESS) {
            return okMsg;
        }
        // last must not be null unless the type is SUCCESS. For example, a failure whose last
        // message is "DB down" gives failMsg + ": DB down"; any type other than SUCCESS or FAILURE
        // takes okMsg as its prefix instead.
        return (type == Type.FAILURE ? failMsg : okMsg) + ": " + last.getMessage();
    }

    /** A stage result with the results of its steps. */
    public static class SimpleStageResult extends SimpleResult implements StageResult {

        private final List<StepResult> stepResults;

        public SimpleStageResult(Type type, String message, Object value, List<StepResult> stepResults) {
            super(type, message, value);
            this.stepResults = stepResults;
        }

        @Override
        public List<StepResult> getStepResults() {
            return stepResults;
        }
    }
}

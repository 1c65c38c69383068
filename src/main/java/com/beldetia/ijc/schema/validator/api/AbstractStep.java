/*
 * Base of validation steps. run times execute and keeps its result. execute reports progress by
 * setting the total and calling finishedCheck after each check, which passes the check number and
 * the total to every consumer registered through onCheckFinish. Two result forms are provided: a
 * single-check result that is its own check list, and a list of problems whose type is the worst
 * among them.
 */
package com.beldetia.ijc.schema.validator.api;

import com.beldetia.ijc.schema.validator.api.ElementResult.Type;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

/**
 * A step whose checks are done by {@link #execute()}; it tells of each check finished with
 * {@link #finishedCheck(int)}.
 *
 * @param <O> the type of what the step produces
 */
public abstract class AbstractStep<O> implements Step<O> {

    private final String name;
    private final boolean critical;
    /**
     * A copy-on-write list, so a consumer added during a notification does not disturb the loop
     * already in progress.
     */
    private final List<BiConsumer<Integer, Integer>> checkConsumers = new CopyOnWriteArrayList<>();
    /**
     * Stays -1 until setChecksTotal is called, and consumers receive it exactly as stored.
     */
    private int checksTotal = -1;
    private StepResult result;
    private long duration;

    protected AbstractStep(String name, boolean critical) {
        this.name = name;
        this.critical = critical;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isCritical() {
        return critical;
    }

    /** Does the checks; called by {@link #run()}. */
    public abstract StepResult execute();

    @Override
    public StepResult run() {
        long start = System.currentTimeMillis();
        result = execute();
        duration = System.currentTimeMillis() - start;
        return result;
    }

    @Override
    public StepResult getResult() {
        return result;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public void onCheckFinish(BiConsumer<Integer, Integer> consumer) {
        checkConsumers.add(consumer);
    }

    protected void setChecksTotal(int total) {
        checksTotal = total;
    }

    /** Tells the consumers that the check with the number (from 1) is done. */
    protected void finishedCheck(int check) {
        for (BiConsumer<Integer, Integer> c : checkConsumers) {
            // For example, after setChecksTotal(10), finishedCheck(3) gives each consumer (3, 10).
            c.accept(check, checksTotal);
        }
    }

    /** The result of a step that is one check. */
    public static class SimpleStepResult extends SimpleResult implements StepResult {

        public SimpleStepResult(Type type, String message, Object value) {
            super(type, message, value);
        }

        public static SimpleStepResult failResult(String message, Object value) {
            return new SimpleStepResult(Type.FAILURE, message, value);
        }

        @Override
        public List<? extends ElementResult> getCheckResults() {
            // The result itself is its only check result.
            return Collections.singletonList(this);
        }
    }

    /** The result of a step of many checks: the problems found; none means success. */
    public static class ListStepResult implements StepResult {

        private final List<ElementResult> results = new ArrayList<>();

        public void addResult(Type type, String message) {
            results.add(new SimpleResult(type, message, null));
        }

        @Override
        public Type getType() {
            // Folds Type.worst over all results, starting from SUCCESS, so an empty list is
            // SUCCESS.
            Type type = Type.SUCCESS;
            for (ElementResult r : results) {
                type = type.worst(r.getType());
            }
            return type;
        }

        @Override
        public String getMessage() {
            // Gives one message per line, in the order added; an empty list gives empty text.
            return results.stream().map(ElementResult::getMessage).collect(Collectors.joining("\n"));
        }

        @Override
        public Object getValue() {
            return null;
        }

        @Override
        public List<? extends ElementResult> getCheckResults() {
            // With no problems the result stands for itself, so the list of check results is never
            // empty.
            return results.isEmpty() ? Collections.singletonList(this) : results;
        }
    }
}

/*
 * Runs a Chemical Terms check away from the event thread after a short pause and hands the outcome
 * back on that thread. restartWithNewPrarams stores the expression and result class and schedules
 * one task per runner; validate reads the stored values when it runs and posts the message to
 * setResult, which subclasses implement.
 */
package com.im.df.util;

import com.im.df.api.capabilities.StructureEntityCapability;

import java.awt.EventQueue;

import org.openide.util.RequestProcessor;

/**
 * Checks Chemical Terms expressions in the background; each new expression replaces the one
 * waiting, and only the result for the latest one is handed to {@link #setResult(String)} on the
 * event thread.
 */
public abstract class CTValidatorRunner {

    /**
     * One processor is shared by every runner.
     */
    private static final RequestProcessor RP = new RequestProcessor(CTValidatorRunner.class);
    private static final int DELAY_MS = 200;

    private final ChemicalTermsExpressionUtils utils;
    private final StructureEntityCapability entity;
    private final RequestProcessor.Task task = RP.create(this::validate);
    /**
     * Volatile because the event thread writes these and the processor thread reads them.
     */
    private volatile String expression;
    private volatile Class<?> resultClass;

    protected CTValidatorRunner(int jchemTableType, StructureEntityCapability entity) {
        this.utils = new ChemicalTermsExpressionUtils(jchemTableType);
        this.entity = entity;
    }

    public void restartWithNewPrarams(String expression, Class<?> resultClass) {
        this.expression = expression;
        this.resultClass = resultClass;
        // Scheduling the same task again before it starts moves it 200 ms later, so quick edits
        // lead to one check after the pause.
        task.schedule(DELAY_MS);
    }

    private void validate() {
        // Read once, so the check and the later comparison use the same text.
        String expr = expression;
        String result = utils.validateExpression(expr, resultClass, true, entity);
        EventQueue.invokeLater(() -> {
            // A result is dropped when the expression changed during the check, so an older
            // message never replaces a newer one.
            if (expr.equals(expression)) {
                setResult(result);
            }
        });
    }

    /** The result: null when the expression is valid, else the error message. */
    protected abstract void setResult(String errorMessage);
}

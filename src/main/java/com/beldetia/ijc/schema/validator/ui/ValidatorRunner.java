/*
 * Runs a SchemaValidator as a Runnable and reports its progress to a feedback environment and to a
 * step progress bar. The constructor adds the IJC customization stage and registers schema, stage
 * and step listeners. Each listener posts its UI work through invokeInAwtOrLater, so Swing
 * components and feedback are updated on the event thread. Running state, cancellation requests
 * and failures are published as the property changes PROP_RUNNING, PROP_CANCEL and PROP_FAILED.
 * The stage name recorded by the stage listener is reused in the step listener's progress text,
 * and the step listener counts finished steps to advance the overall progress.
 */
package com.beldetia.ijc.schema.validator.ui;

import com.beldetia.ijc.schema.validator.api.ElementResult;
import com.beldetia.ijc.schema.validator.api.SchemaChangeListener;
import com.beldetia.ijc.schema.validator.api.Stage;
import com.beldetia.ijc.schema.validator.api.StageChangeListener;
import com.beldetia.ijc.schema.validator.api.StageResult;
import com.beldetia.ijc.schema.validator.api.Step;
import com.beldetia.ijc.schema.validator.api.StepChangeListener;
import com.beldetia.ijc.schema.validator.api.StepResult;
import com.beldetia.ijc.schema.validator.impl.IjcCustomizationStage;
import com.beldetia.ijc.schema.validator.impl.SchemaValidator;
import com.im.commons.progress.DFEnvironmentRO;
import com.im.commons.progress.DFFeedback;
import com.im.commons.ui.UIUtilities;
import com.im.ijcs.api.ddl.dto.SchemaInfo;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.time.Duration;
import java.util.function.BiConsumer;

import javax.swing.JProgressBar;

public final class ValidatorRunner implements Runnable {

    private final SchemaValidator validator;
    private final DFEnvironmentRO env;
    private final PropertyChangeSupport pcs;
    private final JProgressBar stepProgress;
    /**
     * volatile because run, isRunning and cancel may be called from different threads.
     */
    private volatile boolean isRunning = false;
    /**
     * Written on the event thread when a stage starts and read when a step starts, so both names
     * can appear in the progress message.
     */
    private volatile String lastStageName = null;

    public final static String PROP_RUNNING = "running";
    public final static String PROP_CANCEL = "canceled";
    public final static String PROP_FAILED = "failed";

    public ValidatorRunner(SchemaValidator validator,
            DFEnvironmentRO env, JProgressBar stepProgress) {
        // The listener registrations chain on the validator returned by addStage, and that chained
        // validator is the one kept and executed.
        this.validator = validator
                .addStage(new IjcCustomizationStage("IJC Customization validation"))
                .onSchemaChange(new SchemaChangeListenerImpl())
                .onStageChange(new StageChangeListenerImpl())
                .onStepChange(new StepChangeListenerImpl());
        this.env = env;
        this.pcs = new PropertyChangeSupport(this);
        this.stepProgress = stepProgress;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }

    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void run() {
        // A run call made while a validation is active does nothing.
        if (!isRunning()) {
            startValidation();
        }
    }

    public void cancel() {
        if (isRunning()) {
            // This only notifies listeners. In this class, validator.cancel is called only from
            // the step listener, once the feedback reports cancellation.
            pcs.firePropertyChange(PROP_CANCEL, null, null);
        }
    }

    private void startValidation() {
        isRunning = true;
        pcs.firePropertyChange(PROP_RUNNING, false, true);
        DFFeedback feedback = env.getFeedback();
        try {
            // The first total is the validator's total step count. On the first schema event, the
            // schema listener replaces it with setup steps plus schema count times validation
            // steps, for example 2 + 3 × 5 = 17.
            feedback.switchToDeterminate(validator.totalStepCount());
            validator.execute();
            // Reached only when execute returns normally; it sets the bar to a painted 100%
            // whatever the last check count was.
            UIUtilities.invokeInAwtOrLater(() -> {
                stepProgress.setIndeterminate(false);
                stepProgress.setStringPainted(true);
                stepProgress.setString("100%");
            });
        } catch (Exception ex) {
            // Any exception is passed to listeners as the new value of PROP_FAILED instead of
            // being rethrown.
            pcs.firePropertyChange(PROP_FAILED, null, ex);
        } finally {
            // Cleared before the final event, so listeners that react to running=false see
            // isRunning() return false.
            isRunning = false;
            feedback.finish();
            pcs.firePropertyChange(PROP_RUNNING, true, false);
        }
    }

    private class SchemaChangeListenerImpl implements SchemaChangeListener {

        /**
         * Read and set only inside the event-thread lambda, so the recalculated total is applied
         * once per runner.
         */
        private boolean progressSet = false;

        @Override
        public void onChange(SchemaInfo schema, boolean start, int index, int total) {
            UIUtilities.invokeInAwtOrLater(() -> {
                DFFeedback feedback = env.getFeedback();
                if (!progressSet) {
                    progressSet = true;
                    int count = validator.setupStepCount() + total * validator.validationStepCount();
                    feedback.switchToDeterminate(count);
                }
                if (start) {
                    feedback.addMessage(DFFeedback.Type.INFO,
                            "=== Validating schema '" + schema.getName() + "', id " + schema.getId() + " ===\n\n", null);
                } else {
                    feedback.addMessage(DFFeedback.Type.INFO,
                            "Schema validation done [" + index + " / " + total + "]\n\n", null);
                }
            });
        }
    }

    private class StageChangeListenerImpl implements StageChangeListener {

        @Override
        public void onChange(Stage<?> stage, boolean start) {
            UIUtilities.invokeInAwtOrLater(() -> {
                DFFeedback feedback = env.getFeedback();
                if (start) {
                    lastStageName = stage.getName();
                    feedback.addMessage(DFFeedback.Type.INFO,
                            "Running stage '" + lastStageName + "'...\n", null);
                } else {
                    // Read when the stage ends; the cast expects getResult to yield a StageResult.
                    StageResult result = (StageResult) stage.getResult();
                    ElementResult.Type type = result.getType();
                    String duration = formatDuration(stage.getDuration(), true);
                    feedback.addMessage(DFFeedback.Type.INFO, "  ** " + type + " ** " + duration + "\n\n", null);
                }
            });
        }
    }

    private class StepChangeListenerImpl implements StepChangeListener {

        /**
         * Counts finished steps across all stages and schemas. It is the absolute value passed to
         * feedback.progress, measured against the total set by the schema listener.
         */
        private int currentStep = 0;

        @Override
        public void onChange(Step<?> step, boolean start) {
            if (start) {
                // A new check listener is attached on the calling thread each time a step starts,
                // so the step bar follows that step's own check counts.
                step.onCheckFinish(new CheckFinishListener());
            }
            UIUtilities.invokeInAwtOrLater(() -> {
                DFFeedback feedback = env.getFeedback();
                if (start) {
                    String name = step.getName();
                    feedback.addMessage(DFFeedback.Type.INFO, "  Step '" + name + "': ", null);
                    feedback.addMessage(DFFeedback.Type.PROGRESS_MESSAGE, "Running '" + lastStageName + "' / '" + name + "'", null);
                } else {
                    StepResult result = (StepResult) step.getResult();
                    ElementResult.Type type = result.getType();
                    String duration = formatDuration(step.getDuration(), true);
                    feedback.addMessage(DFFeedback.Type.INFO, type + " " + duration + "\n", null);
                    // A non-success result adds the step message as a warning when the type is
                    // WARNING, and as an error for any other non-success type.
                    if (type != ElementResult.Type.SUCCESS) {
                        DFFeedback.Type feedbackType = type == ElementResult.Type.WARNING
                                ? DFFeedback.Type.WARNING : DFFeedback.Type.ERROR;
                        feedback.addMessage(feedbackType, result.getMessage() + "\n", null);
                    }
                    currentStep++;
                    feedback.progress(currentStep);
                    // Cancellation is polled only after a step finishes, so a running step
                    // completes before validator.cancel is called.
                    if (feedback.isCancelled()) {
                        validator.cancel();
                        feedback.addMessage(DFFeedback.Type.INFO, "\n\n VALIDATION CANCELLED", null);
                    }
                }
            });
        }
    }

    private class CheckFinishListener implements BiConsumer<Integer, Integer> {

        @Override
        public void accept(Integer current, Integer total) {
            UIUtilities.invokeInAwtOrLater(() -> {
                // A total of -1 switches the bar to indeterminate with no text. Otherwise a call
                // with 3 and 10 sets maximum 10, value 3 and the text "3 / 10".
                if (total == -1) {
                    stepProgress.setIndeterminate(true);
                    stepProgress.setStringPainted(false);
                } else {
                    stepProgress.setIndeterminate(false);
                    stepProgress.setStringPainted(true);
                    stepProgress.setMaximum(total);
                    stepProgress.setValue(current);
                    stepProgress.setString(current + " / " + total);
                }
            });
        }
    }

    /**
     * Formats only the non-zero parts: 3723004 ms gives "1 h 2 m 3 s 4 ms", and 1500 gives "1 s
     * 500 ms". 0 gives an empty string, which stays empty rather than "()" when brackets are
     * requested. Whole days are dropped, because toHoursPart returns the hour within a day.
     */
    public static String formatDuration(long millis, boolean brackets) {
        Duration duration = Duration.ofMillis(millis);
        int seconds = duration.toSecondsPart();
        int minutes = duration.toMinutesPart();
        int hours = duration.toHoursPart();
        int ms = duration.toMillisPart();
        String txt  = (hours > 0 ? hours + " h " : "")
                + (minutes > 0 ? minutes + " m " : "")
                + (seconds > 0 ? seconds + " s " : "")
                + (ms > 0 ? ms + " ms" : "");
        if (brackets) {
            return txt.isEmpty() ? "" : "(" + txt + ")";
        } else {
            return txt;
        }
    }
}

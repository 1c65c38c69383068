/*
 * Runs a schema validation of the chosen IJS file on a shared background RequestProcessor and
 * shows its progress twice: in a progress panel inside the wizard dialog and in a NetBeans
 * progress handle with an output window. readSettings builds the validator and runner from wizard
 * properties, registers both listeners, starts the handle and only then posts the runner.
 * RunnerListener moves runner events onto the AWT thread via UIUtilities and writes a header,
 * footer, statistics and verdict into the foreground feedback. FgFeedbackListener copies every
 * feedback event to the progress handle and the output window until "finish" detaches it.
 */
package com.beldetia.ijc.schema.validator.ui;

import com.beldetia.ijc.schema.validator.api.ElementResult;
import com.beldetia.ijc.schema.validator.impl.SchemaValidator;
import com.google.common.base.Preconditions;
import com.im.commons.progress.DFFeedback;
import com.im.commons.ui.UIUtilities;
import com.im.commons.ui.wizard.WizardPanel;
import com.im.ijc.core.api.util.ProgressPanelEnvironmentRO;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import javax.swing.AbstractAction;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.ErrorManager;
import org.openide.WizardDescriptor;
import org.openide.util.Cancellable;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;

/**
 * Second step: background validation running.
 */
final class ValidatorWizardPanel2 extends WizardPanel implements WizardDescriptor.FinishablePanel<WizardDescriptor> {
    /** Background processor for the validations. */
    private static final RequestProcessor RP =
            new RequestProcessor(NbBundle.getMessage(ValidatorWizardPanel2.class, "SchemaValidator_Title"), 10);

    /**
     * Created lazily by getComponent, and readSettings dereferences it, so getComponent must run
     * before readSettings.
     */
    private ValidatorVisualPanel2 component;
    /** GUI for the validation's progress components placed on foreground. */
    private ProgressPanelEnvironmentRO fgProgress;
    /** GUI for the validation's progress components placed on background. */
    private ProgressHandle bgProgress;
    /** Name of the IJS file being validated. */
    private volatile String ijsFileName;
    /** Validator. */
    private volatile SchemaValidator validator;
    /** Validation runner. */
    private volatile ValidatorRunner runner;
    /** Active dialog we're in. */
    private Dialog dialog;
    /** Object representing its output windows. */
    private InputOutput inputOutput;

    @Override
    public Component getComponent() {
        if (component == null) {
            component = new ValidatorVisualPanel2(this);
            component.setName(NbBundle.getMessage(ValidatorWizardPanel2.class, "ValidatorWizardPanel2.name"));
        }

        return component;
    }

    @Override
    public boolean isValid() {
        // The panel stays invalid while validation runs and again after storeSettings clears the
        // runner, so Finish is enabled only between the end of a run and leaving the step.
        return runner != null && runner.isRunning() == false;
    }

    @Override
    public boolean isFinishPanel() {
        return isValid();
    }

    @Override
    public void readSettings(WizardDescriptor wd) {
        // The "dialog" and "ijsFile" properties must be set by earlier steps, and a missing
        // ijsFile fails with NullPointerException at getName.
        dialog = (Dialog) wd.getProperty("dialog");
        File ijsFile = (File) wd.getProperty("ijsFile");
        ijsFileName = ijsFile.getName();
        Boolean value = (Boolean)wd.getProperty("warnAboutUnusedItems");
        // A missing or null flag counts as false.
        boolean warnAboutUnusedItems = value != null && value.booleanValue();
        value = (Boolean)wd.getProperty("validateAllSchemas");
        boolean validateAllSchemas = value != null && value.booleanValue();

        validator = new SchemaValidator(ijsFile, warnAboutUnusedItems, validateAllSchemas);
        // The runner reports through the shared foreground progress panel and the visual panel's
        // step progress.
        runner = new ValidatorRunner(validator, getFgProgress(), component.getStepProgress());
        // Will be available in the next panels
        wd.putProperty("runner", runner);

        // Register listeners
        runner.addPropertyChangeListener(new RunnerListener(ijsFile, warnAboutUnusedItems));
        // Both listeners and the handle are set up before the runner is posted, so no early event
        // from the run is missed.
        getFgProgress().getFeedback().addPropertyChangeListener(new FgFeedbackListener());
        // The precondition inside throws IllegalStateException if readSettings runs a second time
        // on this instance.
        initBgProgress();

        // Run the validation on the background
        RP.post(runner);
    }

    @Override
    public void storeSettings(WizardDescriptor wd) {
        // Clearing runner makes isValid false and turns the handle's cancel into a no-op, while
        // the runner stays reachable through the wizard's "runner" property.
        runner = null;
    }

    void runOnBackground() {
        // Closing the dialog does not stop the run: it continues on RP and is followed through the
        // progress handle and the output window.
        dialog.dispose();
        getInputOutput().select();
    }

    ProgressPanelEnvironmentRO getFgProgress() {
        if (fgProgress == null) {
            fgProgress = new ProgressPanelEnvironmentRO(NbBundle.getMessage(ValidatorWizardPanel2.class, "SchemaValidator_Title"), true, false);
        }
        return fgProgress;
    }

    private void initBgProgress() {
        // One handle per panel instance, matching the single call from readSettings.
        Preconditions.checkState(bgProgress == null, "BG progress already exists");
        final String progressTitle = NbBundle.getMessage(ValidatorWizardPanel2.class, "MSG_Validation", ijsFileName);
        bgProgress = ProgressHandleFactory.createHandle(progressTitle, new Cancellable() {
            @Override
            public boolean cancel() {
                // The runner may already be null after storeSettings; returning true tells the
                // handle the cancel request is accepted in either case.
                if (runner != null) {
                    runner.cancel();
                }
                // Yes, actually cancel
                return true;
                }
            }, new AbstractAction() {
            @Override public void actionPerformed(ActionEvent e) {
                // Clicking the progress handle brings the validation's output window forward.
                getInputOutput().select();
            }
        });
        bgProgress.start();
    }

    /** Caches its result in inputOutput. */
    private InputOutput getInputOutput() {
        // Uses the same title as the progress handle; passing false to getIO reuses an existing
        // output tab of that name instead of opening a new one.
        if (inputOutput == null) {
            String handlerName = NbBundle.getMessage(ValidatorWizardPanel2.class, "MSG_Validation", ijsFileName);
            inputOutput = IOProvider.getDefault().getIO(handlerName, false);
        }
        return inputOutput;
    }

    //
    // Inner classes
    //

    /** Listens on the {@link #runner} property changes. */
    private class RunnerListener implements PropertyChangeListener {
        /**
         * Kept for the start header, which prints the file path and its full text.
         */
        private final File ijsFile;
        private final boolean warnAboutUnusedItems;
        /** Time when the validation started. */
        private long startTime;

        public RunnerListener(File ijsFile, boolean warnAboutUnusedItems) {
            this.ijsFile = ijsFile;
            this.warnAboutUnusedItems = warnAboutUnusedItems;
        }

        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            // Do not alter GUI unless we're in EDT
            UIUtilities.invokeInAwtOrLater(() -> propertyChangeInEDT(evt));
        }

        private void propertyChangeInEDT(PropertyChangeEvent evt) {
            String propName = evt.getPropertyName();
            // fgProgress is non-null here because readSettings called getFgProgress before this
            // listener was registered.
            DFFeedback feedback = fgProgress.getFeedback();
            if ("running".equals(propName)) {
                // Fire event so that the "Finish" button gets appropriately enabled/disabled
                fireChangeEvent();
                // Validation started or stopped
                if (evt.getNewValue().equals(Boolean.TRUE)) {
                    // Recorded when running turns true and read when it turns false to compute the
                    // total time.
                    startTime = System.currentTimeMillis();
                    // Validation just started, write initial info messages to output
                    feedback.addMessage(DFFeedback.Type.INFO, "Starting validation...\n", null);
                    if (warnAboutUnusedItems) {
                        String label = NbBundle.getMessage(ValidatorWizardPanel2.class, "LBL_WarnAboutUnusedItems");
                        feedback.addMessage(DFFeedback.Type.INFO, "- " + label + "\n", null);
                    }
                    feedback.addMessage(DFFeedback.Type.INFO, "\n", null);
                    String ijsPath = ijsFile.getAbsolutePath();
                    feedback.addMessage(DFFeedback.Type.INFO, "Using " + ijsPath + "\n", null);
                    try {
                        // Reads the whole file with the platform default charset and echoes it
                        // into the output; a read failure is rethrown unchecked on the AWT thread.
                        String content = new String(Files.readAllBytes(Paths.get(ijsPath)));
                        feedback.addMessage(DFFeedback.Type.INFO, content + "\n", null);
                    } catch (IOException ex) {
                        throw new RuntimeException("Could not read " + ijsPath, ex);
                    }
                } else if (evt.getNewValue().equals(Boolean.FALSE)) {
                    // For example, a start at 1,000 ms and an end at 4,500 ms give 3,500 ms, which
                    // formatDuration turns into the "Total time" text.
                    long duration = System.currentTimeMillis() - startTime;
                    // Signal completion of the validation to the user
                    component.enableBackgroundButton(false);
                    // Write footer to output
                    String msg = "Total time: " + ValidatorRunner.formatDuration(duration, false);
                    feedback.addMessage(DFFeedback.Type.INFO, msg + "\n", null);
                    Map<ElementResult.Type, Integer> checkStatistics = validator.getCheckStatistics();
                    feedback.addMessage(DFFeedback.Type.INFO, statisticsMsg(checkStatistics) + "\n", null);

                    ElementResult.Type result = validator.getValidationResult();
                    DFFeedback.Type type;
                    // A null result means the validator produced no verdict at all, which is
                    // reported as an error.
                    if (result == null) {
                        type = DFFeedback.Type.ERROR;
                        msg = "VALIDATION NEVER RUN";
                    } else {
                        switch (result) {
                            case SUCCESS:
                                msg = "VALIDATION SUCCESSFUL";
                                type = DFFeedback.Type.INFO;
                                break;
                            case WARNING:
                                msg = "VALIDATION WITH WARNINGS";
                                type = DFFeedback.Type.WARNING;
                                break;
                            // Any result type other than SUCCESS and WARNING is reported as a
                            // failure.
                            default:
                                msg = "VALIDATION FAILED";
                                type = DFFeedback.Type.ERROR;
                                break;
                        }
                    }
                    feedback.addMessage(type, msg + "\n", null);
                    // Detaches after completion so later runner events are ignored; if
                    // storeSettings has already nulled runner, the listener stays attached.
                    if (runner != null) {
                        runner.removePropertyChangeListener(this);
                    }
                }
            } else if ("canceled".equals(propName)) {
                // Cancel or fail the progress bars too
                feedback.addMessage(DFFeedback.Type.INFO, "Cancelling validation...", null);
                // Cancelling the foreground panel is expected to end the progress display as well.
                fgProgress.cancel();
            } else if ("failed".equals(propName)) {
                Throwable ex = (Throwable) evt.getNewValue();
                feedback.addMessage(DFFeedback.Type.ERROR, "VALIDATION FAILED WITH EXCEPTION", ex);
                // Besides the output line, the exception is passed to the platform's ErrorManager.
                ErrorManager.getDefault().notify(ex);
            }
        }

        /**
         * Walks the enum in declaration order and skips types missing from the map; with counts 3
         * and 1 for two types the result reads "T1: 3, T2: 1" after the trailing separator is
         * removed.
         */
        private static String statisticsMsg(Map<ElementResult.Type, Integer> checkStatistics) {
            StringBuilder sb = new StringBuilder();
            for (ElementResult.Type type : ElementResult.Type.values()) {
                Integer count = checkStatistics.get(type);
                if (count != null) {
                    sb.append(type.toString()).append(": ").append(count).append(", ");
                }
            }
            // Delete last ", "
            int length = sb.length();
            // An empty map leaves the builder empty, and the guard keeps delete from getting a
            // negative start index.
            if (length > 8) {
                sb.delete(length-2, length);
            }
            return sb.toString();
        }
    }

    /** Listens on the {@link #fgProgress}'s feedback that holds the actual progress data.
     * Transmits the relevant information to the {@link #bgProgress}. */
    private class FgFeedbackListener implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            String propertyName = evt.getPropertyName();
            if ("progress".equals(propertyName)) {
                // The new value is the current amount of completed work.
                bgProgress.progress(((Integer) evt.getNewValue()).intValue());
            } else if ("progressMessage".equals(propertyName)) {
                bgProgress.progress((String) evt.getNewValue());
            } else if ("switchToIndeterminate".equals(propertyName)) {
                bgProgress.switchToIndeterminate();
            } else if ("switchToDeterminate".equals(propertyName)) {
                // The new value is the total work units for the now determinate bar.
                bgProgress.switchToDeterminate(((Integer) evt.getNewValue()).intValue());
            } else if ("outputMessage".equals(propertyName)) {
                // Write to InputOutput
                // Beware: we might execute on background
                Object[] arr = (Object[]) evt.getNewValue();
                // This may run on the validation thread, so it writes straight to the output
                // streams; the value is an array of message type, text and an optional throwable.
                InputOutput io = getInputOutput();
                DFFeedback.Type type = (DFFeedback.Type) arr[0];
                String message = (String) arr[1];
                // Throwable might be null
                Throwable exception = (Throwable) arr[2];
                switch (type) {
                case ERROR:
                    // Errors go to the error stream, followed by the stack trace when one is
                    // attached.
                    io.getErr().print(message);
                    if (exception != null) {
                        exception.printStackTrace(io.getErr());
                    }
                    io.getErr().flush();
                    break;
                case INFO:
                    // Info messages go to standard output, and any attached throwable is not
                    // printed.
                    io.getOut().print(message);
                    io.getOut().flush();
                    break;
                case WARNING:
                    // Warnings share standard output with info but, unlike info, also print an
                    // attached stack trace.
                    io.getOut().print(message);
                    if (exception != null) {
                        exception.printStackTrace(io.getOut());
                    }
                    io.getOut().flush();
                    break;
                default:
                    // Reached only by a message type other than ERROR, INFO and WARNING.
                    throw new AssertionError("Illegal message type: " + type);
                }
            } else if ("finish".equals(propertyName)) {
                // The "finish" event ends forwarding: the listener detaches and the background
                // handle is marked finished.
                fgProgress.getFeedback().removePropertyChangeListener(this);
                bgProgress.finish();
            }
        }
    }
}

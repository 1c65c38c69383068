/*
 * Drives a two-step NetBeans wizard that runs a list of storage operations. The caller's operation
 * panel comes first, then a finish panel whose apply-changes setting decides whether the
 * operations write changes or only test them. The iterator keeps the current step index and
 * relabels the wizard's own Run, Cancel and Back buttons as the step changes. On Run it executes
 * every operation in order on a SwingWorker, reporting through an OperationObserver bound to the
 * finish panel's bar, label and text area. The operations list is also published as the wizard
 * property "operation" for panels to read and edit.
 */
package com.beldetia.ijc.admintool.gui;

import com.beldetia.ijc.admintool.api.Operations;
import com.beldetia.ijc.admintool.spi.StorageOperation;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.UnmodifiableIterator;

import java.awt.Component;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.NbBundle;

public final class OperationWizardIterator
  implements WizardDescriptor.InstantiatingIterator<WizardDescriptor> {
    /**
     * The panel list is not built here; getPanels builds it on first use, which also creates the
     * finish panel.
     */
    public OperationWizardIterator(ImmutableList<StorageOperation<?>> operations, WizardDescriptor.Panel<WizardDescriptor> opPanel) {
        this.operations = operations;
        this.operationPanel = opPanel;
    }

    public WizardDescriptor.Panel<WizardDescriptor> current() {
        WizardDescriptor.Panel<WizardDescriptor> wd = this.getPanels().get(this.index);
        return this.getPanels().get(this.index);
    }

    /**
     * Step caption for the wizard; for example, index 0 with two panels gives "1. from 2".
     */
    public String name() {
        return this.index + 1 + ". from " + this.getPanels().size();
    }

    public boolean hasNext() {
      return this.index < this.getPanels().size() - 1;
    }

    public boolean hasPrevious() {
      return this.index > 0;
    }

    /**
     * Besides advancing, sets the button states for the new step. Reaching index 1, the finish
     * panel, enables Run and relabels Cancel as Close; any other index disables Run and restores
     * the Cancel label. previousPanel leaves the buttons unchanged.
     */
    public void nextPanel() {
        if(!this.hasNext()) {
            throw new NoSuchElementException();
        } else {
            ++this.index;
            if(this.index == 1) {
                this.runButton.setEnabled(true);
                this.cancelButton.setText(NbBundle.getMessage(OperationWizardIterator.class, "CloseButton_Title"));
            } else {
                this.runButton.setEnabled(false);
                this.cancelButton.setText(NbBundle.getMessage(OperationWizardIterator.class, "CancelButton_Title"));
            }

        }
    }

    public void previousPanel() {
        if(!this.hasPrevious()) {
            throw new NoSuchElementException();
        } else {
            --this.index;
        }
    }

    /**
     * Listeners are neither stored nor notified; the panel list does not change after it is built.
     */
    public void addChangeListener(ChangeListener l) {
    }

    public void removeChangeListener(ChangeListener l) {
    }

    /**
     * Returns at once with an empty set, since the wizard creates no objects; the work continues
     * on a background SwingWorker while the dialog stays open. The text area is cleared and the
     * bar and label are made visible first, so each run starts with a fresh log.
     */
    public Set<Void> instantiate() throws IOException {
        FinishVisualPanel visualPanel = this.finishWizardPanel.getComponent();
        visualPanel.getOutput().setText("");
        visualPanel.getProgressBar().setVisible(true);
        visualPanel.getProgressLabel().setVisible(true);
        SwingWorker swingWorker = new SwingWorker() {
            protected Object doInBackground() throws Exception {
                boolean completed = false;
                try {
                    UnmodifiableIterator iterator = OperationWizardIterator.this.operations.iterator();

                    // Each operation's future is awaited with get() before the next one starts, so
                    // operations run one after another in list order.
                    while(iterator.hasNext()) {
                        StorageOperation operation = (StorageOperation)iterator.next();
                        // The apply flag is read from the finish panel for each operation, so each
                        // operation takes the current write-or-test choice.
                        operation.setApply(OperationWizardIterator.this.finishWizardPanel.getComponent().getApplyChanges());
                        // A new observer per operation starts with its determinate flag false, so
                        // that operation's first counted progress call sets the bar's mode afresh.
                        OperationObserver observer = new OperationObserver(visualPanel.getProgressBar(), visualPanel.getProgressLabel(), visualPanel.getOutput());
                        // A failed operation ends the run; done() reports it.
                        Operations.getDefault().run(operation, observer, false).get();
                    }

                    completed = true;
                    return 1;
                } finally {
                    // In finally, so the bar is shown full even when an operation throws. The
                    // label reports the outcome only when every operation completed.
                    visualPanel.getProgressBar().setIndeterminate(false);
                    visualPanel.getProgressBar().setMinimum(0);
                    visualPanel.getProgressBar().setMaximum(1);
                    visualPanel.getProgressBar().setValue(1);
                    // completed is set only after the loop ends without an exception. A failed run
                    // therefore leaves the label as the operation last set it, and done() then
                    // replaces that text.
                    if(completed && OperationWizardIterator.this.finishWizardPanel.getComponent().getApplyChanges()) {
                        visualPanel.getProgressLabel().setText(NbBundle.getMessage(OperationWizardIterator.class, "FinishVisualPanel.changesWritten"));
                    } else if(completed) {
                        visualPanel.getProgressLabel().setText(NbBundle.getMessage(OperationWizardIterator.class, "FinishVisualPanel.testFinished"));
                    }

                }
            }

            // Calls get() to surface what doInBackground threw. An interrupt is only logged, while
            // an operation failure is logged as a warning and its root cause is written into the
            // progress label.
            protected void done() {
                try {
                    get();
                } catch (InterruptedException e) {
                    LOG.log(Level.INFO, null, e);
                } catch (ExecutionException e) {
                    LOG.log(Level.WARNING, null, e.getCause());
                    visualPanel.getProgressLabel().setText(String.valueOf(Throwables.getRootCause(e)));
                }
            }
        };
        swingWorker.execute();
        return Collections.emptySet();
    }

    /**
     * Button lookup runs once per iterator, guarded by inited. If reflection fails, the exception
     * is only logged and the button fields stay null.
     */
    public void initialize(WizardDescriptor wd) {
        if(!this.inited) {
            try {
                this.inited = true;
                // The wizard buttons are private in WizardDescriptor, so they are reached via reflection
                Field field = WizardDescriptor.class.getDeclaredField("finishButton");
                field.setAccessible(true);
                this.runButton = (JButton)field.get(wd);
                this.runButton.setText(NbBundle.getMessage(OperationWizardIterator.class, "RunButton_Title"));
                field = WizardDescriptor.class.getDeclaredField("cancelButton");
                field.setAccessible(true);
                this.cancelButton = (JButton)field.get(wd);
                field = WizardDescriptor.class.getDeclaredField("previousButton");
                field.setAccessible(true);
                this.backButton = (JButton)field.get(wd);
            } catch (Exception e) {
                LOG.log(Level.INFO, null, e);
            }
        }

        // Only Cancel closes the dialog, so pressing the relabeled finish button runs the
        // operations and keeps the wizard open to show their output.
        wd.setClosingOptions(new Object[]{WizardDescriptor.CANCEL_OPTION});
        // Panels such as RenameWizardPanel read this list under the "operation" key and write
        // their settings back into its first element.
        wd.putProperty("operation", this.operations);
    }

    /**
     * If changes were applied, Run and Back are disabled and operationRunned is set to "true". In
     * test mode both buttons are enabled again for another attempt.
     */
    public void uninitialize(WizardDescriptor wd) {
        this.cancelButton.setEnabled(true);
        if(this.finishWizardPanel.getComponent().getApplyChanges()) {
            this.runButton.setEnabled(false);
            this.backButton.setEnabled(false);
            wd.putProperty("operationRunned", Boolean.toString(this.finishWizardPanel.getComponent().getApplyChanges()));
        } else {
            this.runButton.setEnabled(true);
            this.backButton.setEnabled(true);
        }

    }

    private static final Logger LOG = Logger.getLogger(OperationWizardIterator.class.getName());
    private final ImmutableList<StorageOperation<?>> operations;
    /**
     * Index into the panel list: 0 for the operation panel, 1 for the finish panel.
     */
    private int index;
    private ImmutableList<WizardDescriptor.Panel<WizardDescriptor>> panels;
    /**
     * Assigned only by createPanels, so it is null until getPanels has run; instantiate and
     * uninitialize both read it.
     */
    private FinishWizardPanel finishWizardPanel;
    private WizardDescriptor.Panel<WizardDescriptor> operationPanel;
    private JButton runButton;
    private JButton cancelButton;
    private JButton backButton;
    private boolean inited = false;

    /**
     * Also records the operation panel and creates a new finish panel. getPanels calls it only
     * while its cached list is still null.
     */
    private Iterable<WizardDescriptor.Panel<WizardDescriptor>> createPanels(WizardDescriptor.Panel<WizardDescriptor> operationPanel) {
        this.operationPanel = operationPanel;
        this.finishWizardPanel = new FinishWizardPanel();
        return ImmutableList.of(operationPanel, this.finishWizardPanel);
    }

    private List<WizardDescriptor.Panel<WizardDescriptor>> getPanels() {
        if(this.panels == null) {
            ImmutableList.Builder<WizardDescriptor.Panel<WizardDescriptor>> b = ImmutableList.builder();
            b.addAll(this.createPanels(this.operationPanel));
            this.panels = b.build();
            // Step names come from each panel component's name. One shared array is given to every
            // panel, so all panels show the same step list.
            String[] steps = new String[this.panels.size()];

            for (int i = 0; i < this.panels.size(); i++) {
                Component c = this.panels.get(i).getComponent();
                steps[i] = c.getName();
                if (c instanceof JComponent) {
                    JComponent jc = (JComponent) c;
                    // These client properties are the keys NetBeans wizards read to show a
                    // numbered step list with this panel's step highlighted.
                    jc.putClientProperty("WizardPanel_contentSelectedIndex", i);
                    jc.putClientProperty("WizardPanel_contentData", steps);
                    jc.putClientProperty("WizardPanel_autoWizardStyle", true);
                    jc.putClientProperty("WizardPanel_contentDisplayed", true);
                    jc.putClientProperty("WizardPanel_contentNumbered", true);
                }

            }
        }

        return this.panels;
    }
}

/*
 * A Swing panel that is also the environment a task reports to. Events from its DFFeedback are
 * written to a message log on the reporting thread, then passed to show on the AWT thread to
 * update the bar, the label and the messages area. The bar stays indeterminate until the task
 * switches it to determinate with a maximum, and finishing fills it. Cancel only calls
 * feedback.cancel; the task has to notice this itself.
 */
package com.im.ijc.core.api.util;

import com.im.commons.progress.DFEnvironmentRO;
import com.im.commons.progress.DFFeedback;
import com.im.commons.ui.UIUtilities;

import java.beans.PropertyChangeEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * A panel that shows the progress and the messages of a task; the task reports them through the
 * feedback of this environment.
 */
public final class ProgressPanelEnvironmentRO extends JPanel implements DFEnvironmentRO {

    private final DFFeedback feedback = new DFFeedback();
    /**
     * StringBuffer is synchronized, which matters because it is appended on the task's thread and
     * may be read from another.
     */
    private final StringBuffer messageLog = new StringBuffer();
    private final JProgressBar progressBar = new JProgressBar();
    private final JLabel progressLabel = new JLabel(" ");
    private final JTextArea messagesArea = new JTextArea();

    /**
     * @param showMessages whether the messages are shown below the progress bar
     * @param cancellable whether a Cancel button is shown
     */
    public ProgressPanelEnvironmentRO(String title, boolean showMessages, boolean cancellable) {
        JLabel titleLabel = new JLabel(title);
        JScrollPane messagesPane = new JScrollPane(messagesArea);
        messagesArea.setEditable(false);
        // The messages are still logged when hidden, so getMessageLog works either way.
        messagesPane.setVisible(showMessages);
        JButton cancelButton = new JButton();
        Mnemonics.setLocalizedText(cancelButton, NbBundle.getMessage(ProgressPanelEnvironmentRO.class, "LBL_Cancel"));
        cancelButton.addActionListener(e -> {
            cancel();
            // One press is enough: the button disables itself so that cancel is not sent again.
            cancelButton.setEnabled(false);
        });
        cancelButton.setVisible(cancellable);
        // The bar stays indeterminate until a PROP_SWITCH_TO_DETERMINATE event gives it a maximum.
        progressBar.setIndeterminate(true);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // The messages pane can shrink to zero and asks for 400 pixels of width and 200 of height;
        // the bar takes the width that the Cancel button leaves.
        layout.setHorizontalGroup(layout.createParallelGroup()
                .addComponent(titleLabel)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(progressBar, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(cancelButton))
                .addComponent(progressLabel)
                .addComponent(messagesPane, 0, 400, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addComponent(titleLabel)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(progressBar)
                        .addComponent(cancelButton))
                .addComponent(progressLabel)
                .addComponent(messagesPane, 0, 200, Short.MAX_VALUE));

        // This runs on the task's thread: the log is written there at once, and the Swing changes
        // are passed to the AWT thread.
        feedback.addPropertyChangeListener(evt -> {
            if (DFFeedback.PROP_OUTPUT_MESSAGE.equals(evt.getPropertyName())) {
                // The message text is element 1 of the event's Object[] value.
                messageLog.append(((Object[]) evt.getNewValue())[1]);
            }
            UIUtilities.invokeInAwtOrLater(() -> show(evt));
        });
    }

    private void show(PropertyChangeEvent evt) {
        Object value = evt.getNewValue();
        switch (evt.getPropertyName()) {
            case DFFeedback.PROP_PROGRESS:
                // Values are set against the maximum given by PROP_SWITCH_TO_DETERMINATE; before
                // that the bar is indeterminate and does not show them.
                progressBar.setValue((Integer) value);
                break;
            case DFFeedback.PROP_PROGRESS_MESSAGE:
                progressLabel.setText((String) value);
                break;
            case DFFeedback.PROP_SWITCH_TO_DETERMINATE:
                progressBar.setIndeterminate(false);
                progressBar.setMaximum((Integer) value);
                break;
            case DFFeedback.PROP_OUTPUT_MESSAGE:
                messagesArea.append(String.valueOf(((Object[]) value)[1]));
                break;
            case DFFeedback.PROP_FINISH:
                progressBar.setIndeterminate(false);
                // Finishing fills the bar even if the task never switched it to determinate; the
                // maximum is then the bar's own default.
                progressBar.setValue(progressBar.getMaximum());
                break;
            default:
                break;
        }
    }

    @Override
    public DFFeedback getFeedback() {
        return feedback;
    }

    /** Asks the task to stop. */
    public void cancel() {
        feedback.cancel();
    }

    /** The messages written so far. */
    public String getMessageLog() {
        return messageLog.toString();
    }
}

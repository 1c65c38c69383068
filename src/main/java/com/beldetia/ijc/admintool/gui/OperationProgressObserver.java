/*
 * Reports operation progress to a progress bar and label, and log lines to an optional text area
 * that may be null. Like OperationObserver, it toggles the bar between determinate and
 * indeterminate. Unlike it, it paints the bar's progress string and sets the bar's range only at
 * the moment it switches into determinate mode.
 */
package com.beldetia.ijc.admintool.gui;

import com.beldetia.ijc.admintool.api.Observer;
import com.google.common.base.Preconditions;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

/**
 * Communicates operation progress and status with GUI.
 *
 */

public class OperationProgressObserver implements Observer {
    private static final Logger LOG = Logger.getLogger(OperationProgressObserver.class.getName());

    private final JProgressBar progressBar;
    private final JTextArea output;
    private final JLabel progressLabel;
    private boolean determinate = false;

    public OperationProgressObserver(JProgressBar progressBar, JLabel progressLabel, JTextArea output) {
        this.progressBar = Preconditions.checkNotNull(progressBar, "progress bar");
        this.progressLabel = Preconditions.checkNotNull(progressLabel, "progress label");

        this.progressBar.setStringPainted(true);
        // Not checked for null; log skips the text area when it is absent.
        this.output = output;
    }

    @Override
    public void log(String message) {
        LOG.info(message);
        if(output != null) {
            output.append(message);
            output.append("\n");
        }
    }

    @Override
    public void progress(String message, int units, int totalUnits) {
        LOG.log(Level.INFO, "{0} [{1}/{2}]", new Object[]{message, units, totalUnits});
        if (!determinate) {
            determinate = true;
            progressBar.setIndeterminate(false);
            // The range is set only at this switch. After progress("a", 1, 5), a later
            // progress("b", 2, 8) still uses the 1..5 range, until a message-only call resets the
            // mode.
            progressBar.setMaximum(totalUnits);
            progressBar.setMinimum(1);
        }
        progressBar.setValue(units);
        progressLabel.setText(message);
    }

    @Override
    public void progress(String message) {
        LOG.log(Level.INFO, "{0} [-/-]", new Object[]{message});
        if (determinate) {
            determinate = false;
            progressBar.setIndeterminate(true);
        }
        progressLabel.setText(message);
    }

}

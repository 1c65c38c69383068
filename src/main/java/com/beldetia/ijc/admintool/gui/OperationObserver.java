/*
 * Mirrors an operation's progress into three Swing components. Log messages go to the logger and
 * are appended as lines to the text area, while the two progress methods drive the bar and the
 * label. The determinate flag remembers which mode the bar was last put in, so a counted progress
 * call switches it to determinate and a message-only call switches it back to indeterminate.
 */
package com.beldetia.ijc.admintool.gui;

import com.beldetia.ijc.admintool.api.Observer;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

/** Communicates operation progress with GUI */
final class OperationObserver implements Observer {

    private static final Logger LOG = Logger.getLogger(OperationObserver.class.getName());

    private final JTextArea output;
    private final JProgressBar progressBar;
    private final JLabel progressLabel;
    /**
     * Starts false, so the first counted progress call always reaches setIndeterminate(false).
     */
    private boolean determinate = false;

    public OperationObserver(final JProgressBar progressBar, final JLabel progressLabel, final JTextArea output) {
        this.output = Preconditions.checkNotNull(output, "output");
        this.progressBar = Preconditions.checkNotNull(progressBar, "progressBar");
        this.progressLabel = Preconditions.checkNotNull(progressLabel, "progressLabel");
    }

    @Override
    public void log(String message) {
        LOG.info(message);
        output.append(message);
        output.append("\n");
    }

    @Override
    public void progress(String message, int units, int totalUnits) {
        LOG.log(Level.INFO, "{0} [{1}/{2}]", new Object[]{message, units, totalUnits});

        if (!determinate) {
            determinate = true;
            progressBar.setIndeterminate(!determinate);
        }

        // Range and value are reset on every counted call; for example, progress("Copy", 3, 10)
        // gives a bar from 0 to 10 showing 3.
        progressBar.setMinimum(0);
        progressBar.setMaximum(totalUnits);
        progressBar.setValue(units);
        // The HTML wrapper with white-space:nowrap keeps a long message on one line in the label,
        // and a null message becomes an empty body.
        progressLabel.setText("<html><body style=\"white-space:nowrap\">"+
                Strings.nullToEmpty(message)+"</body></html>");
    }

    @Override
    public void progress(String message) {
        LOG.log(Level.INFO, "{0} [-/-]", new Object[]{message});

        if (determinate) {
            determinate = false;
            progressBar.setIndeterminate(!determinate);
        }

        progressLabel.setText("<html><body style=\"white-space:nowrap\">"+
                Strings.nullToEmpty(message)+"</body></html>");
    }
}

/*
 * Logs a failure and shows it to the user in an error dialog.
 */
package com.im.commons.progress;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

/**
 * Tells the user about a failure and logs it.
 */
public final class ErrorNotifier {

    private static final Logger LOG = Logger.getLogger(ErrorNotifier.class.getName());

    private ErrorNotifier() {
    }

    public static void notifyUser(Throwable t, String message) {
        LOG.log(Level.INFO, message, t);
        // The exception's message is appended on a new line when present. For example, "Save
        // failed" with cause text "disk full" shows as "Save failed\ndisk full", and a null
        // throwable shows the message alone.
        String text = t == null || t.getLocalizedMessage() == null ? message : message + "\n" + t.getLocalizedMessage();
        // notifyLater queues the dialog and returns at once, so this may be called from any thread
        // without blocking.
        DialogDisplayer.getDefault().notifyLater(new NotifyDescriptor.Message(text, NotifyDescriptor.ERROR_MESSAGE));
    }
}

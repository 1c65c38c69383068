/*
 * Shows modal NetBeans message and confirmation dialogs.
 */
package com.im.commons.ui;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

/**
 * Message boxes.
 */
public final class Dialogs {

    private Dialogs() {
    }

    public static void showError(String message) {
        // notify blocks until the user closes the dialog, so these methods wait for an answer,
        // unlike notifyLater.
        DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(message, NotifyDescriptor.ERROR_MESSAGE));
    }

    public static void showInfo(String message) {
        DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(message, NotifyDescriptor.INFORMATION_MESSAGE));
    }

    /**
     * @return the option chosen, {@link NotifyDescriptor#OK_OPTION} when confirmed
     */
    public static Object displayOkCancel(String message, String title) {
        // Closing the dialog without choosing returns something other than OK_OPTION, so callers
        // should compare against OK_OPTION.
        return DialogDisplayer.getDefault().notify(new NotifyDescriptor.Confirmation(message, title, NotifyDescriptor.OK_CANCEL_OPTION));
    }
}

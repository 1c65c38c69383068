/*
 * Provides helpers for running code on the AWT event thread, with or without waiting, plus small
 * Swing chores. These include enabling groups of components, flattening clipboard text into a
 * comma list and finding or creating a TopComponent.
 */
package com.im.commons.ui;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Helpers for running code on the AWT event thread and for common Swing chores.
 */
public final class UIUtilities {

    private UIUtilities() {
    }

    /**
     * Fails when called outside the AWT event thread.
     */
    public static void checkEDT() {
        // The thread name in the message shows which thread broke the rule.
        if (!EventQueue.isDispatchThread()) {
            throw new IllegalStateException("Must be called in AWT event thread, not in " + Thread.currentThread().getName());
        }
    }

    /**
     * Runs the task at once when called in the AWT thread, otherwise later in it.
     */
    public static void invokeInAwtOrLater(Runnable task) {
        // Running directly when already on the event thread keeps the task ahead of events that
        // are already queued.
        if (EventQueue.isDispatchThread()) {
            task.run();
        } else {
            EventQueue.invokeLater(task);
        }
    }

    /**
     * Runs the task in the AWT thread and waits for its result; must not be called in that thread.
     */
    public static <T> T invokeAndWait(final Callable<T> task) throws InterruptedException, InvocationTargetException, ExecutionException {
        // One-element arrays carry the result and failure out of the lambda, whose captured locals
        // must be effectively final.
        final Object[] result = new Object[1];
        final Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = task.call();
            } catch (Exception ex) {
                // Only checked and runtime exceptions are caught; an Error thrown by the task
                // passes through SwingUtilities.invokeAndWait as an InvocationTargetException.
                failure[0] = ex;
            }
        });
        if (failure[0] != null) {
            // The task's exception is wrapped in ExecutionException, so callers separate it from
            // interruption and from the InvocationTargetException.
            throw new ExecutionException(failure[0]);
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    /**
     * Runs the task in the AWT thread and waits for its result; runs it directly when already there.
     */
    public static <T> T invokeAndWaitCheckAwt(Callable<T> task) throws Exception {
        // SwingUtilities.invokeAndWait cannot be called on the event thread, so the task runs
        // inline there.
        if (EventQueue.isDispatchThread()) {
            return task.call();
        }
        try {
            return invokeAndWait(task);
        } catch (ExecutionException ex) {
            // Unwraps the ExecutionException so callers see the task's own exception.
            throw ex.getCause() instanceof Exception ? (Exception) ex.getCause() : ex;
        }
    }

    public static void setEnabled(boolean enabled, JComponent... components) {
        for (JComponent c : components) {
            c.setEnabled(enabled);
        }
    }

    /**
     * Turns clipboard text with one value per line (or tab separated cells) into a comma separated
     * list of values.
     */
    public static String convertForPaste(String text) {
        StringBuilder sb = new StringBuilder();
        // Tabs and line breaks split the text and blank cells are dropped. For example,
        // "a\tb\r\n\r\n c " gives "a,b,c", and text with only whitespace gives an empty string.
        for (String value : text.split("[\\t\\r\\n]+")) {
            String v = value.trim();
            if (!v.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(v);
            }
        }
        return sb.toString();
    }

    /**
     * Finds the TopComponent the window system knows under the id, or creates one with the factory.
     */
    public static TopComponent findTopComponent(Class<? extends TopComponent> clazz, String preferredId, Supplier<? extends TopComponent> factory) {
        TopComponent win = WindowManager.getDefault().findTopComponent(preferredId);
        // isInstance is false for null, so both an unknown id and a component of another class
        // fall through to the factory.
        if (clazz.isInstance(win)) {
            return win;
        }
        return factory.get();
    }
}

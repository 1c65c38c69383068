/*
 * Carries a task's progress, messages, cancellation and completion to listeners as property change
 * events. Cancellation is only a flag that the task must poll. finish fires at most once per
 * instance. Messages other than progress text are also written to the log.
 */
package com.im.commons.progress;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Progress and messages of a task. Listeners get the events {@code "progress"} (Integer),
 * {@code "progressMessage"} (String), {@code "switchToDeterminate"} (Integer),
 * {@code "outputMessage"} (Object[]{Type, message, Throwable}) and {@code "finish"}.
 */
public class DFFeedback {

    public static final String PROP_PROGRESS = "progress";
    public static final String PROP_PROGRESS_MESSAGE = "progressMessage";
    public static final String PROP_SWITCH_TO_DETERMINATE = "switchToDeterminate";
    public static final String PROP_OUTPUT_MESSAGE = "outputMessage";
    public static final String PROP_FINISH = "finish";

    private static final Logger LOG = Logger.getLogger(DFFeedback.class.getName());

    /** The kind of a message. */
    public enum Type {
        INFO,
        WARNING,
        ERROR,
        /** Replaces the progress text; not an output message. */
        PROGRESS_MESSAGE
    }

    /**
     * Events are always fired with a null old value, and PropertyChangeSupport does not suppress
     * those, so repeating the same value still notifies listeners.
     */
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    /**
     * Volatile because cancel and finish may be called from a thread other than the one that polls
     * or fires.
     */
    private volatile boolean cancelled;
    private volatile boolean finished;

    /**
     * Reports a message. A message that is a {@link java.util.concurrent.Callable} is an action: its
     * text is shown and it runs when chosen.
     */
    public void addMessage(Type type, Object message, Throwable t) {
        // Progress text goes only to the progress line: it is neither logged nor fired as an
        // output message.
        if (type == Type.PROGRESS_MESSAGE) {
            pcs.firePropertyChange(PROP_PROGRESS_MESSAGE, null, String.valueOf(message));
            return;
        }
        // ERROR is logged at WARNING and everything else at INFO; the throwable may be null.
        LOG.log(type == Type.ERROR ? Level.WARNING : Level.INFO, String.valueOf(message), t);
        // Listeners receive an Object[] of type, message and throwable in that order, with the
        // message unconverted, so a Callable action reaches them intact.
        pcs.firePropertyChange(PROP_OUTPUT_MESSAGE, null, new Object[]{type, message, t});
    }

    public void switchToDeterminate(int workUnits) {
        pcs.firePropertyChange(PROP_SWITCH_TO_DETERMINATE, null, workUnits);
    }

    public void progress(int workUnit) {
        pcs.firePropertyChange(PROP_PROGRESS, null, workUnit);
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void finish() {
        // The check and the set are not atomic, so two threads finishing at once could each fire
        // the event.
        if (!finished) {
            finished = true;
            pcs.firePropertyChange(PROP_FINISH, null, Boolean.TRUE);
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcs.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        pcs.removePropertyChangeListener(l);
    }
}

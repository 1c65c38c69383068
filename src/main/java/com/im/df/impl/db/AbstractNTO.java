/*
 * Base of new-item options: every setter change goes through firePropertyChange. That method fires
 * the change, then re-runs the subclass's validate, updates valid and errorMessage, and fires
 * their changes as well. Listeners therefore see the property event before the validity events.
 */
package com.im.df.impl.db;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The options of a new item: its name, whether they are valid and why not. Changes fire the
 * property names; {@link #PROP_VALID} and {@link #PROP_ERROR_MESSAGE} follow every change.
 */
public abstract class AbstractNTO {

    public static final String PROP_NEW_DF_ITEM_NAME = "newDFItemName";
    public static final String PROP_VALID = "valid";
    public static final String PROP_ERROR_MESSAGE = "errorMessage";

    /**
     * Protected so subclasses can fire events directly; firing through pcs skips revalidation.
     */
    protected final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    private String newDFItemName;
    /**
     * Starts false with no message until the first change or checkValid runs validate.
     */
    private boolean valid;
    private String errorMessage;

    public String getNewDFItemName() {
        return newDFItemName;
    }

    public void setNewDFItemName(String name) {
        String old = newDFItemName;
        newDFItemName = name;
        firePropertyChange(PROP_NEW_DF_ITEM_NAME, old, name);
    }

    public boolean isValid() {
        return valid;
    }

    /** Why the options are not valid, or null. */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * @return the message telling why the options are not valid, or null when they are
     */
    protected abstract String validate();

    /** Fires the change and checks the options again. */
    protected void firePropertyChange(String property, Object oldValue, Object newValue) {
        pcs.firePropertyChange(property, oldValue, newValue);
        updateValid();
    }

    protected final void updateValid() {
        String msg = validate();
        boolean oldValid = valid;
        String oldMsg = errorMessage;
        valid = msg == null;
        errorMessage = msg;
        // PropertyChangeSupport drops events whose old and new values are equal, so these fire
        // only when validity or the message actually changes.
        pcs.firePropertyChange(PROP_VALID, oldValid, valid);
        pcs.firePropertyChange(PROP_ERROR_MESSAGE, oldMsg, msg);
    }

    /** Fails with the error message unless the options are valid. */
    protected void checkValid() {
        // Validates afresh rather than trusting the stored flag, so options that were never
        // changed still get checked.
        updateValid();
        if (!valid) {
            throw new IllegalStateException(errorMessage);
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }
}

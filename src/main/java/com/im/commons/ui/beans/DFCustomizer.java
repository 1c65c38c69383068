/*
 * Defines the contract of a customizer of a data framework object. It reports validity,
 * modification and an error message through the named properties. It applies changes either by
 * taking the lock itself or under an environment that already holds the lock from getLockable.
 */
package com.im.commons.ui.beans;

import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLockable;

import java.beans.Customizer;

/**
 * A customizer of a data framework object or of the options of a new one. It fires
 * {@link #PROP_DATA_VALID}, {@link #PROP_ERROR_MESSAGE} and {@link #PROP_MODIFIED} property changes.
 */
public interface DFCustomizer extends Customizer {

    /**
     * Property names fired on changes; DFCustomizerSupport uses them as client property keys of
     * the owner.
     */
    String PROP_DATA_VALID = "dataValid";
    String PROP_ERROR_MESSAGE = "errorMessage";
    String PROP_MODIFIED = "modified";

    boolean isDataValid();

    boolean isModified();

    /** The message telling why the data is not valid, or null. */
    String getErrorMessage();

    /** Takes the lock of the object and writes the changes into it. */
    void applyChanges();

    /** Writes the changes into the object; the environment holds its lock. */
    void applyChanges(DFEnvironmentRW env);

    /** What must be locked to apply the changes. */
    DFLockable getLockable();

    /** Drops the changes and shows the object's values again. */
    void cancelChanges();
}

/*
 * Base for the confirmation steps: subclasses add their own details, while this class holds the
 * text shown and the answer written back by the dialog.
 */
package com.im.df.impl.db.sprovider;

/**
 * The options of a step that asks the user to confirm an upgrade; the answer is no until given.
 */
public abstract class UpgradeStepOpts {

    private final String message;
    /**
     * Starts false and changes only through setUpgradeConfirmed.
     */
    private boolean upgradeConfirmed;

    protected UpgradeStepOpts(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public boolean isUpgradeConfirmed() {
        return upgradeConfirmed;
    }

    public void setUpgradeConfirmed(boolean upgradeConfirmed) {
        this.upgradeConfirmed = upgradeConfirmed;
    }
}

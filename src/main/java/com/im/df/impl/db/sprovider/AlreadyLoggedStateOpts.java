/*
 * A flag that the step UI sets; DBSchemaProviderImpl deletes the user's earlier session only when
 * it is true after the UI returns.
 */
package com.im.df.impl.db.sprovider;

/**
 * Asks whether the user's other session of the schema is ended, so that this one can start.
 */
public final class AlreadyLoggedStateOpts {

    /**
     * False by default, so a UI that never sets it stops the opening.
     */
    private boolean logoutConfirmed;

    public boolean isLogoutConfirmed() {
        return logoutConfirmed;
    }

    public void setLogoutConfirmed(boolean logoutConfirmed) {
        this.logoutConfirmed = logoutConfirmed;
    }
}

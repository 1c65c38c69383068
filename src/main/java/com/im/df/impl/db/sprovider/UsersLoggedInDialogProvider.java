/*
 * Gives access to a dialog implementation found through the NetBeans Lookup; callers pass the
 * schemas with their users and get back whether the upgrade may go ahead.
 */
package com.im.df.impl.db.sprovider;

import java.util.Collection;

import org.openide.util.Lookup;

/**
 * Asks whether the metadata tables are upgraded while users have schemas of the database open.
 * Registered in the default Lookup.
 */
public abstract class UsersLoggedInDialogProvider {

    public static UsersLoggedInDialogProvider getDefault() {
        // Lookup.lookup returns null when no implementation is registered, so callers get null in
        // that case.
        return Lookup.getDefault().lookup(UsersLoggedInDialogProvider.class);
    }

    /**
     * @return true when the user confirms the upgrade
     */
    public abstract boolean display(Collection<SchemaTransferObject> schemas);
}

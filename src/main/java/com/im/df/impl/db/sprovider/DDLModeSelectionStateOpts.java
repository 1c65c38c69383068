/*
 * Holds what a schema-open dialog needs to ask whether the schema may be edited while others use
 * it: the logged-in users given at construction and the user's answer.
 */
package com.im.df.impl.db.sprovider;

import com.im.df.api.support.DFUserLoginInfo;

import java.util.Collection;

/**
 * Asks whether the schema is opened for changing its entities, fields and relationships while
 * other users have it open.
 */
public final class DDLModeSelectionStateOpts {

    private final Collection<DFUserLoginInfo> currentlyLoggedUsers;
    /**
     * False until setSchemaEditable is called, so no answer means not editable.
     */
    private boolean schemaEditable;

    public DDLModeSelectionStateOpts(Collection<DFUserLoginInfo> currentlyLoggedUsers) {
        // The collection is stored as passed, so later changes by the caller show through
        // getCurrentlyLoggedUsers.
        this.currentlyLoggedUsers = currentlyLoggedUsers;
    }

    public Collection<DFUserLoginInfo> getCurrentlyLoggedUsers() {
        return currentlyLoggedUsers;
    }

    public boolean isSchemaEditable() {
        return schemaEditable;
    }

    public void setSchemaEditable(boolean schemaEditable) {
        this.schemaEditable = schemaEditable;
    }
}

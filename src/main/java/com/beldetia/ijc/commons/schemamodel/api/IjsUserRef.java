/*
 * Immutable reference to a user by name, refusing a null name at construction with a
 * NullPointerException.
 */
package com.beldetia.ijc.commons.schemamodel.api;

import com.google.common.base.Preconditions;

/**
 * A user of a schema, referenced by name, e.g. as the owner of an item.
 */
public final class IjsUserRef {

    private final String username;

    public IjsUserRef(String username) {
        this.username = Preconditions.checkNotNull(username, "username");
    }

    public String getUsername() {
        return username;
    }
}

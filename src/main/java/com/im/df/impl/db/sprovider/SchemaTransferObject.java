/*
 * Pairs a schema's name and type with the names of its users, for listing in
 * UsersLoggedInDialogProvider.display.
 */
package com.im.df.impl.db.sprovider;

import com.im.df.api.SchemaType;

import java.util.List;

/**
 * A schema with the users who have it open.
 */
public final class SchemaTransferObject {

    private final String name;
    private final SchemaType type;
    /**
     * Stored as passed, not copied, so the caller's later changes show through getUserNames.
     */
    private final List<String> userNames;

    public SchemaTransferObject(String name, SchemaType type, List<String> userNames) {
        this.name = name;
        this.type = type;
        this.userNames = userNames;
    }

    public String getName() {
        return name;
    }

    public SchemaType getType() {
        return type;
    }

    public List<String> getUserNames() {
        return userNames;
    }
}

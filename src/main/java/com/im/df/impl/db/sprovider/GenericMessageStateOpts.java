/*
 * Carries one fixed text, given at construction, for display while a schema opens.
 */
package com.im.df.impl.db.sprovider;

/**
 * A message shown while a schema opens, such as why it can't be opened.
 */
public final class GenericMessageStateOpts {

    private final String message;

    public GenericMessageStateOpts(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

/*
 * Holds a named expression for one field data type, with a number telling where it came from; all
 * values are fixed at construction.
 */
package com.im.df.util;

import com.im.df.api.capabilities.DFFieldDataTypeCapability;

/**
 * A Chemical Terms expression kept under a name, for fields of a data type.
 */
public final class CTFavourite {

    /** Shipped with the program. */
    public static final int ORIGIN_BUILT_IN = 1;
    /** Added by the user. */
    public static final int ORIGIN_USER = 3;

    private final Class<? extends DFFieldDataTypeCapability> type;
    private final String displayName;
    private final String expression;
    /**
     * Not checked against the two constants; any int is stored and returned.
     */
    private final int origin;

    /**
     * @param origin where the favourite comes from: {@link #ORIGIN_BUILT_IN} or {@link #ORIGIN_USER}
     */
    public CTFavourite(Class<? extends DFFieldDataTypeCapability> type, String displayName, String expression, int origin) {
        this.type = type;
        this.displayName = displayName;
        this.expression = expression;
        this.origin = origin;
    }

    public Class<? extends DFFieldDataTypeCapability> getType() {
        return type;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getExpression() {
        return expression;
    }

    public int getOrigin() {
        return origin;
    }

    @Override
    public String toString() {
        // The display name is used, so anything that shows the object through toString shows its
        // name.
        return displayName;
    }
}

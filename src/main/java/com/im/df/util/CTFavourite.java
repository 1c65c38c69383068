package com.im.df.util;

import com.im.df.api.capabilities.DFFieldDataTypeCapability;

/**
 * A named Chemical Terms expression kept for reuse, for fields of one data type.
 */
public final class CTFavourite {

    private final Class<? extends DFFieldDataTypeCapability> type;
    private final String displayName;
    private final String expression;
    private final int flags;

    public CTFavourite(Class<? extends DFFieldDataTypeCapability> type, String displayName, String expression, int flags) {
        this.type = type;
        this.displayName = displayName;
        this.expression = expression;
        this.flags = flags;
    }

    /** The data type capability of the fields the expression is for. */
    public Class<? extends DFFieldDataTypeCapability> getType() {
        return type;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getExpression() {
        return expression;
    }

    /** The flags given when the favourite was made, kept with it. */
    public int getFlags() {
        return flags;
    }

    @Override
    public String toString() {
        return displayName;
    }
}

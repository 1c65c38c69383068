/*
 * Supplies the text handling shared by extra item properties. Values become their String.valueOf
 * text, and a null value serializes to null (clearing the attribute) and displays as empty text.
 * applyChange does nothing extra, while subclasses still provide compatibility, parsing, names and
 * customizers.
 */
package com.im.df.api.friend.extraproperties;

import com.im.commons.progress.DFEnvironmentRW;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.util.ExtraDFItemProperty;

/**
 * Base of extra properties: values are stored as their text, and a change needs nothing else.
 */
public abstract class AbstractProperty<I extends DFItem, T> implements ExtraDFItemProperty<I, T> {

    @Override
    public String serialize(T value) {
        return value == null ? null : String.valueOf(value);
    }

    @Override
    public String getDisplayValue(T value) {
        return value == null ? "" : String.valueOf(value);
    }

    @Override
    public void applyChange(String oldValue, String newValue, DFEnvironmentRW env) {
        // stored by the caller
    }
}

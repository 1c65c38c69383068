/*
 * Maps each field item to the text printed for it. Every field is seeded with its
 * getAsString(null) default, and putValue can replace that default with a non-null value.
 */
package com.beldetia.df.ui.printing;

import com.google.common.base.Preconditions;

import java.util.EnumMap;
import java.util.Map;

public final class HFEnvironment {

    private final Map<HFFieldItem, String> contextValues = new EnumMap<HFFieldItem, String>(HFFieldItem.class);

    public HFEnvironment() {
        // add default values
        for (HFFieldItem field : HFFieldItem.values()) {
            contextValues.put(field, field.getAsString(null));
        }
    }

    public void putValue(HFFieldItem fieldType, String value) {
        // Null values are rejected with NullPointerException, so getValue returns null only if a
        // default was null.
        Preconditions.checkNotNull(value);
        contextValues.put(fieldType, value);
    }

    public String getValue(HFFieldItem field) {
        return contextValues.get(field);
    }

}

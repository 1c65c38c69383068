/*
 * Defines an extra item property found through the default Lookup. isCompatible decides which
 * items carry it, and parse and serialize convert between the stored text and the value. A
 * Customizer edits the value, and applyChange handles the effects of a text change beyond storing
 * it.
 */
package com.im.df.api.util;

import com.im.commons.progress.DFEnvironmentRW;
import com.im.df.api.ddl.DFItem;

import java.awt.Component;
import java.beans.PropertyChangeListener;

/**
 * An extra property of items, kept as an extra attribute of the item's name. Registered in the
 * default Lookup.
 */
public interface ExtraDFItemProperty<I extends DFItem, T> {

    boolean isCompatible(DFItem item);

    /** The name of the extra attribute. */
    String getPropertyName();

    String getDisplayName();

    String getShortDescription();

    /**
     * Builds an editor for the given item, starting from the given value.
     */
    Customizer<T> createCustomizer(I item, T value);

    /** The value of the stored text, or null when unset. */
    T parse(I item, String text);

    /** The text to store, or null to clear the attribute. */
    String serialize(T value);

    String getDisplayValue(T value);

    /** Does what a change of the stored text needs besides storing it. */
    void applyChange(String oldValue, String newValue, DFEnvironmentRW env);

    /** An editor of a value; it fires {@link #PROP_VALUE} when the value changes. */
    interface Customizer<T> {

        String PROP_VALUE = "VALUE";

        Component getComponent();

        T getValue();

        boolean isValueValid();

        void addPropertyChangeListener(PropertyChangeListener listener);
    }
}

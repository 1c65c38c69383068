/*
 * A typed, ordered container of schema items that supports listeners. New items are added through
 * the new-type descriptors it hands out, and items are removed through remove with a locked
 * environment. Listeners hear PROP_ITEMS after either change. The static helper gives a copy
 * ordered by name for display and leaves the container untouched.
 */
package com.im.df.api.ddl;

import com.im.commons.progress.DFEnvironmentRW;
import com.im.df.api.support.DFNewType;

import java.beans.PropertyChangeListener;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A container of items of one kind (the entities of a schema, the fields of an entity ...). It
 * fires {@link #PROP_ITEMS} when items are added or removed.
 */
public interface DFItems<T extends DFItem> {

    String PROP_ITEMS = "items";

    /** A copy of the items, in their order. */
    List<T> getItems();

    /** The kinds of new items this container can create, made anew for each call, with fresh options. */
    List<DFNewType<T>> getNewTypes();

    /**
     * Removes the item.
     * @param removeData whether its data (a table, a column) is removed too
     */
    void remove(T item, boolean removeData, DFEnvironmentRW env);

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

    /** A copy of the items sorted by name. */
    static <T extends DFItem> List<T> alphabeticallySortedCopy(Collection<T> items) {
        // Copies first, so sorting never reorders the caller's collection.
        List<T> copy = new ArrayList<>(items);
        // Uses the collator of the default locale, so names sort by the user's language rather
        // than by character codes; for example "apple" comes before "Banana", although "B" has the
        // lower code.
        Collator collator = Collator.getInstance();
        copy.sort((a, b) -> collator.compare(a.getName(), b.getName()));
        return copy;
    }
}

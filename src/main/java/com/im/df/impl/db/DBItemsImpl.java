/*
 * Holds one container's list of child items of a given class and tells listeners when items are
 * added or removed. getItems returns a copy taken under the object's monitor. add and removeLoaded
 * change the list under that monitor but fire PROP_ITEMS outside it, so listeners never run while
 * the monitor is held.
 */
package com.im.df.impl.db;

import com.im.commons.progress.DFEnvironmentRW;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.ddl.DFItems;
import com.im.df.api.support.DFNewType;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import org.openide.util.Lookup;

/**
 * The items of one kind that an item holds; the new types come from the registered
 * {@link DBNewTypeFactory}s.
 */
public final class DBItemsImpl<T extends DFItem> implements DFItems<T> {

    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    private final DFItem owner;
    private final Class<T> itemClass;
    private final List<T> items = new ArrayList<>();

    public DBItemsImpl(DFItem owner, Class<T> itemClass) {
        this.owner = owner;
        this.itemClass = itemClass;
    }

    /** The item holding these items. */
    public DFItem getOwner() {
        return owner;
    }

    public Class<T> getItemClass() {
        return itemClass;
    }

    @Override
    public synchronized List<T> getItems() {
        return new ArrayList<>(items);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<DFNewType<T>> getNewTypes() {
        List<DFNewType<T>> newTypes = new ArrayList<>();
        // Every registered factory is asked with this container, and its types are appended in
        // Lookup order. The cast relies on factories offering only types that create T.
        for (DBNewTypeFactory f : Lookup.getDefault().lookupAll(DBNewTypeFactory.class)) {
            for (DFNewType<?> nt : f.getNewTypes(this)) {
                newTypes.add((DFNewType<T>) nt);
            }
        }
        return newTypes;
    }

    @Override
    public void remove(T item, boolean removeData, DFEnvironmentRW env) {
        // The item is removed from the store first; if deleteItem fails, the item stays registered
        // with the schema and stays listed. The item must be a DBItemImpl.
        DBItemImpl.checkEnv(env);
        ((DBItemImpl) item).delete(removeData);
        ((DBItemImpl) item).getSchemaImpl().unregister(item);
        removeLoaded(item);
    }

    /** Adds an item that was created or loaded. */
    public void add(T item) {
        synchronized (this) {
            items.add(item);
        }
        pcs.firePropertyChange(PROP_ITEMS, null, item);
    }

    /** Forgets an item that was removed. */
    public void removeLoaded(Object item) {
        synchronized (this) {
            // Removes the first equal element. The event fires even when the item was not in the
            // list.
            items.remove(item);
        }
        pcs.firePropertyChange(PROP_ITEMS, item, null);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }
}

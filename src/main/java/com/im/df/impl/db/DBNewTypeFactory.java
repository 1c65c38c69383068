package com.im.df.impl.db;

import com.im.df.api.support.DFNewType;

import java.util.List;

/**
 * Offers the kinds of new items of containers. Registered in the default Lookup; each container
 * lists the new types of all factories, in their order.
 */
public interface DBNewTypeFactory {

    /**
     * @return the new types for the container (see {@link DBItemsImpl#getOwner()} and
     *     {@link DBItemsImpl#getItemClass()}), or an empty list
     */
    List<? extends DFNewType<?>> getNewTypes(DBItemsImpl<?> container);
}

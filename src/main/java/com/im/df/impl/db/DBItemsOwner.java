package com.im.df.impl.db;

import com.im.df.api.ddl.DFItem;

/**
 * An item holding other items in containers: the schema, an entity, a data tree.
 */
public interface DBItemsOwner {

    /**
     * Puts a loaded or new child item into its container.
     * @return false when this owner holds no items of that kind
     */
    boolean addLoaded(DFItem item);
}

package com.im.df.impl.db;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.df.api.ddl.DFItem;

/**
 * Makes the items of stored rows. Registered in the default Lookup; the first that knows the
 * row's category makes it.
 */
public interface DBItemFactory {

    /**
     * @return the item, or null when the category of the row is not this factory's
     */
    DFItem create(DBSchemaImpl schema, MetadataStore.ItemRow row);
}

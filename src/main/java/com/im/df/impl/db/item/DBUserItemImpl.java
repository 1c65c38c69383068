/*
 * Base of user-made items. Its type constants let DBDataTreeImpl tell lists from queries, and
 * getDataTree finds the owning data tree through the item's parent id.
 */
package com.im.df.impl.db.item;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.impl.db.DBItemImpl;
import com.im.df.impl.db.MetadataStore;

/**
 * An item a user makes in a data tree and owns: a list or a query (and the base of views and
 * scripts).
 */
public class DBUserItemImpl extends DBItemImpl {

    public static final String LIST = "IJC_Default_Implementation_v1_List";
    public static final String QUERY = "IJC_Default_Implementation_v1_Query";

    public DBUserItemImpl(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        super(schema, row);
    }

    /** The data tree of the item, or null for an item of the schema. */
    public DFDataTree getDataTree() {
        // The parent id is looked up in the schema as a DFDataTree.
        return getSchemaImpl().findItemById(getParentId(), DFDataTree.class);
    }
}

/*
 * Passes the container, item type and default name of a new view to SingleDFItemNTO and adds no
 * options; being final, it gets none.
 */
package com.im.ijc.df.impl.db;

import com.beldetia.dif.db.api.item.newtype.SingleDFItemNTO;
import com.im.df.api.ddl.DFItem;
import com.im.df.impl.db.DBItemsImpl;

/**
 * The options of a new view of a data tree.
 */
public final class NewViewNTO extends SingleDFItemNTO {

    public NewViewNTO(DBItemsImpl<? extends DFItem> container, String type, String defaultName) {
        super(container, type, defaultName);
    }
}

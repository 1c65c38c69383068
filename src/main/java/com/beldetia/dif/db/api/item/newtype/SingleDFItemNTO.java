/*
 * Options for a new named item of one type inside a container. The default name is set up front.
 * validate rejects empty names and names already used by an item of the same type. create stores a
 * row owned by the current user, with its first content, and returns the item as the requested
 * class.
 */
package com.beldetia.dif.db.api.item.newtype;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.df.api.ddl.DFItem;
import com.im.df.impl.db.AbstractNTO;
import com.im.df.impl.db.DBItemImpl;
import com.im.df.impl.db.DBItemsImpl;

import org.openide.util.NbBundle;

/**
 * The options of a new item of a data tree that has only a name: a view, a list or a query. The
 * item is owned by the user who makes it.
 */
public class SingleDFItemNTO extends AbstractNTO {

    private final DBItemsImpl<? extends DFItem> container;
    private final String type;

    public SingleDFItemNTO(DBItemsImpl<? extends DFItem> container, String type, String defaultName) {
        this.container = container;
        this.type = type;
        setNewDFItemName(defaultName);
    }

    /** The name is not empty and not used by another item of the same kind in the container. */
    @Override
    protected String validate() {
        // A null name counts as empty, and surrounding spaces are ignored.
        String name = getNewDFItemName() == null ? "" : getNewDFItemName().trim();
        if (name.isEmpty()) {
            return NbBundle.getMessage(SingleDFItemNTO.class, "MSG_EmptyName");
        }
        for (DFItem i : container.getItems()) {
            // Case is ignored, and only items of the same type clash, so items of other types may
            // share the name.
            if (i.getName().equalsIgnoreCase(name) && i.getType().equals(type)) {
                return NbBundle.getMessage(SingleDFItemNTO.class, "MSG_NameTaken", name);
            }
        }
        return null;
    }

    /**
     * Stores the item with its first content.
     * @param contentType {@link DBItemImpl#PROPERTIES_CONTENT_TYPE} for a configuration, or the
     *     type of the item's own text
     */
    public <T extends DFItem> T create(Class<T> clazz, String contentType, String content) {
        checkValid();
        DBSchemaImpl schema = ((DBItemImpl) container.getOwner()).getSchemaImpl();
        // The container's owner becomes the parent; the row also carries the current username, the
        // content type and the content.
        return schema.createItem(DBItemImpl.newRow(schema.getId(), container.getOwner().getId(), type,
                getNewDFItemName().trim(), schema.getUsername(), contentType, content), clazz);
    }
}

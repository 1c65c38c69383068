/*
 * Holds the options for copying an item, such as a view, list, query or script, that another user
 * owns in the same container. Other users' items are found from the container's items and the
 * schema's current username. The caller picks an item through its description and gives a name,
 * and create copies the item's stored row under that name with the current user as owner. validate
 * must pass first; create calls checkValid.
 */
package com.im.ijc.df.impl.db;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.dif.db.util.DBNameUtils;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.ddl.DFScript;
import com.im.df.api.ddl.DFView;
import com.im.df.api.support.DFNewTypeWellKnownOptions;
import com.im.df.impl.db.AbstractNTO;
import com.im.df.impl.db.DBItemImpl;
import com.im.df.impl.db.DBItemsImpl;
import com.im.df.impl.db.MetadataStore;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Function;

import org.openide.util.NbBundle;

/**
 * The options of a copy of an item that another user owns in the same container: the item and the
 * name of the copy, which the current user owns. Changes fire "newDFItemName" and
 * "itemDescription".
 */
public class ClonedItemNTO<T extends DFItem, D extends DFNewTypeWellKnownOptions.UserItemDescription> extends AbstractNTO {

    public static final String PROP_ITEM_DESCRIPTION = "itemDescription";

    private final DBItemsImpl<T> container;
    private final Function<DBItemImpl, D> describer;
    private D itemDescription;

    /**
     * The describer turns an item into the description that callers choose from and that
     * chosenItem matches on.
     */
    protected ClonedItemNTO(DBItemsImpl<T> container, Function<DBItemImpl, D> describer) {
        this.container = container;
        this.describer = describer;
        // The name starts empty rather than null, so validate reports "empty name" until one is
        // given.
        setNewDFItemName("");
    }

    private DBSchemaImpl schema() {
        return ((DBItemImpl) container.getOwner()).getSchemaImpl();
    }

    /** The items of the container that other users own. */
    private List<DBItemImpl> othersItems() {
        List<DBItemImpl> list = new ArrayList<>();
        for (T item : container.getItems()) {
            String owner = ((DBItemImpl) item).getOwner();
            // Items with no owner and items of the current user are left out; the username is read
            // from the schema again for each item.
            if (owner != null && !owner.equals(schema().getUsername())) {
                list.add((DBItemImpl) item);
            }
        }
        return list;
    }

    /** The other users who own items of the container, sorted. */
    public List<String> getAllUsers() {
        // A TreeSet drops duplicate owners and sorts them, so three items of "ann" and one of
        // "bob" give [ann, bob].
        TreeSet<String> users = new TreeSet<>();
        for (DBItemImpl item : othersItems()) {
            users.add(item.getOwner());
        }
        return new ArrayList<>(users);
    }

    public List<D> getItemDescriptionsFor(String user) {
        List<D> list = new ArrayList<>();
        for (DBItemImpl item : othersItems()) {
            if (item.getOwner().equals(user)) {
                // Descriptions are made fresh on every call; they still match the chosen one
                // because ItemDescription compares the items they wrap.
                list.add(describer.apply(item));
            }
        }
        return list;
    }

    public D getItemDescription() {
        return itemDescription;
    }

    public void setItemDescription(D itemDescription) {
        D old = this.itemDescription;
        this.itemDescription = itemDescription;
        firePropertyChange(PROP_ITEM_DESCRIPTION, old, itemDescription);
    }

    /** Sets the name, numbered when an item of the kind has it already. */
    public void setNewDFItemNameSafe(String name) {
        // isTaken is passed to DBNameUtils.freeName in the form it needs: the name when it is
        // taken, null when it is free.
        setNewDFItemName(DBNameUtils.freeName(name, n -> isTaken(n) ? n : null));
    }

    private boolean isTaken(String name) {
        for (T i : container.getItems()) {
            // Names are compared without case and with the given name trimmed, so " hits" clashes
            // with "Hits"; once an item is chosen, only items of its type count.
            if (i.getName().equalsIgnoreCase(name.trim()) && (itemDescription == null || i.getType().equals(itemDescription.getType()))) {
                return true;
            }
        }
        return false;
    }

    /** An item is chosen and the name is not empty and free. */
    @Override
    protected String validate() {
        // The checks run in this order: an item must be chosen, then the name must not be empty,
        // then it must be free.
        String name = getNewDFItemName() == null ? "" : getNewDFItemName().trim();
        if (itemDescription == null) {
            return NbBundle.getMessage(ClonedItemNTO.class, "MSG_NoItem");
        }
        if (name.isEmpty()) {
            return NbBundle.getMessage(ClonedItemNTO.class, "MSG_EmptyName");
        }
        return isTaken(name) ? NbBundle.getMessage(ClonedItemNTO.class, "MSG_NameTaken", name) : null;
    }

    /** Stores a copy of the item's row, owned by the current user. */
    public T create() {
        checkValid();
        DBSchemaImpl schema = schema();
        MetadataStore.ItemRow row;
        try {
            // The copy starts from the chosen item's stored row; a database error becomes an
            // unchecked exception.
            row = schema.getStore().findItem(chosenItem().getId());
        } catch (SQLException ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
        // The new row gets a new id and the container's owner id, and keeps the category,
        // description and content of the original; it gets the trimmed name and the current user
        // as owner.
        return schema.createItem(new MetadataStore.ItemRow(MetadataStore.newId(), schema.getId(), container.getOwner().getId(),
                row.category, getNewDFItemName().trim(), row.description, schema.getUsername(), 0, row.contentType, row.content),
                container.getItemClass());
    }

    private DBItemImpl chosenItem() {
        for (DBItemImpl item : othersItems()) {
            // The chosen description is looked up again among other users' items; if it is gone
            // since it was chosen, this throws.
            if (describer.apply(item).equals(itemDescription)) {
                return item;
            }
        }
        throw new IllegalStateException(NbBundle.getMessage(ClonedItemNTO.class, "MSG_NoItem"));
    }

    /** An item of another user. */
    public static class ItemDescription implements DFNewTypeWellKnownOptions.UserItemDescription {

        private final DBItemImpl item;

        public ItemDescription(DBItemImpl item) {
            this.item = item;
        }

        @Override
        public String getName() {
            return item.getName();
        }

        @Override
        public String getOwnerUsername() {
            return item.getOwner();
        }

        @Override
        public String getType() {
            return item.getType();
        }

        @Override
        public boolean equals(Object obj) {
            // Two descriptions are equal only when they wrap the same item instance.
            return obj instanceof ItemDescription && ((ItemDescription) obj).item == item;
        }

        @Override
        public int hashCode() {
            return item.hashCode();
        }
    }

    /** A copy of a view. */
    public static final class Views extends ClonedItemNTO<DFView, ItemDescription> {

        public Views(DBItemsImpl<DFView> container) {
            super(container, ItemDescription::new);
        }
    }

    /** A copy of a list. */
    public static final class Lists extends ClonedItemNTO<DFItem, ItemDescription> {

        public Lists(DBItemsImpl<DFItem> container) {
            super(container, ItemDescription::new);
        }
    }

    /** A copy of a query. */
    public static final class Queries extends ClonedItemNTO<DFItem, ItemDescription> {

        public Queries(DBItemsImpl<DFItem> container) {
            super(container, ItemDescription::new);
        }
    }

    /** A copy of a script. */
    public static final class Scripts extends ClonedItemNTO<DFScript, ItemDescription> {

        public Scripts(DBItemsImpl<DFScript> container) {
            super(container, ItemDescription::new);
        }
    }
}

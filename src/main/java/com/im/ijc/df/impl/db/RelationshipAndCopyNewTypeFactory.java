/*
 * Supplies the kinds of new item offered for a container, chosen by the container's owner and item
 * class. Each kind pairs an item type and a bundle label with a supplier of its options object and
 * the method that creates the item from it. Relationship containers of a schema get two
 * relationship kinds. Script, view, list and query containers each get one copy kind.
 */
package com.im.ijc.df.impl.db;

import com.beldetia.dif.db.api.relationship.DBRelationship;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.ddl.DFRelationship;
import com.im.df.api.ddl.DFScript;
import com.im.df.api.ddl.DFView;
import com.im.df.api.support.DFNewType;
import com.im.df.impl.db.DBItemsImpl;
import com.im.df.impl.db.DBNewType;
import com.im.df.impl.db.DBNewTypeFactory;
import com.im.df.impl.db.item.DBScriptImpl;
import com.im.df.impl.db.item.DBUserItemImpl;
import com.im.df.impl.db.item.DBViewImpl;

import java.util.ArrayList;
import java.util.List;

import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

/**
 * The new relationships of a schema, and the copies of other users' views, lists, queries and
 * scripts.
 */
@ServiceProvider(service = DBNewTypeFactory.class, position = 200)
public final class RelationshipAndCopyNewTypeFactory implements DBNewTypeFactory {

    @Override
    @SuppressWarnings("unchecked")
    public List<? extends DFNewType<?>> getNewTypes(DBItemsImpl<?> container) {
        // The branches are tried in order and the first match wins; any other container gets an
        // empty list.
        List<DFNewType<?>> types = new ArrayList<>();
        DFItem owner = container.getOwner();
        if (owner instanceof DBSchemaImpl && container.getItemClass() == DFRelationship.class) {
            DBSchemaImpl schema = (DBSchemaImpl) owner;
            types.add(new DBNewType<DFRelationship, DBRelationshipNTO>(DBRelationship.TYPE, msg("NT_Relationship"),
                    () -> new DBRelationshipSimpleNTO(schema), DBRelationshipNTO::create));
            types.add(new DBNewType<DFRelationship, DBRelationshipNTO>(DBRelationship.TYPE, msg("NT_RelationshipMtoN"),
                    () -> new DBRelationshipMtoNNTO(schema), DBRelationshipNTO::create));
        } else if (container.getItemClass() == DFScript.class) {
            types.add(new DBNewType<>(DBScriptImpl.TYPE, msg("NT_ClonedScript"),
                    () -> new ClonedItemNTO.Scripts((DBItemsImpl<DFScript>) container), ClonedItemNTO.Scripts::create));
        } else if (owner instanceof DFDataTree && container.getItemClass() == DFView.class) {
            types.add(new DBNewType<>(DBViewImpl.GRID_VIEW, msg("NT_ClonedView"),
                    () -> new ClonedItemNTO.Views((DBItemsImpl<DFView>) container), ClonedItemNTO.Views::create));
        } else if (owner instanceof DFDataTree && container == ((DFDataTree) owner).getLists()) {
            types.add(new DBNewType<>(DBUserItemImpl.LIST, msg("NT_ClonedList"),
                    () -> new ClonedItemNTO.Lists((DBItemsImpl<DFItem>) container), ClonedItemNTO.Lists::create));
        } else if (owner instanceof DFDataTree && container == ((DFDataTree) owner).getQueries()) {
            types.add(new DBNewType<>(DBUserItemImpl.QUERY, msg("NT_ClonedQuery"),
                    () -> new ClonedItemNTO.Queries((DBItemsImpl<DFItem>) container), ClonedItemNTO.Queries::create));
        }
        return types;
    }

    /**
     * The label is read from the bundle of this class's package.
     */
    private static String msg(String key) {
        return NbBundle.getMessage(RelationshipAndCopyNewTypeFactory.class, key);
    }
}

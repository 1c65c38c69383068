/*
 * Offers the item kinds the core can create for a container, chosen from the container's owner and
 * item class. Each kind is a DBNewType that pairs an implementation type and a bundle display name
 * with two things: a supplier of a fresh options object, and a function that creates the items
 * from those options. Views, lists and queries share SingleDFItemNTO options and differ only in
 * item class and initial content.
 */
package com.im.df.impl.db;

import com.beldetia.dif.db.api.item.newtype.SingleDFItemNTO;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.ddl.DFScript;
import com.im.df.api.ddl.DFView;
import com.im.df.api.support.DFNewType;
import com.im.df.impl.db.entity.DBEntityStandardImpl;
import com.im.df.impl.db.item.DBDataTreeImpl;
import com.im.df.impl.db.item.DBScriptImpl;
import com.im.df.impl.db.item.DBUserItemImpl;
import com.im.df.impl.db.item.DBViewImpl;
import com.im.ijc.df.impl.db.NewListNTO;
import com.im.ijc.df.impl.db.NewQueryNTO;
import com.im.ijc.df.impl.db.NewViewNTO;
import com.im.ijc.df.impl.db.datatrees.NewDataTreeNTO;
import com.im.ijc.df.impl.db.entity.DBNewEntityStandardNTO;
import com.im.ijc.df.impl.db.scripts.NewScriptNTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Supplier;

import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

/**
 * The new types of the core: standard entities, data trees, scripts, views, lists and queries.
 */
@ServiceProvider(service = DBNewTypeFactory.class, position = 100)
public final class CoreNewTypeFactory implements DBNewTypeFactory {

    @Override
    @SuppressWarnings("unchecked")
    public List<? extends DFNewType<?>> getNewTypes(DBItemsImpl<?> container) {
        List<DFNewType<?>> types = new ArrayList<>();
        DFItem owner = container.getOwner();
        Class<?> items = container.getItemClass();
        // Branch order matters: the first matching condition wins, and a container that matches
        // none gets an empty list.
        if (owner instanceof DBSchemaImpl && items == DFEntity.class) {
            DBSchemaImpl schema = (DBSchemaImpl) owner;
            types.add(new DBNewType<DFEntity, DBNewEntityStandardNTO>(DBEntityStandardImpl.TYPE, msg("NT_StandardEntity"),
                    () -> new DBNewEntityStandardNTO(schema), DBNewEntityStandardNTO::create));
        } else if (owner instanceof DBSchemaImpl && items == DFDataTree.class) {
            DBSchemaImpl schema = (DBSchemaImpl) owner;
            types.add(new DBNewType<DFDataTree, NewDataTreeNTO>(DBDataTreeImpl.TYPE, msg("NT_DataTree"),
                    () -> new NewDataTreeNTO(schema), NewDataTreeNTO::create));
        } else if (items == DFScript.class) {
            // The cast is backed by the item class check just above.
            DBItemsImpl<DFScript> scripts = (DBItemsImpl<DFScript>) container;
            types.add(new DBNewType<DFScript, NewScriptNTO>(DBScriptImpl.TYPE, msg("NT_Script"),
                    () -> new NewScriptNTO(scripts), NewScriptNTO::create));
        } else if (owner instanceof DFDataTree && items == DFView.class) {
            // Views start with empty content of the view content type, and the ".name" bundle key
            // supplies the default item name.
            types.add(singleItemType(DBViewImpl.GRID_VIEW, "NT_GridView", DFView.class, DBViewImpl.CONTENT_TYPE, "",
                    () -> new NewViewNTO(container, DBViewImpl.GRID_VIEW, msg("NT_GridView.name"))));
            types.add(singleItemType(DBViewImpl.FORM_VIEW, "NT_FormView", DFView.class, DBViewImpl.CONTENT_TYPE, "",
                    () -> new NewViewNTO(container, DBViewImpl.FORM_VIEW, msg("NT_FormView.name"))));
        } else if (owner instanceof DFDataTree && container == ((DFDataTree) owner).getLists()) {
            // The initial content is an empty Properties written with DBItemImpl.writeProperties.
            types.add(singleItemType(DBUserItemImpl.LIST, "NT_List", DFItem.class, DBItemImpl.PROPERTIES_CONTENT_TYPE,
                    DBItemImpl.writeProperties(new Properties()), () -> new NewListNTO(container, DBUserItemImpl.LIST, msg("NT_List.name"))));
        } else if (owner instanceof DFDataTree && container == ((DFDataTree) owner).getQueries()) {
            types.add(singleItemType(DBUserItemImpl.QUERY, "NT_Query", DFItem.class, DBItemImpl.PROPERTIES_CONTENT_TYPE,
                    DBItemImpl.writeProperties(new Properties()), () -> new NewQueryNTO(container, DBUserItemImpl.QUERY, msg("NT_Query.name"))));
        }
        return types;
    }

    private static <T extends DFItem> DFNewType<T> singleItemType(String type, String key, Class<T> clazz, String contentType,
            String content, Supplier<SingleDFItemNTO> options) {
        // Adapts the single-item options to DFNewType by passing the item class, content type and
        // content to create.
        return new DBNewType<T, SingleDFItemNTO>(type, msg(key), options, o -> o.create(clazz, contentType, content));
    }

    private static String msg(String key) {
        return NbBundle.getMessage(CoreNewTypeFactory.class, key);
    }
}

/*
 * Registered in the lookup as both an item factory and a new-type factory. create turns stored
 * rows of the three web-service categories into their item classes and returns null for any other
 * category. getNewTypes offers a new web-service entity in a schema's entity container and a new
 * virtual relationship in its relationship container. Each new type pairs a supplier of a fresh
 * options object with that object's create method.
 */
package com.beldetia.dif.ws.impl.entity;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.ddl.DFRelationship;
import com.im.df.api.support.DFNewType;
import com.im.df.impl.db.DBItemFactory;
import com.im.df.impl.db.DBItemsImpl;
import com.im.df.impl.db.DBNewType;
import com.im.df.impl.db.DBNewTypeFactory;
import com.im.df.impl.db.MetadataStore;

import java.util.Collections;
import java.util.List;

import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;
import org.openide.util.lookup.ServiceProviders;

/**
 * Makes the web-service entities, their fields and the virtual relationships of stored rows, and
 * offers new ones in the entities and relationships of a schema.
 */
@ServiceProviders({
    // Position 300 orders this provider among the other registered factories.
    @ServiceProvider(service = DBItemFactory.class, position = 300),
    @ServiceProvider(service = DBNewTypeFactory.class, position = 300)})
public final class WSItemFactory implements DBItemFactory, DBNewTypeFactory {

    @Override
    public DFItem create(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        switch (row.category) {
            case WSEntityImpl.TYPE:
                return new WSEntityImpl(schema, row);
            case WSField.TYPE:
                return new WSField(schema, row);
            case VirtualRelationship.TYPE:
                return new VirtualRelationship(schema, row);
            default:
                // Categories it does not know give null.
                return null;
        }
    }

    @Override
    public List<? extends DFNewType<?>> getNewTypes(DBItemsImpl<?> container) {
        // Containers not owned by a schema get no new types.
        if (!(container.getOwner() instanceof DBSchemaImpl)) {
            return Collections.emptyList();
        }
        DBSchemaImpl schema = (DBSchemaImpl) container.getOwner();
        if (container.getItemClass() == DFEntity.class) {
            // Each request gets a fresh NewWSEntityNTO for this schema; its create stores the
            // entity.
            return Collections.singletonList(new DBNewType<DFEntity, NewWSEntityNTO>(WSEntityImpl.TYPE, msg("NT_WSEntity"),
                    () -> new NewWSEntityNTO(schema), NewWSEntityNTO::create));
        }
        if (container.getItemClass() == DFRelationship.class) {
            return Collections.singletonList(new DBNewType<DFRelationship, VirtualRelationshipNTO>(VirtualRelationship.TYPE,
                    msg("NT_VirtualRelationship"), () -> new VirtualRelationshipNTO(schema), VirtualRelationshipNTO::create));
        }
        // Containers of any other item class, such as fields, get nothing.
        return Collections.emptyList();
    }

    private static String msg(String key) {
        return NbBundle.getMessage(WSItemFactory.class, key);
    }
}

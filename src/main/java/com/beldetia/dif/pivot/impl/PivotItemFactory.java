/*
 * Registered in the default Lookup both as an item factory and as a new-type factory, at position
 * 200. create turns a stored metadata row into a pivot entity, a pivot field or a pivoting
 * relationship, chosen by the row's category string, and returns null for any other category.
 * getNewTypes offers one new type, the pivot entity, and only in a schema's entity container. Its
 * supplier makes a fresh DBNewEntityPivotNTO for that schema, and DBNewEntityPivotNTO::create
 * stores the result.
 */
package com.beldetia.dif.pivot.impl;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.dif.pivot.impl.entity.DBEntityPivotImpl;
import com.beldetia.dif.pivot.impl.entity.DBNewEntityPivotNTO;
import com.beldetia.dif.pivot.impl.field.PivotField;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFItem;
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
 * Makes the pivot entities, their fields and relationships of stored rows, and offers new pivot
 * entities in the entities of a schema.
 */
@ServiceProviders({
    // The position orders this provider among the other providers of the same service in Lookup
    // results.
    @ServiceProvider(service = DBItemFactory.class, position = 200),
    @ServiceProvider(service = DBNewTypeFactory.class, position = 200)})
public final class PivotItemFactory implements DBItemFactory, DBNewTypeFactory {

    @Override
    public DFItem create(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        switch (row.category) {
            case DBEntityPivotImpl.TYPE:
                return new DBEntityPivotImpl(schema, row);
            case PivotField.TYPE:
                return new PivotField(schema, row);
            case PivotingRelationship.TYPE:
                return new PivotingRelationship(schema, row);
            default:
                return null;
        }
    }

    @Override
    public List<? extends DFNewType<?>> getNewTypes(DBItemsImpl<?> container) {
        // Both tests must pass: the container has to be owned directly by a schema and hold
        // entities, so containers of fields or relationships get no new types.
        if (!(container.getOwner() instanceof DBSchemaImpl) || container.getItemClass() != DFEntity.class) {
            return Collections.emptyList();
        }
        // The cast holds because of the instanceof test above.
        DBSchemaImpl schema = (DBSchemaImpl) container.getOwner();
        return Collections.singletonList(new DBNewType<DFEntity, DBNewEntityPivotNTO>(DBEntityPivotImpl.TYPE,
                NbBundle.getMessage(DBNewEntityPivotNTO.class, "NT_PivotEntity"), () -> new DBNewEntityPivotNTO(schema),
                DBNewEntityPivotNTO::create));
    }
}

/*
 * Registered with the lookup both as an item factory and as a new-type factory, at position 200.
 * create maps a stored row's category to its implementation class and returns null for every other
 * category. getNewTypes offers five new-entity choices, and only for the entity list of a schema.
 * Each choice pairs a type id and a bundle display name with a supplier of fresh options and the
 * method that creates the entity from them.
 */
package com.im.ijc.df.impl.db.entity;

import com.beldetia.dif.db.api.entity.newtype.DBExistingEntityNTO;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.support.DFNewType;
import com.im.df.impl.db.DBItemFactory;
import com.im.df.impl.db.DBItemsImpl;
import com.im.df.impl.db.DBNewType;
import com.im.df.impl.db.DBNewTypeFactory;
import com.im.df.impl.db.MetadataStore;
import com.im.df.impl.db.entity.DBEntityAbstractJChemImpl;
import com.im.df.impl.db.entity.DBEntitySqlImpl;
import com.im.df.impl.db.entity.DBEntityStandardImpl;

import java.util.ArrayList;
import java.util.List;

import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;
import org.openide.util.lookup.ServiceProviders;

/**
 * The kinds of entities besides the core's standard one: over an existing table, over a SELECT,
 * and structure entities, new or over an existing table.
 */
@ServiceProviders({
    @ServiceProvider(service = DBItemFactory.class, position = 200),
    @ServiceProvider(service = DBNewTypeFactory.class, position = 200)
})
public final class EntityTypes implements DBItemFactory, DBNewTypeFactory {

    @Override
    public DFItem create(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        // The category string chooses the class. The SQL type gets its own class.
        switch (row.category) {
            case DBEntitySqlImpl.TYPE:
                return new DBEntitySqlImpl(schema, row);
            // Both structure categories share one implementation class; the row it receives still
            // carries the category.
            case DBEntityAbstractJChemImpl.TYPE_JCHEM_BASE:
            case DBEntityAbstractJChemImpl.TYPE_JCHEM_CART_STANDARD:
                return new DBEntityAbstractJChemImpl(schema, row);
            default:
                return null;
        }
    }

    @Override
    public List<? extends DFNewType<?>> getNewTypes(DBItemsImpl<?> container) {
        List<DFNewType<?>> types = new ArrayList<>();
        // Any other owner or item class gets an empty list.
        if (container.getOwner() instanceof DBSchemaImpl && container.getItemClass() == DFEntity.class) {
            DBSchemaImpl schema = (DBSchemaImpl) container.getOwner();
            // The existing-table choice is registered under the core's standard entity type, so
            // the entity it makes has the standard type id.
            types.add(new DBNewType<DFEntity, DBExistingEntityNTO>(DBEntityStandardImpl.TYPE, msg("NT_ExistingEntity"),
                    () -> new DBExistingEntityNTO(schema), DBExistingEntityNTO::create));
            types.add(new DBNewType<DFEntity, DBNewEntitySqlNTO>(DBEntitySqlImpl.TYPE, msg("NT_SqlEntity"),
                    () -> new DBNewEntitySqlNTO(schema), DBNewEntitySqlNTO::create));
            types.add(new DBNewType<DFEntity, DBNewEntityJChemNTO>(DBEntityAbstractJChemImpl.TYPE_JCHEM_BASE, msg("NT_StructureEntity"),
                    () -> new DBNewEntityJChemNTO(schema), DBNewEntityJChemNTO::create));
            // The two existing-structure choices differ only in their options class and type id;
            // both create through DBExistingEntityNTO::create.
            types.add(new DBNewType<DFEntity, DBExistingEntityNTO>(DBEntityAbstractJChemImpl.TYPE_JCHEM_BASE, msg("NT_ExistingStructureTable"),
                    () -> new DBExistingEntityAbstractJChemNTO.JChemBase(schema), DBExistingEntityNTO::create));
            types.add(new DBNewType<DFEntity, DBExistingEntityNTO>(DBEntityAbstractJChemImpl.TYPE_JCHEM_CART_STANDARD,
                    msg("NT_ExistingStructureColumn"), () -> new DBExistingEntityAbstractJChemNTO.CartStandard(schema),
                    DBExistingEntityNTO::create));
        }
        return types;
    }

    // Display names are looked up in this class's bundle.
    private static String msg(String key) {
        return NbBundle.getMessage(EntityTypes.class, key);
    }
}

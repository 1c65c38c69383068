/*
 * Registers as a service both an item factory and a new-type factory for the JChem cartridge and
 * PostgreSQL cartridge entities and their Chemical Terms fields. create turns metadata rows into
 * entities and fields, choosing the field class by the type of the field's parent entity.
 * getNewTypes offers, for each container, what can be added to it: four entity types in a schema,
 * or one Chemical Terms field type in a cartridge entity.
 */
package com.beldetia.ijc.db.sgc.dif;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.ijc.db.jcc.dif.JCCCTField;
import com.beldetia.ijc.db.jcc.dif.JCCEntity;
import com.beldetia.ijc.db.jcc.dif.JCCExistingEntityNT;
import com.beldetia.ijc.db.jcc.dif.JCCNewEntityNT;
import com.beldetia.ijc.db.jpc.dif.JPCCTField;
import com.beldetia.ijc.db.jpc.dif.JPCEntity;
import com.beldetia.ijc.db.jpc.dif.JPCExistingEntityNT;
import com.beldetia.ijc.db.jpc.dif.JPCNewEntityNT;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.support.DFNewType;
import com.im.df.impl.db.DBItemFactory;
import com.im.df.impl.db.DBItemsImpl;
import com.im.df.impl.db.DBNewType;
import com.im.df.impl.db.DBNewTypeFactory;
import com.im.df.impl.db.MetadataStore;
import com.im.df.impl.db.field.DBFieldChemicalTerms;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;
import org.openide.util.lookup.ServiceProviders;

/**
 * The cartridge entities: JChem cartridge and PostgreSQL cartridge entities, new or over an
 * existing table, and their new Chemical Terms fields.
 */
@ServiceProviders({
    @ServiceProvider(service = DBItemFactory.class, position = 150),
    @ServiceProvider(service = DBNewTypeFactory.class, position = 300)
})
public final class SGCTypes implements DBItemFactory, DBNewTypeFactory {

    /** The entities, and the Chemical Terms fields of the entities (before the other fields). */
    @Override
    public DFItem create(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        // Entity rows are matched by their exact category, but field rows only by the Chemical
        // Terms prefix, so any category starting with it is handled here.
        switch (row.category) {
            case JCCEntity.TYPE:
                return new JCCEntity(schema, row);
            case JPCEntity.TYPE:
                return new JPCEntity(schema, row);
            default:
                if (!row.category.startsWith(DBFieldChemicalTerms.TYPE_PREFIX)) {
                    // Rows of any other category get null from this factory.
                    return null;
                }
                String entityType = entityType(schema, row.parentId);
                // A field whose entity is of neither kind, or whose entity is gone and so has a
                // null type, also gets null.
                return JCCEntity.TYPE.equals(entityType) ? new JCCCTField(schema, row)
                        : JPCEntity.TYPE.equals(entityType) ? new JPCCTField(schema, row) : null;
        }
    }

    /**
     * The type of the entity of a field, also while the schema is loaded and the entity is not yet;
     * null when the entity is gone.
     */
    private static String entityType(DBSchemaImpl schema, String entityId) {
        // A loaded entity answers first; otherwise the row is read from the metadata store, which
        // covers fields loaded before their entity.
        DFItem entity = schema.findItemById(entityId, DFItem.class);
        if (entity != null) {
            return entity.getType();
        }
        try {
            MetadataStore.ItemRow row = schema.getStore().findItem(entityId);
            return row == null ? null : row.category;
        } catch (SQLException ex) {
            // A store failure is rethrown unchecked with the same message and cause, since create
            // declares no checked exception.
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    @Override
    public List<? extends DFNewType<?>> getNewTypes(DBItemsImpl<?> container) {
        List<DFNewType<?>> types = new ArrayList<>();
        // Both the owner and the item class must match; any other container gets an empty list.
        if (container.getOwner() instanceof DBSchemaImpl && container.getItemClass() == DFEntity.class) {
            DBSchemaImpl schema = (DBSchemaImpl) container.getOwner();
            types.add(new JCCNewEntityNT(schema));
            types.add(new JCCExistingEntityNT(schema));
            types.add(new JPCNewEntityNT(schema));
            types.add(new JPCExistingEntityNT(schema));
        } else if (container.getOwner() instanceof SGCAbstractEntity && container.getItemClass() == DFField.class) {
            SGCAbstractEntity entity = (SGCAbstractEntity) container.getOwner();
            // Each offered type builds fresh options for this entity through the supplier and
            // creates the field through SGCNewCTFieldNTO::create.
            types.add(new DBNewType<DFField, SGCNewCTFieldNTO>(DBFieldChemicalTerms.TYPE_PREFIX,
                    NbBundle.getMessage(SGCTypes.class, "NT_CTField"), () -> new SGCNewCTFieldNTO(entity), SGCNewCTFieldNTO::create));
        }
        return types;
    }
}

/*
 * Registered with the lookup as a new-type factory that builds the choices of new fields for an
 * entity's field list. Choices that add a column appear only when the entity is valid and its
 * first table is not read-only. The existing-column, Chemical Terms, dynamic URL, calculated and
 * extension choices do not depend on that. Each choice pairs a type id and a bundle display name
 * with a supplier that makes fresh options on each use and the method that creates the field.
 */
package com.im.ijc.df.impl.db.field;

import com.beldetia.dif.db.api.entity.DBEntityAbstractImpl;
import com.beldetia.dif.db.api.field.newtype.DBExistingFieldNTO;
import com.beldetia.ijc.db.sgc.dif.SGCAbstractEntity;
import com.im.df.api.capabilities.StructureEntityCapability;
import com.im.df.api.ddl.DFField;
import com.im.df.api.support.DFNewType;
import com.im.df.impl.db.DBItemsImpl;
import com.im.df.impl.db.DBNewType;
import com.im.df.impl.db.DBNewTypeFactory;
import com.im.df.impl.db.field.DBDataType;
import com.im.df.impl.db.field.DBFieldCalculated;
import com.im.df.impl.db.field.DBFieldChemicalTerms;
import com.im.df.impl.db.field.DBFieldStandard;
import com.im.df.impl.db.field.extension.ExtensionField;
import com.im.df.impl.db.field.extension.ExtensionFieldNTO;

import java.util.ArrayList;
import java.util.List;

import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

/**
 * The new fields of an entity: a field over a new column of each data type (when the table can
 * be changed), URL and binary fields, a field over a column already in the table, Chemical Terms
 * fields of structure entities, dynamic URL, calculated and extension fields.
 */
@ServiceProvider(service = DBNewTypeFactory.class, position = 200)
public final class FieldNewTypeFactory implements DBNewTypeFactory {

    /**
     * The plain column types. URL and BINARY are added separately because their options keep a
     * MIME type.
     */
    private static final DBDataType[] COLUMN_TYPES = {DBDataType.TEXT, DBDataType.INTEGER, DBDataType.FLOAT,
        DBDataType.DATE, DBDataType.DATETIME, DBDataType.BOOLEAN};

    @Override
    public List<? extends DFNewType<?>> getNewTypes(DBItemsImpl<?> container) {
        List<DFNewType<?>> types = new ArrayList<>();
        // Other owners or item classes get an empty list.
        if (!(container.getOwner() instanceof DBEntityAbstractImpl) || container.getItemClass() != DFField.class) {
            return types;
        }
        final DBEntityAbstractImpl entity = (DBEntityAbstractImpl) container.getOwner();
        // Only the entity's first table decides whether columns can be added.
        if (entity.isValid() && !entity.getTableInfos()[0].isReadOnly()) {
            for (final DBDataType t : COLUMN_TYPES) {
                // The type id is the standard prefix plus the type's implementation name, and the
                // display name includes the type's display name. Each lambda captures its own t.
                types.add(new DBNewType<DFField, DBNewFieldNTO>(DBFieldStandard.TYPE_PREFIX + t.getImplName(),
                        msg("NT_Field", t.getDisplayName()), () -> new DBNewFieldNTO(entity, t), DBNewFieldMimeTypeNTO::create));
            }
            types.add(new DBNewType<DFField, DBNewFieldMimeTypeNTO>(DBFieldStandard.TYPE_PREFIX + DBDataType.URL.getImplName(),
                    msg("NT_URLField"), () -> new DBNewFieldMimeTypeNTO(entity, DBDataType.URL), DBNewFieldMimeTypeNTO::create));
            types.add(new DBNewType<DFField, DBNewFieldBinaryNTO>(DBFieldStandard.TYPE_PREFIX + DBDataType.BINARY.getImplName(),
                    msg("NT_BinaryField"), () -> new DBNewFieldBinaryNTO(entity), DBNewFieldMimeTypeNTO::create));
        }
        // Offered even for read-only tables, since it adds no column; its type id is the bare
        // standard prefix.
        types.add(new DBNewType<DFField, DBExistingFieldNTO>(DBFieldStandard.TYPE_PREFIX, msg("NT_ExistingField"),
                () -> new DBExistingFieldNTO(entity), DBExistingFieldNTO::create));
        if (entity instanceof StructureEntityCapability) {
            // Cartridge entities offer their own new Chemical Terms field (SGCTypes).
            if (!(entity instanceof SGCAbstractEntity)) {
                types.add(new DBNewType<DFField, DBNewCTFieldNTO>(DBFieldChemicalTerms.TYPE_PREFIX, msg("NT_CTField"),
                        () -> new DBNewCTFieldNTO(entity), DBNewCTFieldNTO::create));
            }
            // Unlike the new Chemical Terms choice, the existing one is offered for every
            // structure entity, cartridge entities included.
            types.add(new DBNewType<DFField, DBExistingFieldNTO>(DBFieldChemicalTerms.TYPE_PREFIX, msg("NT_ExistingCTField"),
                    () -> new DBExistingCTFieldNTO(entity), DBExistingFieldNTO::create));
        }
        // Dynamic URL, calculated and extension fields are offered for every entity, because none
        // of them adds a column.
        types.add(new DBNewFieldURLDynamicNT(entity));
        types.add(new DBNewType<DFField, DBNewCalculatedFieldNTO>(DBFieldCalculated.TYPE_PREFIX, msg("NT_CalculatedField"),
                () -> new DBNewCalculatedFieldNTO(entity), DBNewCalculatedFieldNTO::create));
        types.add(new DBNewType<DFField, ExtensionFieldNTO>(ExtensionField.TYPE, msg("NT_ExtensionField"),
                () -> new ExtensionFieldNTO(entity), ExtensionFieldNTO::create));
        return types;
    }

    /**
     * Arguments fill the placeholders of the bundle message, such as the data type name in
     * NT_Field.
     */
    private static String msg(String key, Object... args) {
        return NbBundle.getMessage(FieldNewTypeFactory.class, key, args);
    }
}

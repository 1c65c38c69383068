/*
 * Registered as a DBItemFactory service at position 200. It turns a metadata row into a field by
 * its category: calculated and Chemical Terms fields by a category prefix, and extension fields by
 * an exact category. It returns null for any other category.
 */
package com.im.df.impl.db.field;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.df.api.ddl.DFItem;
import com.im.df.impl.db.DBItemFactory;
import com.im.df.impl.db.MetadataStore;
import com.im.df.impl.db.field.extension.ExtensionField;

import org.openide.util.lookup.ServiceProvider;

/**
 * Makes the calculated, Chemical Terms and extension fields.
 */
@ServiceProvider(service = DBItemFactory.class, position = 200)
public final class FieldItemFactory implements DBItemFactory {

    @Override
    public DFItem create(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        // Checked in this order, so the first matching prefix decides.
        if (row.category.startsWith(DBFieldCalculated.TYPE_PREFIX)) {
            return new DBFieldCalculated(schema, row);
        } else if (row.category.startsWith(DBFieldChemicalTerms.TYPE_PREFIX)) {
            return new DBFieldChemicalTerms(schema, row);
        } else if (ExtensionField.TYPE.equals(row.category)) {
            return new ExtensionField(schema, row);
        }
        return null;
    }
}

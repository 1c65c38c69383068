/*
 * Turns a stored metadata row into the matching core item by its category string and returns null
 * for categories it does not make. It is registered in the Lookup at position 100.
 */
package com.im.df.impl.db;

import com.beldetia.dif.db.api.relationship.DBRelationship;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.df.api.ddl.DFItem;
import com.im.df.impl.db.entity.DBEntityStandardImpl;
import com.im.df.impl.db.field.DBFieldStandard;
import com.im.df.impl.db.item.DBDataTreeImpl;
import com.im.df.impl.db.item.DBScriptImpl;
import com.im.df.impl.db.item.DBUserItemImpl;
import com.im.df.impl.db.item.DBViewImpl;

import org.openide.util.lookup.ServiceProvider;

/**
 * Makes the items of the core's own categories.
 */
@ServiceProvider(service = DBItemFactory.class, position = 100)
public final class CoreItemFactory implements DBItemFactory {

    @Override
    public DFItem create(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        // Switching on a String throws NullPointerException when category is null, so every row
        // needs a category.
        switch (row.category) {
            case DBEntityStandardImpl.TYPE:
                return new DBEntityStandardImpl(schema, row);
            case DBRelationship.TYPE:
                return new DBRelationship(schema, row);
            case DBDataTreeImpl.TYPE:
                return new DBDataTreeImpl(schema, row);
            case DBViewImpl.GRID_VIEW:
            case DBViewImpl.FORM_VIEW:
                return new DBViewImpl(schema, row);
            case DBUserItemImpl.LIST:
            case DBUserItemImpl.QUERY:
                return new DBUserItemImpl(schema, row);
            case DBScriptImpl.TYPE:
                return new DBScriptImpl(schema, row);
            // Field categories vary, so they are matched by prefix rather than as case labels;
            // grid and form views share one class, as do lists and queries.
            default:
                return row.category.startsWith(DBFieldStandard.TYPE_PREFIX) ? new DBFieldStandard(schema, row) : null;
        }
    }
}

/*
 * Base of database entities: it owns the entity's field container and accepts loaded fields into
 * it. It keeps the id field as a field id in its configuration and resolves that id through the
 * schema on each read.
 */
package com.im.df.impl.db;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.ddl.DFItems;

/**
 * An entity with its fields; the configuration keeps its id field.
 */
public abstract class DBEntityItemImpl extends DBItemImpl implements DFEntity, DBItemsOwner {

    public static final String CONFIG_ID_FIELD = "idField";

    private final DBItemsImpl<DFField> fields = new DBItemsImpl<>(this, DFField.class);

    protected DBEntityItemImpl(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        super(schema, row);
    }

    @Override
    public DFItems<DFField> getFields() {
        return fields;
    }

    @Override
    public boolean addLoaded(DFItem item) {
        // Only fields are accepted; returning false tells the caller the item was not taken.
        if (item instanceof DFField) {
            fields.add((DFField) item);
            return true;
        }
        return false;
    }

    @Override
    public DFField getIdField() {
        return getSchemaImpl().findItemById(getConfig(CONFIG_ID_FIELD), DFField.class);
    }

    /** Sets the id field when the entity is made. */
    public void setIdField(DFField field) {
        // field must be non-null; its id is stored in the configuration, then save is called.
        setConfig(CONFIG_ID_FIELD, field.getId());
        save();
    }
}

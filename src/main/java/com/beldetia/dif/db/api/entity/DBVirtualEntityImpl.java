package com.beldetia.dif.db.api.entity;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.df.api.capabilities.VirtualEntityCapability;
import com.im.df.api.ddl.DFCapability;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.ddl.DFItems;
import com.im.df.impl.db.DBItemImpl;
import com.im.df.impl.db.DBItemsImpl;
import com.im.df.impl.db.DBItemsOwner;
import com.im.df.impl.db.MetadataStore;

import java.util.List;

/**
 * An entity whose rows are not kept in a table of its own; the configuration keeps its id field.
 */
public abstract class DBVirtualEntityImpl extends DBItemImpl implements DFEntity, DBItemsOwner, VirtualEntityCapability {

    private static final String CONFIG_ID_FIELD = "idField";

    private final DBItemsImpl<DFField> fields = new DBItemsImpl<>(this, DFField.class);

    protected DBVirtualEntityImpl(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        super(schema, row);
    }

    @Override
    public DFItems<DFField> getFields() {
        return fields;
    }

    @Override
    public boolean addLoaded(DFItem item) {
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
        setConfig(CONFIG_ID_FIELD, field.getId());
        save();
    }

    @Override
    public List<DFCapability> getCapabilities() {
        List<DFCapability> caps = super.getCapabilities();
        caps.add(this);
        return caps;
    }
}

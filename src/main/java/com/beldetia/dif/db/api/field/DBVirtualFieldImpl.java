/*
 * Base of fields whose value class, sortability, convertor and one extra capability all come from
 * the data type a subclass supplies; the owning entity is found through the schema by the stored
 * parent id.
 */
package com.beldetia.dif.db.api.field;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.df.api.ddl.DFCapability;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.impl.db.DBItemImpl;
import com.im.df.impl.db.MetadataStore;
import com.im.df.impl.db.field.DBDataType;

import java.util.List;

/**
 * A field of an entity whose rows are not kept in a table of its own; its data type tells the
 * class of its values.
 */
public abstract class DBVirtualFieldImpl extends DBItemImpl implements DFField {

    protected DBVirtualFieldImpl(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        super(schema, row);
    }

    public abstract DBDataType getDataType();

    @Override
    public DFEntity getEntity() {
        // Null when the parent id names no item of the schema, or names an item that is not an
        // entity.
        return getSchemaImpl().findItemById(getParentId(), DFEntity.class);
    }

    @Override
    public Class<?> getFieldClass() {
        return getDataType().getValueClass();
    }

    @Override
    public Convertor getConvertor() {
        // The receiver is evaluated when the reference is made, so the convertor keeps using the
        // data type returned at this call.
        return getDataType()::convert;
    }

    @Override
    public Required getRequired() {
        // Always FALSE in this class.
        return Required.FALSE;
    }

    @Override
    public boolean isSortable() {
        return getDataType().isSortable();
    }

    @Override
    public List<DFCapability> getCapabilities() {
        List<DFCapability> caps = super.getCapabilities();
        // Adds the data type's capability to the list obtained from DBItemImpl.
        caps.add(getDataType().createCapability());
        return caps;
    }
}

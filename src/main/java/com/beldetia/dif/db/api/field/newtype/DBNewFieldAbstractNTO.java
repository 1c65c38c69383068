/*
 * Holds the entity, the field name and the required setting that all new-field options share. The
 * name is checked and made free against the entity's fields as they are at each call. createField
 * turns the options into a stored row whose parent is the entity. Subclasses call it from their
 * own create, as DBExistingFieldNTO does after checkValid.
 */
package com.beldetia.dif.db.api.field.newtype;

import com.beldetia.dif.db.api.entity.DBEntityAbstractImpl;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.dif.db.util.DBNameUtils;
import com.im.df.api.ddl.DFField;
import com.im.df.impl.db.AbstractNTO;
import com.im.df.impl.db.DBItemImpl;

import java.util.Properties;

/**
 * The options of a new field of an entity: its name, which must be free among the entity's fields,
 * and whether a value is required. Changes fire "newDFItemName" and "required".
 */
public abstract class DBNewFieldAbstractNTO extends AbstractNTO {

    public static final String PROP_REQUIRED = "required";

    private final DBEntityAbstractImpl entity;
    /**
     * A new field starts as not required.
     */
    private DFField.Required required = DFField.Required.FALSE;

    protected DBNewFieldAbstractNTO(DBEntityAbstractImpl entity) {
        this.entity = entity;
    }

    public DBEntityAbstractImpl getEntity() {
        return entity;
    }

    public DBSchemaImpl getSchemaImpl() {
        return entity.getSchemaImpl();
    }

    public DFField.Required getRequired() {
        return required;
    }

    public void setRequired(DFField.Required required) {
        DFField.Required old = this.required;
        this.required = required;
        firePropertyChange(PROP_REQUIRED, old, required);
    }

    /** The name, or the name followed by the first number that makes it free. */
    protected String freeName(String name) {
        // A fresh validator is built on each call, so it sees the entity's current fields.
        return DBNameUtils.freeName(name, nameValidator());
    }

    private DBNameUtils.Validator nameValidator() {
        // Null is passed where DBRelationship passes its own name, so no existing field name is
        // exempt.
        return new DBNameUtils.DefaultValidator(DBNameUtils.VType.FIELD, entity.getFields(), null);
    }

    @Override
    protected String validate() {
        return nameValidator().validate(getNewDFItemName());
    }

    /** Stores the new field of the entity. */
    protected <T extends DFField> T createField(String category, Properties config, Class<T> clazz) {
        DBSchemaImpl schema = getSchemaImpl();
        // The row belongs to the schema, has the entity as parent, and carries the category, the
        // configuration and the trimmed name; createItem stores it and registers the item.
        return schema.createItem(DBItemImpl.newRow(schema.getId(), entity.getId(), category, getNewDFItemName().trim(), config), clazz);
    }
}

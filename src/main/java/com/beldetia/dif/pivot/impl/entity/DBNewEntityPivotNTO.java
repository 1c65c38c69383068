/*
 * Collects the options of a new pivot entity. The setters update one PivotEntityDefinition and
 * fire property changes, and every firePropertyChange first recomputes validity through validate.
 * create checks validity and then, in one schema transaction, stores the entity with the
 * configuration from DBEntityPivotImpl.toConfig and calls its createFields.
 */
package com.beldetia.dif.pivot.impl.entity;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.dif.db.util.DBNameUtils;
import com.beldetia.dif.pivot.api.dto.PivotEntityDefinition;
import com.beldetia.dif.pivot.api.dto.PivotFieldDefinition;
import com.beldetia.dif.pivot.api.dto.PivotFieldType;
import com.google.common.collect.ImmutableBiMap;
import com.im.df.api.ddl.DFEntity;
import com.im.df.impl.db.AbstractNTO;
import com.im.df.impl.db.DBItemImpl;

import java.util.List;

import org.openide.util.NbBundle;

/**
 * The options of a new pivot entity: its name and its definition. Changes of the source entity
 * and of the fields of each role fire the properties named by the constants below, also when the
 * new value equals the old one.
 */
public class DBNewEntityPivotNTO extends AbstractNTO {

    public static final String PROP_ORIGINAL_ENTITY_ID = "DBNewEntityPivotNTO.PROP_ORIGINAL_ENTITY_ID";
    public static final String PROP_ROW_FIELDS = "DBNewEntityPivotNTO.PROP_ROW_FIELDS";
    public static final String PROP_COLUMN_FIELDS = "DBNewEntityPivotNTO.PROP_COLUMN_FIELDS";
    public static final String PROP_VALUE_FIELDS = "DBNewEntityPivotNTO.PROP_VALUE_FIELDS";
    public static final String PROP_EXTRA_VALUE_FIELDS = "DBNewEntityPivotNTO.PROP_EXTRA_VALUE_FIELDS";

    /**
     * A two-way map between property names and the four roles that hold source fields. ID is not
     * in it, so type2prop(ID) gives null, as does prop2type for any other name. values() keeps the
     * order in which the roles are listed.
     */
    private static final ImmutableBiMap<String, PivotFieldType> TYPES = ImmutableBiMap.of(
            PROP_ROW_FIELDS, PivotFieldType.ROW,
            PROP_COLUMN_FIELDS, PivotFieldType.COLUMN,
            PROP_VALUE_FIELDS, PivotFieldType.VALUE,
            PROP_EXTRA_VALUE_FIELDS, PivotFieldType.EXTRA_VALUE);

    private final DBSchemaImpl schema;
    private final PivotEntityDefinition definition = new PivotEntityDefinition();

    public DBNewEntityPivotNTO(DBSchemaImpl schema) {
        this.schema = schema;
        // Validity is computed once here, so it is set before any property change.
        updateValid();
    }

    /** The role whose fields the property holds, or null. */
    public static PivotFieldType prop2type(String propertyName) {
        return TYPES.get(propertyName);
    }

    static String type2prop(PivotFieldType type) {
        return TYPES.inverse().get(type);
    }

    public DBSchemaImpl getSchemaImpl() {
        return schema;
    }

    /** The definition being built; it follows every change. */
    public PivotEntityDefinition getEntityDefinition() {
        return definition;
    }

    public void setOriginalEntityId(String entityId) {
        String old = definition.getOriginalEntityId();
        definition.setOriginalEntityId(entityId);
        firePropertyChange(PROP_ORIGINAL_ENTITY_ID, old, entityId);
    }

    public void setFields(PivotFieldType type, List<PivotFieldDefinition> defs) {
        definition.setFieldDefinitions(type, defs);
        // A null old value makes the event fire even when the lists are equal.
        firePropertyChange(type2prop(type), null, defs);
    }

    public void setAllowEmptyFields(boolean allow) {
        // Neither flag fires an event or re-runs validation; validate does not look at them.
        definition.setAllowEmptyFields(allow);
    }

    public void setShowEmptyRows(boolean show) {
        definition.setShowEmptyRows(show);
    }

    /** Checks the options before telling the change, so that its listeners read the new validity. */
    @Override
    protected void firePropertyChange(String property, Object oldValue, Object newValue) {
        // Validity is updated first, so listeners reacting to the event already see the new state.
        updateValid();
        super.firePropertyChange(property, oldValue, newValue);
    }

    /** A free name, a source entity, at least one of its fields in a role and one as row. */
    @Override
    protected String validate() {
        // The name is checked against every entity of the schema, ignoring case. currentName is
        // null because the entity does not exist yet, and the validator trims the name just as
        // create does.
        String msg = new DBNameUtils.DefaultValidator(DBNameUtils.VType.ENTITY, schema.getEntities(), null).validate(getNewDFItemName());
        if (msg != null) {
            return msg;
        }
        // A null or unknown source entity id fails here.
        if (schema.findItemById(definition.getOriginalEntityId(), DFEntity.class) == null) {
            return NbBundle.getMessage(DBNewEntityPivotNTO.class, "MSG_NoOriginalEntity");
        }
        boolean anyField = false;
        // TYPES.values() covers exactly the four roles that hold source fields.
        for (PivotFieldType type : TYPES.values()) {
            anyField |= !definition.getFieldDefinitions(type).isEmpty();
        }
        if (!anyField) {
            return NbBundle.getMessage(DBNewEntityPivotNTO.class, "MSG_NoPivotFields");
        }
        // A row field is required in any case, so the check above only decides which message is
        // shown when no role has fields at all.
        if (definition.getFieldDefinitions(PivotFieldType.ROW).isEmpty()) {
            return NbBundle.getMessage(DBNewEntityPivotNTO.class, "MSG_NoRowField");
        }
        return null;
    }

    /** Stores the entity with its fields, made for the columns its source has now. */
    public DFEntity create() {
        checkValid();
        return schema.inTransaction(() -> {
            // The name is trimmed, matching the trimming done when it was validated.
            DBEntityPivotImpl entity = schema.createItem(DBItemImpl.newRow(schema.getId(), schema.getId(), DBEntityPivotImpl.TYPE,
                    getNewDFItemName().trim(), DBEntityPivotImpl.toConfig(definition)), DBEntityPivotImpl.class);
            // createFields must come after createItem, because the fields are created with the
            // stored entity's id and read the definition parsed from its row.
            entity.createFields();
            return entity;
        });
    }
}

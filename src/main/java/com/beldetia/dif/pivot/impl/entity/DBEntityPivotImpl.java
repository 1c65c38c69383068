/*
 * A pivot entity loaded from its metadata row. The constructor parses the row's configuration into
 * a PivotEntityDefinition, and toConfig writes a definition back in the same text format, so the
 * two must stay in step. createFields runs once after a new entity is stored: it reads the source
 * table's row and column values and computes the distinct columns with PivotColumns. It then
 * creates an id field, one PivotField per row field, one per value field in each column and one
 * per extra value field, plus a PivotingRelationship. setValueFields and setExtraValueFields later
 * change the definition, save it and fire the matching DBNewEntityPivotNTO property.
 */
package com.beldetia.dif.pivot.impl.entity;

import com.beldetia.dif.db.api.entity.DBVirtualEntityImpl;
import com.beldetia.dif.db.api.relationship.DBRelationship;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.dif.pivot.api.dto.PivotEntityDefinition;
import com.beldetia.dif.pivot.api.dto.PivotFieldDefinition;
import com.beldetia.dif.pivot.api.dto.PivotFieldType;
import com.beldetia.dif.pivot.impl.PivotColumns;
import com.beldetia.dif.pivot.impl.PivotingRelationship;
import com.beldetia.dif.pivot.impl.field.PivotField;
import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.df.api.capabilities.DBEntityCapability;
import com.im.df.api.capabilities.DBFieldCapability;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFRelationship;
import com.im.df.api.util.DIFUtilities;
import com.im.df.impl.db.MetadataStore;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.openide.util.NbBundle;

/**
 * A read-only entity over a source entity of the schema. The configuration keeps its definition:
 * the source entity, the source fields of each role (as "fieldId:ORDER:AGGREGATION" lists) and the
 * two flags.
 */
public class DBEntityPivotImpl extends DBVirtualEntityImpl {

    public static final String TYPE = "IJC_Default_Implementation_v1_DBEntityPivot";
    private static final String CONFIG_ORIGINAL_ENTITY = "originalEntity";
    private static final String CONFIG_ALLOW_EMPTY_FIELDS = "allowEmptyFields";
    private static final String CONFIG_SHOW_EMPTY_ROWS = "showEmptyRows";
    /**
     * ID is left out because it has no source fields and no configuration entry.
     */
    private static final PivotFieldType[] ROLES = {PivotFieldType.ROW, PivotFieldType.COLUMN, PivotFieldType.VALUE,
        PivotFieldType.EXTRA_VALUE};

    /**
     * Filled by the constructor and changed only by setFieldDefinitions; getEntityDefinition hands
     * out this same object.
     */
    private final PivotEntityDefinition definition = new PivotEntityDefinition();

    public DBEntityPivotImpl(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        super(schema, row);
        definition.setOriginalEntityId(getConfig(CONFIG_ORIGINAL_ENTITY));
        // parseBoolean gives false for a missing value or anything but "true" in any case, so both
        // flags default to off.
        definition.setAllowEmptyFields(Boolean.parseBoolean(getConfig(CONFIG_ALLOW_EMPTY_FIELDS)));
        definition.setShowEmptyRows(Boolean.parseBoolean(getConfig(CONFIG_SHOW_EMPTY_ROWS)));
        for (PivotFieldType type : ROLES) {
            List<PivotFieldDefinition> defs = new ArrayList<>();
            // Example: "F1:ASC:,F2:DESC:SUM" gives F1 ascending with no aggregation and F2
            // descending with SUM. omitEmptyStrings makes an empty entry give an empty list.
            for (String d : Splitter.on(',').omitEmptyStrings().split(getConfig(type.name()))) {
                // The limit -1 keeps the trailing empty part, so "F1:ASC:" still splits into three
                // parts and parts[2] exists.
                String[] parts = d.split(":", -1);
                // An unknown order or aggregation name makes valueOf throw
                // IllegalArgumentException.
                defs.add(new PivotFieldDefinition(parts[0], PivotFieldDefinition.Order.valueOf(parts[1]),
                        parts[2].isEmpty() ? null : PivotFieldDefinition.Aggregation.valueOf(parts[2])));
            }
            definition.setFieldDefinitions(type, defs);
        }
    }

    /** The configuration of a new pivot entity of the definition. */
    static Properties toConfig(PivotEntityDefinition def) {
        Properties p = new Properties();
        // The definition must have a source entity id, because Properties rejects null values.
        p.setProperty(CONFIG_ORIGINAL_ENTITY, def.getOriginalEntityId());
        p.setProperty(CONFIG_ALLOW_EMPTY_FIELDS, Boolean.toString(def.isAllowEmptyFields()));
        p.setProperty(CONFIG_SHOW_EMPTY_ROWS, Boolean.toString(def.isShowEmptyRows()));
        for (PivotFieldType type : ROLES) {
            p.setProperty(type.name(), write(def.getFieldDefinitions(type)));
        }
        return p;
    }

    private static String write(List<PivotFieldDefinition> defs) {
        List<String> texts = new ArrayList<>();
        for (PivotFieldDefinition d : defs) {
            // Example: field "F2" with DESC and SUM is written as "F2:DESC:SUM"; with a null
            // aggregation it is written as "F2:DESC:", which the constructor reads back as null.
            texts.add(d.getOriginalFieldId() + ":" + d.getOrder() + ":" + (d.getAggregation() == null ? "" : d.getAggregation()));
        }
        // Joined with ',' to match the Splitter in the constructor, so field ids must not contain
        // ',' or ':' if they are to read back the same.
        return Joiner.on(',').join(texts);
    }

    public PivotEntityDefinition getEntityDefinition() {
        return definition;
    }

    public DFEntity getOriginalEntity() {
        // Null when the schema no longer holds the source entity.
        return getSchemaImpl().findItemById(definition.getOriginalEntityId(), DFEntity.class);
    }

    public void setValueFields(List<PivotFieldDefinition> defs, DFEnvironmentRW env) {
        setFieldDefinitions(PivotFieldType.VALUE, defs, env);
    }

    public void setExtraValueFields(List<PivotFieldDefinition> defs, DFEnvironmentRW env) {
        setFieldDefinitions(PivotFieldType.EXTRA_VALUE, defs, env);
    }

    private void setFieldDefinitions(PivotFieldType type, List<PivotFieldDefinition> defs, DFEnvironmentRW env) {
        checkEnv(env);
        // Updates memory first, then the configuration, then saves, so listeners of the event
        // below see the stored state. Existing pivot fields are not recreated here.
        definition.setFieldDefinitions(type, defs);
        setConfig(type.name(), write(defs));
        save();
        // A null old value makes the event fire even when the new list equals the current one.
        // Both roles passed here have a property name in DBNewEntityPivotNTO.
        firePropertyChange(DBNewEntityPivotNTO.type2prop(type), null, defs);
    }

    /** Valid while the source entity and the source fields exist. */
    @Override
    public boolean isValid() {
        // A missing source field in any role makes the entity invalid before the source entity
        // itself is looked at.
        for (PivotFieldType type : ROLES) {
            for (PivotFieldDefinition d : definition.getFieldDefinitions(type)) {
                if (getSchemaImpl().findItemById(d.getOriginalFieldId(), DFField.class) == null) {
                    return false;
                }
            }
        }
        return getOriginalEntity() != null;
    }

    /** The values of the row and column fields in the rows of the source's table; none for an entity without one. */
    private List<Map<String, Object>> readSource() throws SQLException {
        List<Map<String, Object>> result = new ArrayList<>();
        DBEntityCapability table = DIFUtilities.findCapability(getOriginalEntity(), DBEntityCapability.class);
        // Without a table capability the source gives no rows, so createFields makes no value
        // fields.
        if (table == null) {
            return result;
        }
        List<String> ids = new ArrayList<>();
        List<String> columns = new ArrayList<>();
        // Only row and column fields are read, because the columns depend on nothing else.
        for (PivotFieldType type : new PivotFieldType[]{PivotFieldType.ROW, PivotFieldType.COLUMN}) {
            for (PivotFieldDefinition d : definition.getFieldDefinitions(type)) {
                DFField field = getSchemaImpl().findItemById(d.getOriginalFieldId(), DFField.class);
                ids.add(d.getOriginalFieldId());
                // Each field contributes the first column of its DBFieldCapability. ids and
                // columns grow in step, so result column i+1 belongs to ids.get(i).
                columns.add(DIFUtilities.findCapability(field, DBFieldCapability.class).getColumns().get(0).getColumnName());
            }
        }
        // Example: row field F1 on column NAME and column field F2 on column YEAR of table T run
        // "SELECT NAME, YEAR FROM T" and give maps {F1=..., F2=...}. Both the statement and the
        // result set are closed even when reading fails.
        try (Statement st = getSchemaImpl().getConnection().createStatement();
                ResultSet rs = st.executeQuery("SELECT " + Joiner.on(", ").join(columns) + " FROM " + table.getTableName())) {
            while (rs.next()) {
                Map<String, Object> values = new HashMap<>();
                for (int i = 0; i < ids.size(); i++) {
                    values.put(ids.get(i), rs.getObject(i + 1));
                }
                result.add(values);
            }
        }
        return result;
    }

    /**
     * Makes the fields of a new pivot entity, for the columns its source has now: the row fields,
     * each value field in each column, then the extra value fields; and its relationship to the
     * source.
     */
    void createFields() throws SQLException {
        // The ID field comes first, has no source field, and becomes the entity's id field.
        setIdField(createField(PivotFieldType.ID, null, NbBundle.getMessage(DBEntityPivotImpl.class, "NAME_PivotId")));
        List<DFField> rows = createFields(PivotFieldType.ROW, "");
        // Each column gets a full set of value fields, so two columns and three value fields make
        // six fields. The columns are fixed at this moment; values added to the source later get
        // no new fields here.
        for (String column : PivotColumns.compute(definition, readSource())) {
            createFields(PivotFieldType.VALUE, column);
        }
        createFields(PivotFieldType.EXTRA_VALUE, "");
        Properties rel = new Properties();
        // rows.get(0) needs at least one row field, which DBNewEntityPivotNTO.validate requires
        // before create runs.
        rel.setProperty(DBRelationship.CONFIG_SRC_FIELD, rows.get(0).getId());
        rel.setProperty(DBRelationship.CONFIG_DST_FIELD, definition.getFieldDefinitions(PivotFieldType.ROW).get(0).getOriginalFieldId());
        rel.setProperty(DBRelationship.CONFIG_TYPE, DFRelationship.Type.ONE_TO_MANY.name());
        // Unlike the fields, the relationship row has the schema's id in both id positions, and
        // its name is built from the pivot's name and the source entity's name.
        getSchemaImpl().createItem(newRow(getSchemaImpl().getId(), getSchemaImpl().getId(), PivotingRelationship.TYPE,
                NbBundle.getMessage(DBEntityPivotImpl.class, "NAME_PivotingRelationship", getName(), getOriginalEntity().getName()),
                rel), DFRelationship.class);
    }

    /** Makes a field for each source field of the role, named with the column unless it is empty. */
    private List<DFField> createFields(PivotFieldType type, String column) {
        List<DFField> fields = new ArrayList<>();
        for (PivotFieldDefinition d : definition.getFieldDefinitions(type)) {
            String name = getSchemaImpl().findItemById(d.getOriginalFieldId(), DFField.class).getName();
            fields.add(createField(type, d.getOriginalFieldId(),
                    column.isEmpty() ? name : NbBundle.getMessage(DBEntityPivotImpl.class, "NAME_ValueField", name, column)));
        }
        return fields;
    }

    private DFField createField(PivotFieldType type, String originalFieldId, String name) {
        Properties config = new Properties();
        config.setProperty(PivotField.CONFIG_ROLE, type.name());
        // Every pivot field records its role, and all but the ID field record their source field.
        if (originalFieldId != null) {
            config.setProperty(PivotField.CONFIG_ORIGINAL_FIELD, originalFieldId);
        }
        // Fields are created with this entity's id, whereas the relationship above is created with
        // the schema's id.
        return getSchemaImpl().createItem(newRow(getSchemaImpl().getId(), getId(), PivotField.TYPE, name, config), DFField.class);
    }
}

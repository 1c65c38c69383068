/*
 * Gives a pivot entity's virtual field its role and source field, both read from the field's
 * configuration through getPivotFieldInfo. getDataType and getRequired build on that info and take
 * nothing else from the field. getDataType also reads the owning pivot entity's field definitions,
 * so a value field's type depends on how that entity aggregates the field.
 */
package com.beldetia.dif.pivot.impl.field;

import com.beldetia.dif.db.api.field.DBVirtualFieldImpl;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.dif.pivot.api.dto.PivotFieldDefinition;
import com.beldetia.dif.pivot.api.dto.PivotFieldInfo;
import com.beldetia.dif.pivot.api.dto.PivotFieldType;
import com.beldetia.dif.pivot.impl.Pivoting;
import com.beldetia.dif.pivot.impl.entity.DBEntityPivotImpl;
import com.im.df.api.ddl.DFField;
import com.im.df.impl.db.MetadataStore;
import com.im.df.impl.db.field.DBDataType;

/**
 * A field of a pivot entity; the configuration keeps its role and its source field.
 */
public class PivotField extends DBVirtualFieldImpl {

    public static final String TYPE = "IJC_Default_Implementation_v1_PivotField";
    public static final String CONFIG_ROLE = "role";
    public static final String CONFIG_ORIGINAL_FIELD = "originalField";

    public PivotField(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        super(schema, row);
    }

    public PivotFieldInfo getPivotFieldInfo() {
        // The role text must be the exact name of a PivotFieldType constant, or Enum.valueOf
        // throws.
        return new PivotFieldInfo(PivotFieldType.valueOf(getConfig(CONFIG_ROLE)), getConfig(CONFIG_ORIGINAL_FIELD));
    }

    /** The ID and counts are integers; the others have the type of their source field. */
    @Override
    public DBDataType getDataType() {
        PivotFieldInfo info = getPivotFieldInfo();
        // A field with no source field id is typed INTEGER whatever its role, before any
        // definition lookup.
        if (info.getOriginalFieldId() == null) {
            return DBDataType.INTEGER;
        }
        if (PivotFieldType.isValue(info.getPivotFieldType())) {
            // Scans only the definitions that share this field's role. The first one with the same
            // source id and COUNT aggregation makes it INTEGER; for example, a count of a text
            // field is an integer.
            for (PivotFieldDefinition d : ((DBEntityPivotImpl) getEntity()).getEntityDefinition().getFieldDefinitions(info.getPivotFieldType())) {
                if (d.getOriginalFieldId().equals(info.getOriginalFieldId()) && d.getAggregation() == PivotFieldDefinition.Aggregation.COUNT) {
                    return DBDataType.INTEGER;
                }
            }
        }
        // Any other aggregation, or no matching definition, falls through to the source field's
        // own type.
        return Pivoting.dataTypeOf(getSchemaImpl().findItemById(info.getOriginalFieldId(), DFField.class));
    }

    @Override
    public Required getRequired() {
        // Only the ID role is AUTO; every other role is not required.
        return getPivotFieldInfo().getPivotFieldType() == PivotFieldType.ID ? Required.AUTO : Required.FALSE;
    }
}

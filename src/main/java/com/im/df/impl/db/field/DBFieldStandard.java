package com.im.df.impl.db.field;

import com.beldetia.dif.db.api.field.DBFieldAbstractImpl;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.df.api.ddl.DFCapability;
import com.im.df.impl.db.MetadataStore;

import java.util.List;

/**
 * A field over one column of its entity's table, of one data type.
 */
public class DBFieldStandard extends DBFieldAbstractImpl {

    /** The first part of the implementation type of standard fields. */
    public static final String TYPE_PREFIX = "IJC_Default_Implementation_v1_DBStandardField#";
    public static final String CONFIG_DATA_TYPE = "dataType";

    private final DBDataType dataType;

    public DBFieldStandard(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        super(schema, row);
        this.dataType = DBDataType.valueOf(getConfig(CONFIG_DATA_TYPE));
    }

    public DBDataType getDataType() {
        return dataType;
    }

    @Override
    public Class<?> getFieldClass() {
        return dataType.getValueClass();
    }

    @Override
    public Convertor getConvertor() {
        return dataType::convert;
    }

    @Override
    public boolean isSortable() {
        return dataType.isSortable();
    }

    @Override
    public List<DFCapability> getCapabilities() {
        List<DFCapability> caps = super.getCapabilities();
        caps.add(dataType.createCapability());
        return caps;
    }
}

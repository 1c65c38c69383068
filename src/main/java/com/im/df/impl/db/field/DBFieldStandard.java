/*
 * A field over one table column, with a DBDataType read from its configuration when it is
 * constructed. The data type gives the value class, the conversion, sortability and a capability.
 * configValue and storeConfig let DBFieldPickList read and write the configuration and fire
 * changes. getCapabilities adds a MIME type capability when one is configured. It then adds either
 * a calculation capability for a dynamic URL pattern or, for text, integer and float fields with a
 * column, one DBFieldPickList that is made once and kept.
 */
package com.im.df.impl.db.field;

import com.beldetia.dif.db.api.field.DBFieldAbstractImpl;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.google.common.base.Splitter;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.df.api.capabilities.DFFieldCalcCapability;
import com.im.df.api.capabilities.DFFieldMimeTypeCapability;
import com.im.df.api.ddl.DFCapability;
import com.im.df.api.ddl.DFField;
import com.im.df.api.support.CalcTemplate;
import com.im.df.api.support.Calculable;
import com.im.df.impl.db.MetadataStore;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * A field over one column of its entity's table, of one data type.
 */
public class DBFieldStandard extends DBFieldAbstractImpl {

    /** The first part of the implementation type of standard fields. */
    public static final String TYPE_PREFIX = "IJC_Default_Implementation_v1_DBStandardField#";
    /**
     * Key whose value is the name of a DBDataType constant; the constructor reads it.
     */
    public static final String CONFIG_DATA_TYPE = "dataType";
    /** The MIME type of the values of URL and binary fields. */
    public static final String CONFIG_MIME_TYPE = "mimeType";
    /** The {@link java.text.MessageFormat} pattern of a dynamic URL; {0} is the first parameter field. */
    public static final String CONFIG_URL_PATTERN = "urlPattern";
    /** The ids of the parameter fields of a dynamic URL, comma separated. */
    public static final String CONFIG_URL_PARAMS = "urlParams";
    /** The implementation type of dynamic URL fields, which have no column. */
    public static final String DYNAMIC_URL_TYPE = TYPE_PREFIX + "IJC_Default_Implementation_v1_DBDynamicURLField";

    /**
     * Only these data types get a pick list capability.
     */
    private static final EnumSet<DBDataType> PICK_LIST_TYPES = EnumSet.of(DBDataType.TEXT, DBDataType.INTEGER, DBDataType.FLOAT);

    private final DBDataType dataType;
    /**
     * Made lazily in the synchronized getCapabilities and reused, so the pick list's cache
     * survives repeated capability queries.
     */
    private DBFieldPickList pickList;

    public DBFieldStandard(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        super(schema, row);
        // valueOf needs a stored, known constant name; otherwise the constructor throws.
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
        // Each call of the returned convertor goes to dataType.convert.
        return dataType::convert;
    }

    @Override
    public boolean isSortable() {
        return dataType.isSortable();
    }

    /** Changes whether a value must be given; a metadata change only. */
    public void setRequired(DFField.Required required, DFEnvironmentRW env) {
        storeConfig(CONFIG_REQUIRED, required.name(), env);
    }

    /** A value of the configuration, or null. */
    String configValue(String key) {
        return getConfig(key);
    }

    /** Stores a value of the configuration (null removes it) and fires its change. */
    void storeConfig(String key, String value, DFEnvironmentRW env) {
        // checkEnv runs before anything changes. The value is set and saved before the event,
        // which carries the old and new values.
        checkEnv(env);
        String old = getConfig(key);
        setConfig(key, value);
        save();
        firePropertyChange(key, old, value);
    }

    /** The calculation of the values: the dynamic URL of a field that has one, else null. */
    protected Calculable getCalculable() {
        String pattern = getConfig(CONFIG_URL_PATTERN);
        if (pattern == null) {
            return null;
        }
        List<DFField> params = new ArrayList<>();
        // Empty entries are skipped, so "a,,b" gives the ids a and b, each looked up in the schema
        // in order.
        for (String id : Splitter.on(',').omitEmptyStrings().split(getConfig(CONFIG_URL_PARAMS))) {
            params.add(getSchemaImpl().findItemById(id, DFField.class));
        }
        // The ids keep their order, so the first id is parameter {0} of the pattern.
        return new CalcTemplate(pattern, params.toArray(new DFField[0]));
    }

    @Override
    public synchronized List<DFCapability> getCapabilities() {
        List<DFCapability> caps = super.getCapabilities();
        caps.add(dataType.createCapability());
        final String mimeType = getConfig(CONFIG_MIME_TYPE);
        if (mimeType != null) {
            caps.add((DFFieldMimeTypeCapability) () -> mimeType);
        }
        final Calculable calculable = getCalculable();
        // A field with a calculation never gets a pick list.
        if (calculable != null) {
            caps.add((DFFieldCalcCapability) () -> calculable);
        } else if (PICK_LIST_TYPES.contains(dataType) && !getColumns().isEmpty()) {
            if (pickList == null) {
                pickList = new DBFieldPickList(this);
            }
            caps.add(pickList);
        }
        return caps;
    }
}

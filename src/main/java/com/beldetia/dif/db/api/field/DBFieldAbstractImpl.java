/*
 * Base for fields stored as columns of their entity's table. The comma-separated column list and
 * the required flag come from the item's configuration, and the entity is found by the item's
 * parent id. The table is always the entity's first table. Columns are built lazily into
 * DBColumnImpl objects, which call columnRenamed so the list is saved again. A nested
 * DBFieldCapability forwards to the field's own methods. Deleting with data drops each column
 * before the item is removed.
 */
package com.beldetia.dif.db.api.field;

import com.beldetia.dif.db.api.entity.DBEntityAbstractImpl;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.dif.db.util.DBNameUtils;
import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.im.commons.db.ddl.DBTableInfo;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.df.api.capabilities.DBFieldCapability;
import com.im.df.api.capabilities.DFDataEditCapability;
import com.im.df.api.ddl.DFCapability;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.impl.db.DBItemImpl;
import com.im.df.impl.db.MetadataStore;

import java.util.ArrayList;
import java.util.List;

/**
 * A field kept in columns of its entity's table; the configuration keeps the column names and
 * whether a value is required. Only a field that has columns offers the
 * {@link DBFieldCapability}.
 */
public abstract class DBFieldAbstractImpl extends DBItemImpl implements DFField, DFDataEditCapability {

    public static final String CONFIG_COLUMNS = "columns";
    public static final String CONFIG_REQUIRED = "required";

    private List<DBColumnImpl> columns;
    /**
     * Held as a single instance, so every getCapabilities call returns the same capability object.
     */
    private final DBFieldCapability dbField = new DBFieldCapability() {
        @Override
        public List<DBColumn> getColumns() {
            return DBFieldAbstractImpl.this.getColumns();
        }

        @Override
        public String getTable() {
            return DBFieldAbstractImpl.this.getTable();
        }

        @Override
        public DBTableInfo getTableInfo() {
            return DBFieldAbstractImpl.this.getTableInfo();
        }
    };

    protected DBFieldAbstractImpl(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        super(schema, row);
    }

    @Override
    public DFEntity getEntity() {
        return getSchemaImpl().findItemById(getParentId(), DFEntity.class);
    }

    public DBEntityAbstractImpl getEntityImpl() {
        return (DBEntityAbstractImpl) getEntity();
    }

    /** The other fields' names are taken. */
    public DBNameUtils.Validator getNameValidator() {
        return new DBNameUtils.DefaultValidator(DBNameUtils.VType.FIELD, getEntity().getFields(), getName());
    }

    /** The index of the field's table among the entity's tables: fields are in the main table. */
    public int getTableIndex() {
        return 0;
    }

    public synchronized List<DBFieldCapability.DBColumn> getColumns() {
        // Built once from the configuration and then reused. Callers get a copy, so changing the
        // returned list leaves the cached one intact.
        if (columns == null) {
            columns = new ArrayList<>();
            String names = getConfig(CONFIG_COLUMNS);
            if (names != null) {
                // Blank entries and surrounding spaces are dropped, so "A, ,B" gives columns A and
                // B.
                for (String c : Splitter.on(',').omitEmptyStrings().trimResults().split(names)) {
                    columns.add(new DBColumnImpl(this, c));
                }
            }
        }
        return new ArrayList<>(columns);
    }

    /** Called by a column that was renamed. */
    protected synchronized void columnRenamed(String oldName, DFEnvironmentRW env) {
        List<String> names = new ArrayList<>();
        // Assumes getColumns has already run, because the renamed column came from the cached
        // list. The names are joined again in their original order and saved.
        for (DBColumnImpl c : columns) {
            names.add(c.getColumnName());
        }
        setConfig(CONFIG_COLUMNS, Joiner.on(',').join(names));
        save();
    }

    public String getTable() {
        // Falls back to the configured entity table name when the metadata does not know the
        // table, so DDL still has a name to use.
        return getTableInfo() == null ? getEntityImpl().getTableName() : getTableInfo().schemaPlusTable();
    }

    public DBTableInfo getTableInfo() {
        DBTableInfo[] tables = getEntityImpl().getTableInfos();
        // Only the entity's first table is used, which matches getTableIndex returning 0.
        return tables.length > 0 ? tables[0] : null;
    }

    @Override
    public Required getRequired() {
        String r = getConfig(CONFIG_REQUIRED);
        // A missing value means not required. A value that is not a Required constant makes
        // valueOf throw.
        return r == null ? Required.FALSE : Required.valueOf(r);
    }

    @Override
    public Convertor getConvertor() {
        return (value, format) -> {
            // No conversion is attempted. null and values already of the field's class pass
            // through unchanged, and the format is ignored.
            if (value == null || getFieldClass().isInstance(value)) {
                return value;
            }
            throw new IllegalArgumentException(String.valueOf(value));
        };
    }

    @Override
    public List<DFCapability> getCapabilities() {
        List<DFCapability> caps = super.getCapabilities();
        caps.add(this);
        if (!getColumns().isEmpty()) {
            caps.add(dbField);
        }
        return caps;
    }

    /** Values of the field are updated unless forbidden. */
    @Override
    public boolean isOperationAllowed(DFDataEditCapability.Type type) {
        // Any type other than UPDATE is always refused, whatever the configuration says.
        return type == Type.UPDATE && isAllowedByConfig(type);
    }

    @Override
    public void setOperationAllowed(DFDataEditCapability.Type type, boolean allowed, DFEnvironmentRW env) {
        setAllowedInConfig(type, allowed, env);
    }

    @Override
    public void delete(boolean removeData) {
        if (removeData) {
            getSchemaImpl().inTransaction(() -> {
                // All columns are dropped in one inTransaction call before the item is removed.
                // getColumns loads the list from the configuration if it is not cached yet.
                for (DBFieldCapability.DBColumn c : getColumns()) {
                    getSchemaImpl().execute("ALTER TABLE " + getTable() + " DROP COLUMN " + c.getColumnName());
                }
                return null;
            });
        }
        super.delete(removeData);
    }
}

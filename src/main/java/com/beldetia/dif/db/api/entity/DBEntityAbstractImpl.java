/*
 * Base behaviour for entities backed by one database table. The table name lives in the item's
 * configuration under "table", and the table's metadata is looked up through the schema. Renames
 * and drops run SQL inside schema transactions before the item is saved or removed. The entity
 * adds itself to its capability list and reads Chemical Terms column definitions from an extra
 * attribute. It is valid only while the schema still knows its table.
 */
package com.beldetia.dif.db.api.entity;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.ijc.db.dao.data.generators.DFValueGenerator;
import com.im.commons.db.ddl.DBTableInfo;
import com.im.commons.db.ddl.tablesets.AbstractJChemTableSetInfo;
import com.im.commons.db.util.SchemaQualifiedName;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.df.api.capabilities.DBEntityCapability;
import com.im.df.api.capabilities.DFDataEditCapability;
import com.im.df.api.ddl.DFCapability;
import com.im.df.api.ddl.DFField;
import com.im.df.impl.db.DBEntityItemImpl;
import com.im.df.impl.db.DBItemImpl;
import com.im.df.impl.db.MetadataStore;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An entity kept in a table; the configuration keeps the table name, the id field and the data
 * edit permissions.
 */
public abstract class DBEntityAbstractImpl extends DBEntityItemImpl implements DBEntityCapability, DFDataEditCapability {

    public static final String CONFIG_TABLE = "table";
    public static final String PROP_TABLE_NAME = "tableName";
    /** The extra attribute keeping the Chemical Terms expression of each computed column. */
    public static final String XATTR_CT_DEFINITIONS = "chemicalTermsDefinitions";

    protected DBEntityAbstractImpl(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        super(schema, row);
    }

    @Override
    public String getTableName() {
        return getConfig(CONFIG_TABLE);
    }

    /** The main table and the tables of the entity's other data. */
    @Override
    public DBTableInfo[] getTableInfos() {
        // The stored name is parsed into its schema and table parts. If the schema has no metadata
        // for it, the array is empty, which makes isValid return false.
        DBTableInfo info = getSchemaImpl().getTableInfo(SchemaQualifiedName.valueOf(getTableName()));
        return info == null ? new DBTableInfo[0] : new DBTableInfo[]{info};
    }

    /**
     * The tables' Chemical Terms columns: those of the extra attribute {@link #XATTR_CT_DEFINITIONS},
     * "COLUMN=expression" lines.
     */
    public AbstractJChemTableSetInfo getTableSetInfo() {
        return new AbstractJChemTableSetInfo() {
            @Override
            public Map<String, String> getChemicalTermsDefinitions() {
                Map<String, String> definitions = new LinkedHashMap<>();
                String text = getXAttribute(XATTR_CT_DEFINITIONS);
                // A missing attribute gives an empty map. The order of the lines is kept.
                for (String line : text == null ? new String[0] : text.split("\n")) {
                    int eq = line.indexOf('=');
                    // eq > 0 skips lines with no '=' and lines that start with '=', which would
                    // have an empty column name. Everything after the first '=' is the expression,
                    // so "C=a=b" maps C to "a=b".
                    if (eq > 0) {
                        definitions.put(line.substring(0, eq), line.substring(eq + 1));
                    }
                }
                return definitions;
            }
        };
    }

    @Override
    public void setTableName(final String tableName, DFEnvironmentRW env) {
        checkEnv(env);
        final String old = getTableName();
        final SchemaQualifiedName oldName = SchemaQualifiedName.valueOf(old);
        // Only the table part of the argument is used, normalized by the dialect, and the entity
        // keeps its old database schema. For example, old "S.T1" and argument "X.t2" give "S.T2"
        // with a dialect that upper-cases names.
        final String newTable = getSchemaImpl().getDialect().normalize(SchemaQualifiedName.valueOf(tableName).getTable());
        final String newName = SchemaQualifiedName.schemaPlusTable(oldName.getSchema(), newTable);
        // An unchanged name returns early, so no SQL runs and no event fires.
        if (newName.equals(old)) {
            return;
        }
        // The rename and the saved configuration run in the same inTransaction call. The property
        // change fires only after that call returns.
        getSchemaImpl().inTransaction(() -> {
            getSchemaImpl().execute(getSchemaImpl().getDialect().renameTable(old, newTable));
            setConfig(CONFIG_TABLE, newName);
            save();
            return null;
        });
        firePropertyChange(PROP_TABLE_NAME, old, newName);
    }

    @Override
    public boolean isValid() {
        return getTableInfos().length > 0;
    }

    /** The generator of the ids of new rows, or null when the database makes them. */
    public DFValueGenerator getValueGenerator() {
        return null;
    }

    /** The kinds of id generators the entity can use. */
    public DFValueGenerator.Factory[] getValueGeneratorFactories() {
        return new DFValueGenerator.Factory[0];
    }

    @Override
    public List<DFCapability> getCapabilities() {
        // The entity adds itself to the list built by the superclass, so lookups for
        // DBEntityCapability or DFDataEditCapability return the entity itself.
        List<DFCapability> caps = super.getCapabilities();
        caps.add(this);
        return caps;
    }

    /** Each edit is allowed unless forbidden; rows of a read-only table are never edited. */
    @Override
    public boolean isOperationAllowed(DFDataEditCapability.Type type) {
        return isAllowedByConfig(type);
    }

    @Override
    public void setOperationAllowed(DFDataEditCapability.Type type, boolean allowed, DFEnvironmentRW env) {
        setAllowedInConfig(type, allowed, env);
    }

    /** Removes the fields too, and the table when asked. */
    @Override
    public void delete(boolean removeData) {
        // Each field's item is deleted with false, so no column is dropped one by one, since the
        // whole table may be dropped below. Each field is also unregistered from the schema before
        // the entity itself is removed.
        for (DFField f : getFields().getItems()) {
            ((DBItemImpl) f).delete(false);
            getSchemaImpl().unregister(f);
        }
        if (removeData) {
            // The DROP uses the configured table name as stored and runs in its own transaction,
            // before the entity's item is removed.
            getSchemaImpl().inTransaction(() -> getSchemaImpl().execute("DROP TABLE " + getTableName()));
        }
        super.delete(removeData);
    }
}

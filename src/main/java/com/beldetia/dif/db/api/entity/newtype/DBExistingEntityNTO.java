/*
 * Collects the choices for turning an unused database table into a new entity, then creates that
 * entity. The constructor lists, once, the tables in the default database schema that no
 * table-backed entity points at. Choosing a table picks a default id column and name, validate
 * checks the combination, and create writes the entity and one field per usable column in a single
 * inTransaction call. Id columns are the table's integer-typed columns. A column the database does
 * not fill itself needs generator options whose factory suits its implementation type.
 */
package com.beldetia.dif.db.api.entity.newtype;

import com.beldetia.dif.db.api.entity.DBEntityAbstractImpl;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.dif.db.util.DBNameUtils;
import com.beldetia.ijc.db.dao.data.generators.DFValueGenerator;
import com.im.commons.db.ddl.DBColInfo;
import com.im.commons.db.ddl.DBTableInfo;
import com.im.commons.db.util.SchemaQualifiedName;
import com.im.df.api.capabilities.DBEntityCapability;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.support.DerivedNames;
import com.im.df.impl.db.DBItemImpl;
import com.im.df.impl.db.entity.DBEntityStandardImpl;
import com.im.df.impl.db.field.DBDataType;
import com.im.df.impl.db.field.DBFieldStandard;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.openide.util.NbBundle;

/**
 * The options of a new entity over a table of the database that no entity uses: the table, the
 * name, the id column and, for an id column the database does not fill, the generator of the ids.
 * Changes fire "newDFItemName", "tableName", "idFieldColumn" and "valueGeneratorOptions".
 */
public class DBExistingEntityNTO extends DBNewEntityAbstractNTO {

    public static final String PROP_ID_FIELD_COLUMN = "idFieldColumn";

    private final List<DBTableInfo> availableTables = new ArrayList<>();
    private String idFieldColumn;

    public DBExistingEntityNTO(DBSchemaImpl schema) {
        super(schema);
        List<String> used = new ArrayList<>();
        for (DFEntity e : schema.getEntities().getItems()) {
            if (e instanceof DBEntityCapability) {
                // Only the table part is compared, upper-cased in Locale.ENGLISH. So case
                // differences are ignored, and a table of the same name in another database schema
                // also counts as used.
                used.add(SchemaQualifiedName.valueOf(((DBEntityCapability) e).getTableName()).getTable().toUpperCase(Locale.ENGLISH));
            }
        }
        String dbSchema = schema.getDefaultDBSchemaName();
        // Only the default database schema is scanned, and only here. Tables created after
        // construction are therefore never offered.
        for (String t : schema.getAllTableNames(dbSchema)) {
            if (!used.contains(t.toUpperCase(Locale.ENGLISH))) {
                availableTables.add(schema.getTableInfo(new SchemaQualifiedName(dbSchema, t)));
            }
        }
        updateValid();
    }

    /** The tables of the database that no entity uses. */
    public List<DBTableInfo> getAvailableTables() {
        return availableTables;
    }

    /** Whether an entity of this kind can be made over the table: it has an integer column. */
    public boolean acceptsTable(DBTableInfo table) {
        return !idColumnsOf(table).isEmpty();
    }

    private static List<DBColInfo> idColumnsOf(DBTableInfo table) {
        List<DBColInfo> cols = new ArrayList<>();
        if (table != null) {
            for (DBColInfo c : table.getColumns()) {
                // Only columns whose JDBC type maps to DBDataType.INTEGER qualify. A null table
                // gives an empty list.
                if (DBDataType.forJdbcType(c.getNativeType().getJdbcType()) == DBDataType.INTEGER) {
                    cols.add(c);
                }
            }
        }
        return cols;
    }

    /** The table chosen, or null. */
    protected DBTableInfo getTableInfo() {
        for (DBTableInfo t : availableTables) {
            // The search covers the available tables only. A table name outside that list gives
            // null, and validate then reports that no table is chosen.
            if (new SchemaQualifiedName(t).equals(getTableName())) {
                return t;
            }
        }
        return null;
    }

    /** The columns of the chosen table that can hold the ids. */
    public List<DBColInfo> getAvailableIdColumns() {
        return idColumnsOf(getTableInfo());
    }

    /**
     * Chooses the table; the id column becomes its first primary key column that can hold ids, and
     * an empty name is made of the table's.
     */
    @Override
    public void setTableName(SchemaQualifiedName tableName) {
        super.setTableName(tableName);
        // The first integer column is the fallback. The loop replaces it with the first one that
        // is also in the primary key: columns A and ID, with only ID in the key, give ID.
        List<DBColInfo> cols = getAvailableIdColumns();
        String id = cols.isEmpty() ? null : cols.get(0).getColumnName();
        for (DBColInfo c : cols) {
            // getTableInfo is not null here, because cols is non-empty only when a chosen table
            // was found.
            if (getTableInfo().getPrimaryKeyColumns().contains(c.getColumnName())) {
                id = c.getColumnName();
                break;
            }
        }
        // The id column is always reset, to null when the table has no integer column, and its
        // event fires.
        setIdFieldColumn(id);
        // A name already typed is kept. Only a null or blank name is derived from the table part.
        if (tableName != null && (getNewDFItemName() == null || getNewDFItemName().trim().isEmpty())) {
            setNewDFItemName(DerivedNames.getInstance(getSchema()).createEntityName(tableName.getTable()));
        }
    }

    public void setIdFieldColumn(String idFieldColumn) {
        String old = this.idFieldColumn;
        this.idFieldColumn = idFieldColumn;
        firePropertyChange(PROP_ID_FIELD_COLUMN, old, idFieldColumn);
    }

    private DBColInfo getIdColumn() {
        for (DBColInfo c : getAvailableIdColumns()) {
            if (c.getColumnName().equals(idFieldColumn)) {
                return c;
            }
        }
        return null;
    }

    /**
     * The name is free, a table is chosen and has an id column; an id column the database does not
     * fill needs valid options of a generator that fills it.
     */
    @Override
    protected String validate() {
        // Each check runs only while no message has been found, in this order: name, chosen table,
        // id column, then generator.
        String msg = new DBNameUtils.DefaultValidator(DBNameUtils.VType.ENTITY, getSchema().getEntities(), null).validate(getNewDFItemName());
        DFValueGenerator.Options options = getValueGeneratorOptions();
        if (msg == null && getTableInfo() == null) {
            msg = NbBundle.getMessage(DBExistingEntityNTO.class, "MSG_NoTable");
        } else if (msg == null && getIdColumn() == null) {
            msg = NbBundle.getMessage(DBExistingEntityNTO.class, "MSG_NoIdColumn", getTableName().getTable());
        } else if (msg == null && getIdColumn().getImplementationType() != DBColInfo.ImplementationType.AUTO_COLUMN) {
            if (options == null || !options.getFactory().suits(getIdColumn().getImplementationType())) {
                msg = NbBundle.getMessage(DBExistingEntityNTO.class, "MSG_NoGenerator", idFieldColumn);
            } else {
                // With suitable options, the generator's own error message, which may be null,
                // decides validity.
                msg = options.getErrorMessage();
            }
        }
        return msg;
    }

    /** Adds the entity and a field for each column; a new sequence is made when chosen. */
    public DFEntity create() {
        // create relies on the valid state. getIdColumn() is used next without a null check, and
        // options are used only for a non-auto column, where validate required them.
        checkValid();
        final DBSchemaImpl schema = getSchemaImpl();
        final DBTableInfo table = getTableInfo();
        final DFValueGenerator.Options options = getValueGeneratorOptions();
        final boolean generated = getIdColumn().getImplementationType() != DBColInfo.ImplementationType.AUTO_COLUMN;
        return schema.inTransaction(() -> {
            Properties config = new Properties();
            config.setProperty(DBEntityAbstractImpl.CONFIG_TABLE, getTableName().toString());
            if (generated) {
                // Only for a non-auto id column is a generator created from the options and stored
                // in the configuration.
                DBEntityStandardImpl.putValueGenerator(config, options.getFactory().create(options));
            }
            // Subclass settings are added before the item is created from the configuration.
            configure(config);
            DBEntityAbstractImpl entity = schema.createItem(DBItemImpl.newRow(schema.getId(), schema.getId(), getEntityType(),
                    getNewDFItemName().trim(), config), DBEntityAbstractImpl.class);
            addFields(entity, table.getColumns(), idFieldColumn, getStructureColumnName());
            return entity;
        });
    }

    /**
     * Adds a standard field for each column of a type the program knows, the id column's field
     * becoming the id field.
     * @param structureColumn the column whose field holds structures, or null
     */
    public static void addFields(DBEntityAbstractImpl entity, List<DBColInfo> columns, String idColumn, String structureColumn) {
        DBSchemaImpl schema = entity.getSchemaImpl();
        for (DBColInfo c : columns) {
            String col = c.getColumnName();
            // The structure column is matched ignoring case and becomes STRUCTURE whatever its
            // JDBC type. Other columns take the type mapped from JDBC, and a column whose type
            // maps to null gets no field.
            DBDataType type = col.equalsIgnoreCase(structureColumn) ? DBDataType.STRUCTURE : DBDataType.forJdbcType(c.getNativeType().getJdbcType());
            if (type != null) {
                Properties fc = new Properties();
                fc.setProperty(DBFieldStandard.CONFIG_DATA_TYPE, type.name());
                fc.setProperty(DBFieldStandard.CONFIG_COLUMNS, col);
                // The id column is marked AUTO. Otherwise a nullable column is optional and a NOT
                // NULL column is required.
                DFField.Required required = col.equalsIgnoreCase(idColumn) ? DFField.Required.AUTO
                        : c.isNullable() ? DFField.Required.FALSE : DFField.Required.TRUE;
                fc.setProperty(DBFieldStandard.CONFIG_REQUIRED, required.name());
                // The field's implementation type is the prefix plus the data type's impl name,
                // and its item name is the column name as stored.
                DFField field = schema.createItem(DBItemImpl.newRow(schema.getId(), entity.getId(),
                        DBFieldStandard.TYPE_PREFIX + type.getImplName(), col, fc), DFField.class);
                // If several columns match idColumn ignoring case, each one is set as the id field
                // in turn, so the last one wins.
                if (col.equalsIgnoreCase(idColumn)) {
                    entity.setIdField(field);
                }
            }
        }
    }
}

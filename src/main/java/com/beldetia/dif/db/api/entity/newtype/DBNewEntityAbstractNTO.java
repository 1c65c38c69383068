/*
 * Shared state for new-entity options. It holds the schema, the generator factories fetched once
 * at construction, the chosen table name and the generator options, and fires a property change on
 * each setter. Subclasses override getEntityType, configure and getStructureColumnName to shape
 * the entity that is made, and validate returns the first error message or null.
 */
package com.beldetia.dif.db.api.entity.newtype;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.dif.db.util.DBNameUtils;
import com.beldetia.ijc.db.dao.data.generators.DFValueGenerator;
import com.im.commons.db.util.SchemaQualifiedName;
import com.im.df.api.ddl.DFSchema;
import com.im.df.impl.db.AbstractNTO;
import com.im.df.impl.db.entity.DBEntityStandardImpl;

import java.util.Properties;

/**
 * The options of a new entity with a new table: its name, the table name and the generator of its
 * ids. Changes fire "newDFItemName", "tableName" and "valueGeneratorOptions".
 */
public abstract class DBNewEntityAbstractNTO extends AbstractNTO {

    public static final String PROP_TABLE_NAME = "tableName";
    public static final String PROP_VALUE_GENERATOR_OPTIONS = "valueGeneratorOptions";

    private final DBSchemaImpl schema;
    private final DFValueGenerator.Factory[] valueGeneratorFactories;
    private SchemaQualifiedName tableName;
    private DFValueGenerator.Options valueGeneratorOptions;

    /** Options with no name and no table yet. */
    protected DBNewEntityAbstractNTO(DBSchemaImpl schema) {
        this.schema = schema;
        this.valueGeneratorFactories = DFValueGenerator.factories(schema);
    }

    protected DBNewEntityAbstractNTO(DBSchemaImpl schema, String defaultName) {
        this(schema);
        // The table name is derived from the free entity name, not from defaultName, and placed in
        // the default database schema.
        String name = DBNameUtils.freeName(defaultName, new DBNameUtils.DefaultValidator(DBNameUtils.VType.ENTITY, schema.getEntities(), null));
        // The field is assigned directly, so no tableName event fires during construction.
        this.tableName = new SchemaQualifiedName(schema.getDefaultDBSchemaName(), tableNameFor(name));
        setNewDFItemName(name);
    }

    /** A table name made of an entity name: letters, digits and underscores. */
    protected String tableNameFor(String name) {
        // Each run of other characters becomes one underscore, so "Sales (EU)" becomes "Sales_EU_"
        // before the dialect normalizes it.
        String t = schema.getDialect().normalize(name.trim().replaceAll("[^A-Za-z0-9_]+", "_"));
        // The test runs on the normalized text. An empty name, or one starting with a digit or
        // underscore such as "9x" or "_x", gets the prefix "T_".
        return t.isEmpty() || !Character.isLetter(t.charAt(0)) ? "T_" + t : t;
    }

    public DFSchema getSchema() {
        return schema;
    }

    public DBSchemaImpl getSchemaImpl() {
        return schema;
    }

    public SchemaQualifiedName getTableName() {
        return tableName;
    }

    public void setTableName(SchemaQualifiedName tableName) {
        SchemaQualifiedName old = this.tableName;
        this.tableName = tableName;
        firePropertyChange(PROP_TABLE_NAME, old, tableName);
    }

    /** The kinds of id generators the new entity can use. */
    public DFValueGenerator.Factory[] getValueGeneratorFactories() {
        return valueGeneratorFactories;
    }

    public DFValueGenerator.Options getValueGeneratorOptions() {
        return valueGeneratorOptions;
    }

    public void setValueGeneratorOptions(DFValueGenerator.Options options) {
        DFValueGenerator.Options old = this.valueGeneratorOptions;
        this.valueGeneratorOptions = options;
        firePropertyChange(PROP_VALUE_GENERATOR_OPTIONS, old, options);
    }

    /** The implementation type of the entity made. */
    protected String getEntityType() {
        return DBEntityStandardImpl.TYPE;
    }

    /** Puts the entity's own settings into its configuration. */
    protected void configure(Properties config) {
    }

    /** The column of the structures, or null. */
    public String getStructureColumnName() {
        return null;
    }

    /**
     * The entity name is free; the table is a free name in the default database schema. The
     * generator's options are checked by their own tab of the customizer.
     */
    @Override
    protected String validate() {
        String msg = new DBNameUtils.DefaultValidator(DBNameUtils.VType.ENTITY, schema.getEntities(), null).validate(getNewDFItemName());
        // A null table name skips the table check.
        if (msg == null && tableName != null) {
            // A name with no schema part is checked against the tables of the default database
            // schema. The check also applies the schema's maximum table name length.
            String dbSchema = tableName.getSchema() == null ? schema.getDefaultDBSchemaName() : tableName.getSchema();
            msg = new DBNameUtils.DefaultValidator(DBNameUtils.VType.TABLE, schema.getAllTableNames(dbSchema),
                    schema.getMaxTableNameLength()).validate(tableName.getTable());
        }
        return msg;
    }
}

/*
 * Options of a new field over a new column, and its creation. The data type sets the column's SQL
 * type and length. The field name sets the column name until the user names the column, and every
 * column change fires its own event and revalidates. validate checks the column name, the length
 * and whether the default text converts. create adds the column, fills the existing rows with the
 * default and makes the field. Subclasses change the field type and extra settings through
 * fieldType and configure.
 */
package com.im.ijc.df.impl.db.field;

import com.beldetia.dif.db.api.entity.DBEntityAbstractImpl;
import com.beldetia.dif.db.api.field.newtype.DBNewFieldAbstractNTO;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.dif.db.util.DBNameUtils;
import com.im.df.api.ddl.DFField;
import com.im.df.api.support.DFNewTypeWellKnownOptions;
import com.im.df.api.support.DefaultValue;
import com.im.df.impl.db.field.DBDataType;
import com.im.df.impl.db.field.DBFieldStandard;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;
import java.util.Properties;

import org.openide.util.NbBundle;

/**
 * The options of a new field over a new column of the entity's table: its name, whether a value
 * is required, the value the existing rows get, the column and the MIME type of the values of URL
 * fields. The column is named after the field until it is named itself. Changes fire
 * "newDFItemName", "required", "defaultValue" and "mimeType".
 */
public class DBNewFieldMimeTypeNTO extends DBNewFieldAbstractNTO {

    public static final String PROP_DEFAULT_VALUE = "defaultValue";
    public static final String PROP_MIME_TYPE = "mimeType";

    /**
     * The one column these options describe; getColumns hands out this same object.
     */
    private final ColumnInfo column = new ColumnInfo();
    private DBDataType dataType;
    /**
     * Starts with null text.
     */
    private DefaultValue defaultValue = DefaultValue.createForString(null);
    /**
     * Null means configure adds no MIME setting.
     */
    private String mimeType;

    public DBNewFieldMimeTypeNTO(DBEntityAbstractImpl entity, DBDataType dataType) {
        super(entity);
        setDataType(dataType);
        // The name is set after the data type, while the column is still unnamed, so the column
        // name follows the default field name.
        setNewDFItemName(freeName(NbBundle.getMessage(DBNewFieldMimeTypeNTO.class, "NAME_NewField", dataType.getDisplayName())));
    }

    public DBDataType getDataType() {
        return dataType;
    }

    /** Changes the data type; the column gets the type's SQL type and length. */
    protected void setDataType(DBDataType dataType) {
        this.dataType = dataType;
        // Asks the dialect for the JDBC type with length 0 and cuts everything from the first "("
        // on, so the length stays separate. For example, "VARCHAR(255)" would become "VARCHAR".
        column.setSqlType(getSchemaImpl().getDialect().sqlType(dataType.getJdbcType(), 0).replaceFirst("\\(.*", ""));
        // Changing the data type replaces any length set on the column before.
        column.setLength(dataType.getDefaultLength());
    }

    /** The column is named after the field until it is named itself. */
    @Override
    public void setNewDFItemName(String name) {
        // Once the user has named the column, or when the name is null, the column name is left
        // alone.
        if (!column.named && name != null) {
            // Trims the name and replaces each run of other characters with one underscore. For
            // example, " My field-2 " gives "My_field_2" and "a - b" gives "a_b". Passing false
            // keeps the column counted as unnamed.
            column.setColumnName(name.trim().replaceAll("[^A-Za-z0-9_]+", "_"), false);
        }
        super.setNewDFItemName(name);
    }

    public DFNewTypeWellKnownOptions.DBColumnInfo[] getColumns() {
        // Each call makes a new array around the same column, so edits through it reach these
        // options.
        return new DFNewTypeWellKnownOptions.DBColumnInfo[]{column};
    }

    /** The choices of {@link #setRequired}. */
    public DFField.Required[] getDefaultAvailableRequired() {
        // Only FALSE and TRUE are offered.
        return new DFField.Required[]{DFField.Required.FALSE, DFField.Required.TRUE};
    }

    public void setDefaultValue(DefaultValue defaultValue) {
        DefaultValue old = this.defaultValue;
        this.defaultValue = defaultValue;
        firePropertyChange(PROP_DEFAULT_VALUE, old, defaultValue);
    }

    public void setMimeType(String mimeType) {
        String old = this.mimeType;
        this.mimeType = mimeType;
        firePropertyChange(PROP_MIME_TYPE, old, mimeType);
    }

    @Override
    protected String validate() {
        String msg = super.validate();
        if (msg == null) {
            DBSchemaImpl schema = getSchemaImpl();
            // The column name must not clash with a column of the entity's first table and must
            // fit the schema's maximum column name length.
            msg = new DBNameUtils.DefaultValidator(DBNameUtils.VType.COLUMN,
                    DBNameUtils.getColumnNamesFor(getEntity().getTableInfos()[0], new String[0]),
                    schema.getMaxColumnNameLength()).validate(column.getColumnName());
            // A length is required only for data types that have a default length.
            if (msg == null && dataType.getDefaultLength() > 0 && column.getLength() <= 0) {
                msg = NbBundle.getMessage(DBNewFieldMimeTypeNTO.class, "MSG_LengthInvalid");
            }
            if (msg == null) {
                try {
                    // Only IllegalArgumentException becomes a message; other exceptions from
                    // convert propagate.
                    dataType.convert(defaultValue.getText(), null);
                } catch (IllegalArgumentException ex) {
                    msg = NbBundle.getMessage(DBNewFieldMimeTypeNTO.class, "MSG_DefaultValueInvalid", ex.getMessage());
                }
            }
        }
        return msg;
    }

    /** Adds the column, gives the existing rows the default value and makes the field. */
    public DFField create() {
        checkValid();
        final DBSchemaImpl schema = getSchemaImpl();
        final String table = getEntity().getTableName();
        // The trimmed column name is normalized by the dialect; the same form is used in the SQL
        // and the configuration.
        final String col = schema.getDialect().normalize(column.getColumnName().trim());
        // Converted outside the transaction; validate has already checked that the text converts.
        Object value = dataType.convert(defaultValue.getText(), null);
        // Any Date, including its subclasses, is passed as a Timestamp so the time of day reaches
        // the JDBC parameter.
        final Object param = value instanceof Date ? new java.sql.Timestamp(((Date) value).getTime()) : value;
        return schema.inTransaction(() -> {
            // The length is appended only when positive. For example, "VARCHAR" with length 200
            // gives "VARCHAR(200)", and a length of 0 adds no parentheses.
            schema.execute("ALTER TABLE " + table + " ADD COLUMN " + col + " " + column.getSqlType()
                    + (column.getLength() > 0 ? "(" + column.getLength() + ")" : ""));
            // With a null value no UPDATE runs, and the existing rows keep whatever the new column
            // gives them.
            if (param != null) {
                schema.execute("UPDATE " + table + " SET " + col + " = ?", param);
            }
            Properties config = new Properties();
            config.setProperty(DBFieldStandard.CONFIG_DATA_TYPE, dataType.name());
            config.setProperty(DBFieldStandard.CONFIG_COLUMNS, col);
            config.setProperty(DBFieldStandard.CONFIG_REQUIRED, getRequired().name());
            // configure runs after the standard keys are set, so a subclass can add to them or
            // replace them.
            configure(config);
            return createField(fieldType(), config, DFField.class);
        });
    }

    /** The implementation type of the new field. */
    protected String fieldType() {
        // The standard field type for the data type. The Chemical Terms subclass returns its own
        // prefix instead.
        return DBFieldStandard.TYPE_PREFIX + dataType.getImplName();
    }

    /** Adds the settings of the field's kind to its configuration. */
    protected void configure(Properties config) {
        if (mimeType != null) {
            config.setProperty(DBFieldStandard.CONFIG_MIME_TYPE, mimeType);
        }
    }

    /** The new column; changes check the options again. */
    private final class ColumnInfo implements DFNewTypeWellKnownOptions.DBColumnInfo {

        /**
         * Events of the column go to the column's own listeners, apart from the options'
         * listeners.
         */
        private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
        private String columnName;
        private String sqlType;
        private int length;
        private int scale;
        private boolean named;

        private void changed(String property, Object old, Object value) {
            pcs.firePropertyChange(property, old, value);
            // Every column change makes the options check themselves again.
            updateValid();
        }

        @Override
        public String getColumnName() {
            return columnName;
        }

        @Override
        public void setColumnName(String name) {
            setColumnName(name, true);
        }

        void setColumnName(String name, boolean byUser) {
            // named only ever turns on. A user name makes it stick, and later names derived from
            // the field name never reset it.
            named |= byUser;
            String old = columnName;
            columnName = name;
            changed("columnName", old, name);
        }

        @Override
        public String getSqlType() {
            return sqlType;
        }

        @Override
        public void setSqlType(String sqlType) {
            String old = this.sqlType;
            this.sqlType = sqlType;
            changed("sqlType", old, sqlType);
        }

        @Override
        public int getLength() {
            return length;
        }

        @Override
        public void setLength(int length) {
            int old = this.length;
            this.length = length;
            changed("length", old, length);
        }

        @Override
        public int getScale() {
            return scale;
        }

        @Override
        public void setScale(int scale) {
            int old = this.scale;
            this.scale = scale;
            changed("scale", old, scale);
        }

        @Override
        public void addPropertyChangeListener(PropertyChangeListener listener) {
            pcs.addPropertyChangeListener(listener);
        }

        @Override
        public void removePropertyChangeListener(PropertyChangeListener listener) {
            pcs.removePropertyChangeListener(listener);
        }
    }
}

/*
 * Collects the options for a new field over one table column that no field shows yet, then turns
 * them into a stored field. The constructor picks the first compatible column that is not claimed
 * and names the field after it. validate checks the name first, then checks that the chosen column
 * is still compatible and unclaimed. create derives the data type from the column's JDBC type and
 * writes it, with the column and the required setting, into a configuration. It then stores the
 * field in one transaction. Only the first entry of the column names is ever used.
 */
package com.beldetia.dif.db.api.field.newtype;

import com.beldetia.dif.db.api.entity.DBEntityAbstractImpl;
import com.im.commons.db.ddl.DBColInfo;
import com.im.commons.db.ddl.DBTableInfo;
import com.im.df.api.capabilities.DBFieldCapability;
import com.im.df.api.ddl.DFField;
import com.im.df.api.util.DIFUtilities;
import com.im.df.impl.db.field.DBDataType;
import com.im.df.impl.db.field.DBFieldStandard;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.openide.util.NbBundle;

/**
 * The options of a new field over a column of the entity's table that no field shows yet; the
 * data type follows the column's type. Changes fire "newDFItemName", "columnNames" and "required".
 */
public class DBExistingFieldNTO extends DBNewFieldAbstractNTO {

    public static final String PROP_COLUMN_NAMES = "columnNames";

    private String[] columnNames;

    public DBExistingFieldNTO(DBEntityAbstractImpl entity) {
        super(entity);
        // Free columns are the compatible ones minus the claimed ones; when none is left, the
        // column is null and the name empty, so validation fails.
        List<String> free = getCompatibleColumnNames();
        free.removeAll(getClaimedColumnNames());
        columnNames = new String[]{free.isEmpty() ? null : free.get(0)};
        setNewDFItemName(free.isEmpty() ? "" : freeName(free.get(0)));
    }

    private DBTableInfo table() {
        // Only the entity's first table is looked at.
        return getEntity().getTableInfos()[0];
    }

    /** The columns of a type that a field can show. */
    public List<String> getCompatibleColumnNames() {
        List<String> names = new ArrayList<>();
        for (DBColInfo c : table().getColumns()) {
            // A column counts only when its JDBC type maps to a data type.
            if (DBDataType.forJdbcType(c.getNativeType().getJdbcType()) != null) {
                names.add(c.getColumnName());
            }
        }
        return names;
    }

    /** The columns shown by the entity's fields. */
    public List<String> getClaimedColumnNames() {
        List<String> names = new ArrayList<>();
        for (DFField f : getEntity().getFields().getItems()) {
            DBFieldCapability cap = DIFUtilities.findCapability(f, DBFieldCapability.class);
            // Fields without the capability claim no column; a column may appear twice, which is
            // harmless since the list only serves removeAll and contains.
            if (cap != null) {
                for (DBFieldCapability.DBColumn c : cap.getColumns()) {
                    names.add(c.getColumnName());
                }
            }
        }
        return names;
    }

    public String[] getColumnNames() {
        // Returns a copy, so callers cannot change the stored array.
        return columnNames.clone();
    }

    public void setColumnNames(String[] columnNames) {
        String[] old = this.columnNames;
        // Stored and fired as copies, so later changes to the caller's array do not reach this
        // object.
        this.columnNames = columnNames.clone();
        firePropertyChange(PROP_COLUMN_NAMES, old, getColumnNames());
    }

    /** Names the field after the name, followed by a number when the name is taken. */
    public void setNewDFItemNameSafe(String name) {
        setNewDFItemName(freeName(name));
    }

    public DFField.Required[] getValidRequiredValues() {
        return DFField.Required.values();
    }

    /** Whether the column is given and can't be chosen. */
    public boolean isFixedColumn() {
        // Always false in this class.
        return false;
    }

    /** The column must be one a field can show and no field shows. */
    @Override
    protected String validate() {
        String msg = super.validate();
        if (msg == null) {
            String col = columnNames[0];
            // Column checks run only when the name passes; a null, incompatible or already claimed
            // column all give the same message.
            if (col == null || !getCompatibleColumnNames().contains(col) || getClaimedColumnNames().contains(col)) {
                msg = NbBundle.getMessage(DBExistingFieldNTO.class, "MSG_ColumnNotFree");
            }
        }
        return msg;
    }

    /** The implementation type of the field of the data type. */
    protected String fieldType(DBDataType dataType) {
        return DBFieldStandard.TYPE_PREFIX + dataType.getImplName();
    }

    /** Adds the settings of the field's kind to its configuration. */
    protected void configure(Properties config, String column) {
    }

    /** Makes the field over the column; the table is not changed. */
    public DFField create() {
        checkValid();
        // The data type is looked up again from the column at creation time, not taken from the
        // constructor.
        DBDataType type = DBDataType.forJdbcType(table().getColumn(columnNames[0]).getNativeType().getJdbcType());
        Properties config = new Properties();
        config.setProperty(DBFieldStandard.CONFIG_DATA_TYPE, type.name());
        config.setProperty(DBFieldStandard.CONFIG_COLUMNS, columnNames[0]);
        config.setProperty(DBFieldStandard.CONFIG_REQUIRED, getRequired().name());
        // Hook for subclasses to add settings before the field is stored; does nothing here.
        configure(config, columnNames[0]);
        // The category is the standard type prefix followed by the data type's implementation
        // name.
        return getSchemaImpl().inTransaction(() -> createField(fieldType(type), config, DFField.class));
    }
}

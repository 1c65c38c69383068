/*
 * Wraps one named column of a field. It reads type, length and scale from the table metadata
 * reached through the field, and applies renames and resizes as DDL run in schema transactions.
 * Listeners registered here receive column-name and column-definition events after each change.
 * Reads return a neutral value (an empty string, Types.NULL or 0) when the table or column is not
 * known.
 */
package com.beldetia.dif.db.api.field;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.commons.db.ddl.DBColInfo;
import com.im.commons.db.ddl.DBDatabaseInfo;
import com.im.commons.db.ddl.DBTableInfo;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.df.api.capabilities.DBFieldCapability;
import com.im.df.api.ddl.DFField;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.sql.Types;

/**
 * A column of a field; renaming and resizing it changes the table.
 */
public class DBColumnImpl implements DBFieldCapability.DBColumn {

    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    private final DBFieldAbstractImpl field;
    private String columnName;

    public DBColumnImpl(DBFieldAbstractImpl field, String columnName) {
        this.field = field;
        this.columnName = columnName;
    }

    @Override
    public DFField getField() {
        return field;
    }

    @Override
    public String getColumnName() {
        return columnName;
    }

    private DBColInfo info() {
        DBTableInfo table = field.getTableInfo();
        // The metadata is looked up on every call, not stored in this object.
        return table == null ? null : table.getColumn(columnName);
    }

    private DBSchemaImpl schema() {
        return field.getSchemaImpl();
    }

    @Override
    public void setColumnName(final String name, DFEnvironmentRW env) {
        DBFieldAbstractImpl.checkEnv(env);
        final String old = columnName;
        // The new name is trimmed and then normalized by the dialect before it is used in the DDL.
        final String newName = schema().getDialect().normalize(name.trim());
        schema().inTransaction(() -> {
            // old is captured before the transaction because columnName changes inside it. The
            // field then rebuilds its stored column list from its columns, which now include the
            // new name.
            schema().execute(schema().getDialect().renameColumn(field.getTable(), old, newName));
            columnName = newName;
            field.columnRenamed(old, env);
            return null;
        });
        pcs.firePropertyChange(PROP_COLUMN_NAME, old, newName);
        // The old value is null, so this definition event always fires.
        pcs.firePropertyChange(PROP_COLUMN_DEFINITION, null, columnDefinition());
    }

    @Override
    public String columnDefinition() {
        DBColInfo c = info();
        if (c == null) {
            return "";
        }
        DBColInfo.NativeType t = c.getNativeType();
        // Character types show their length, and exact numerics show length and scale: NUMERIC
        // with length 10 and scale 2 gives "NUMERIC(10,2)". Other types show only the native type
        // name.
        switch (t.getJdbcType()) {
            case Types.VARCHAR:
            case Types.CHAR:
                return t.getNativeType() + "(" + t.getLength() + ")";
            case Types.DECIMAL:
            case Types.NUMERIC:
                return t.getNativeType() + "(" + t.getLength() + "," + t.getScale() + ")";
            default:
                return t.getNativeType();
        }
    }

    @Override
    public int getJdbcType() {
        DBColInfo c = info();
        return c == null ? Types.NULL : c.getNativeType().getJdbcType();
    }

    @Override
    public int getLength() {
        DBColInfo c = info();
        return c == null ? 0 : c.getNativeType().getLength();
    }

    @Override
    public void setLength(int length, DFEnvironmentRW env) {
        // Each setter keeps the other dimension at its current value.
        resize(length, getScale(), env);
    }

    @Override
    public int getScale() {
        DBColInfo c = info();
        return c == null ? 0 : c.getNativeType().getScale();
    }

    @Override
    public void setScale(int scale, DFEnvironmentRW env) {
        resize(getLength(), scale, env);
    }

    private void resize(int length, int scale, DFEnvironmentRW env) {
        DBFieldAbstractImpl.checkEnv(env);
        DBColInfo c = info();
        if (c == null) {
            // Resizing needs the current native type, so a column missing from the metadata is an
            // error.
            throw new IllegalStateException("No column " + columnName);
        }
        // The scale is written only when the dialect supports resizing both length and scale.
        // Otherwise only the length is written: VARCHAR with length 50 gives "VARCHAR(50)".
        String type = c.getNativeType().getNativeType()
                + (getResizingSupported() == DBDatabaseInfo.ResizingSupported.LENGTH_AND_SCALE ? "(" + length + "," + scale + ")" : "(" + length + ")");
        // Captured before the ALTER, so the event carries the definitions from before and after
        // the change.
        String old = columnDefinition();
        schema().inTransaction(() -> schema().execute(schema().getDialect().resizeColumn(field.getTable(), columnName, type)));
        pcs.firePropertyChange(PROP_COLUMN_DEFINITION, old, columnDefinition());
    }

    @Override
    public DBDatabaseInfo.ResizingSupported getResizingSupported() {
        return schema().getDialect().getResizingSupported(getJdbcType());
    }

    @Override
    public boolean isColumnValid() {
        return info() != null;
    }

    @Override
    public boolean isOracleTextIndex() {
        return false;
    }

    /** The column of an editable field can be renamed and resized. */
    @Override
    public boolean isPropertyEditable(String propertyName) {
        return field.isPropertyEditable(propertyName);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }

    @Override
    public String toString() {
        return columnName;
    }
}

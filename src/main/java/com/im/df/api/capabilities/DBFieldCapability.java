/*
 * Exposes how a field maps to database columns and to their table. Each column can be renamed and
 * resized through a write environment, and it reports changes to its listeners.
 */
package com.im.df.api.capabilities;

import com.im.commons.db.ddl.DBDatabaseInfo;
import com.im.commons.db.ddl.DBTableInfo;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.df.api.ddl.DFCapability;
import com.im.df.api.ddl.DFField;
import com.im.df.api.support.PropertiesEditingConfigurable;

import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * A field kept in database columns.
 */
public interface DBFieldCapability extends DFCapability {

    /**
     * All the columns the field uses; the list form allows more than one.
     */
    List<DBColumn> getColumns();

    /** The table of the columns, as "SCHEMA.TABLE" when it is not in the default database schema. */
    String getTable();

    DBTableInfo getTableInfo();

    /** A column of a field. Changes fire {@link #PROP_COLUMN_DEFINITION}. */
    interface DBColumn extends PropertiesEditingConfigurable {

        /**
         * Property names used in the change events of a column.
         */
        String PROP_COLUMN_NAME = "columnName";
        String PROP_COLUMN_DEFINITION = "columnDefinition";

        DFField getField();

        String getColumnName();

        /** Renames the column. */
        void setColumnName(String name, DFEnvironmentRW env);

        /** The SQL type of the column, e.g. "VARCHAR(200)". */
        String columnDefinition();

        int getJdbcType();

        /**
         * Length and scale are the size parts of the definition, such as 200 in "VARCHAR(200)".
         */
        int getLength();

        /**
         * Like the other setters of a column, this makes its change through the given write
         * environment.
         */
        void setLength(int length, DFEnvironmentRW env);

        int getScale();

        void setScale(int scale, DFEnvironmentRW env);

        /**
         * Whether the database allows this column to be resized, as DBDatabaseInfo describes it.
         */
        DBDatabaseInfo.ResizingSupported getResizingSupported();

        /** Whether the column exists in the table as the metadata says. */
        boolean isColumnValid();

        /** Whether the column has an Oracle Text index; never on the databases used here. */
        boolean isOracleTextIndex();

        void addPropertyChangeListener(PropertyChangeListener listener);

        void removePropertyChangeListener(PropertyChangeListener listener);
    }
}

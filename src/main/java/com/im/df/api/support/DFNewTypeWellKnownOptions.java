/*
 * Defines interfaces for the options objects of new types. Code that holds only the options Object
 * from DFNewType.getOptions can cast it to one of these and fill it without knowing the
 * implementing class. Each interface covers one kind of new item: a copy of a user item or list, a
 * relationship with or without a foreign key, a new database column, or a new script.
 */
package com.im.df.api.support;

import com.im.commons.db.util.SchemaQualifiedName;
import com.im.df.api.ddl.DFField;
import com.im.ijcs.api.ddl.dto.ScriptXml;

import java.beans.PropertyChangeListener;

/**
 * Options objects of new types that other parts of the program fill without knowing their class.
 */
public final class DFNewTypeWellKnownOptions {

    /**
     * The private constructor blocks instances; the class only groups the interfaces.
     */
    private DFNewTypeWellKnownOptions() {
    }

    /** An item of a user, offered for copying. */
    public interface UserItemDescription {

        String getName();

        String getOwnerUsername();

        /** The implementation type of the item. */
        String getType();
    }

    /** A list of a user, offered for copying; a list holds values of one field. */
    public interface ListUserItemDescription extends UserItemDescription {

        /**
         * The field whose values the list holds.
         */
        DFField getField();
    }

    /** The options of a relationship made without a join table. */
    public interface NewRelationshipSimple {
    }

    /** A foreign key constraint to create, with its actions. Changes fire the property names. */
    public interface NewRelationshipFK {

        /**
         * The constraint name, qualified by its database schema.
         */
        SchemaQualifiedName getName();

        void setName(SchemaQualifiedName name);

        /** The ON DELETE action, or null for the database's default. */
        String getOnDeleteAction();

        void setOnDeleteAction(String action);

        /** The ON UPDATE action, or null for the database's default. */
        String getOnUpdateAction();

        void setOnUpdateAction(String action);

        /**
         * Listeners hear the property changes made through the setters.
         */
        void addPropertyChangeListener(PropertyChangeListener listener);

        void removePropertyChangeListener(PropertyChangeListener listener);
    }

    /** A column to add for a new field. Changes fire the property names ("columnName", ...). */
    public interface DBColumnInfo {

        String getColumnName();

        void setColumnName(String name);

        /** The SQL type, e.g. "VARCHAR". */
        String getSqlType();

        void setSqlType(String sqlType);

        /**
         * Length and scale go with the SQL type, and their meaning depends on it.
         */
        int getLength();

        void setLength(int length);

        int getScale();

        void setScale(int scale);

        void addPropertyChangeListener(PropertyChangeListener listener);

        void removePropertyChangeListener(PropertyChangeListener listener);
    }

    /** The options of a new script. */
    public interface NewScript {

        String getNewDFItemName();

        void setNewDFItemName(String name);

        /**
         * The script content to create, set alongside the new item's name.
         */
        ScriptXml getScriptXml();

        void setScriptXml(ScriptXml scriptXml);
    }
}

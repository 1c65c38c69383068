/*
 * Builds an entity over a SELECT. setSql asks the database to describe the query and keeps either
 * its columns or an error. validate checks the name, the query and the chosen id column, and
 * create stores the item and adds a field per column in one inTransaction call. Renaming the
 * entity also renames the table name. The two id type properties are complements, so a change to
 * one fires both.
 */
package com.im.ijc.df.impl.db.entity;

import com.beldetia.dif.db.api.entity.newtype.DBExistingEntityNTO;
import com.beldetia.dif.db.api.entity.newtype.DBNewEntityAbstractNTO;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.dif.db.util.DBNameUtils;
import com.im.commons.db.ddl.DBColInfo;
import com.im.commons.db.util.SchemaQualifiedName;
import com.im.df.api.ddl.DFEntity;
import com.im.df.impl.db.DBItemImpl;
import com.im.df.impl.db.entity.DBEntitySqlImpl;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.openide.util.NbBundle;

/**
 * The options of a new entity over a SELECT: the name, the query and its id column, which holds
 * integers or texts. The table name is the query's name, made of the entity name.
 */
public class DBNewEntitySqlNTO extends DBNewEntityAbstractNTO {

    /**
     * These are the event names, and both type events fire on every type change.
     */
    public static final String PROP_SQL = "DBNewEntitySqlNTO.PROP_SQL";
    public static final String PROP_ID_COLUMN_NAME = "DBNewEntitySqlNTO.PROP_ID_COLUMN_NAME";
    public static final String PROP_ID_COLUMN_TYPE_INT = "DBNewEntitySqlNTO.PROP_ID_COLUMN_TYPE_INT";
    public static final String PROP_ID_COLUMN_TYPE_STR = "DBNewEntitySqlNTO.PROP_ID_COLUMN_TYPE_STR";

    private String sql;
    /**
     * Holds the columns from the last setSql, empty when the query was blank or refused; sqlError
     * then holds the reason, otherwise null.
     */
    private List<DBColInfo> columns;
    private String sqlError;
    private String idColumnName = "ID";
    private boolean idColumnTypeInt = true;

    public DBNewEntitySqlNTO(DBSchemaImpl schema) {
        super(schema, NbBundle.getMessage(DBNewEntitySqlNTO.class, "NAME_NewSqlEntity"));
        // Takes the blank-query path at once, so a new object carries the MSG_NoSql error until a
        // query is set.
        setSql("");
    }

    /** The query's name follows the entity name. */
    @Override
    public void setNewDFItemName(String name) {
        super.setNewDFItemName(name);
        // A null name leaves the table name as it was.
        if (name != null) {
            setTableName(new SchemaQualifiedName(getSchemaImpl().getDefaultDBSchemaName(), tableNameFor(name)));
        }
    }

    public String getSql() {
        return sql;
    }

    /** Reads the columns of the query; a query the database refuses makes the options invalid. */
    public void setSql(String sql) {
        String old = this.sql;
        this.sql = sql;
        // Cleared first, so neither columns nor an error from an earlier query survive a new one;
        // a null query throws at trim.
        columns = Collections.emptyList();
        sqlError = null;
        if (sql.trim().isEmpty()) {
            sqlError = NbBundle.getMessage(DBNewEntitySqlNTO.class, "MSG_NoSql");
        } else {
            try {
                // A refused query leaves columns empty and keeps the database's message inside
                // MSG_BadSql.
                columns = DBEntitySqlImpl.describe(getSchemaImpl(), sql);
            } catch (SQLException ex) {
                sqlError = NbBundle.getMessage(DBNewEntitySqlNTO.class, "MSG_BadSql", ex.getLocalizedMessage());
            }
        }
        firePropertyChange(PROP_SQL, old, sql);
    }

    public String getIdColumnName() {
        return idColumnName;
    }

    public void setIdColumnName(String idColumnName) {
        String old = this.idColumnName;
        this.idColumnName = idColumnName;
        firePropertyChange(PROP_ID_COLUMN_NAME, old, idColumnName);
    }

    public boolean isIdColumnTypeInt() {
        return idColumnTypeInt;
    }

    public void setIdColumnTypeInt(boolean typeInt) {
        boolean old = idColumnTypeInt;
        idColumnTypeInt = typeInt;
        firePropertyChange(PROP_ID_COLUMN_TYPE_INT, old, typeInt);
        // Fired as complements: turning int off fires INT true to false and STR false to true.
        firePropertyChange(PROP_ID_COLUMN_TYPE_STR, !old, !typeInt);
    }

    public boolean isIdColumnTypeStr() {
        return !idColumnTypeInt;
    }

    public void setIdColumnTypeStr(boolean typeStr) {
        setIdColumnTypeInt(!typeStr);
    }

    private DBColInfo getIdColumn() {
        for (DBColInfo c : columns) {
            // Matched ignoring case and surrounding spaces, so " id " finds a column ID; the first
            // match wins.
            if (c.getColumnName().equalsIgnoreCase(idColumnName == null ? "" : idColumnName.trim())) {
                return c;
            }
        }
        return null;
    }

    /** The name is free, the query runs and has the id column of the type chosen. */
    @Override
    protected String validate() {
        String msg = new DBNameUtils.DefaultValidator(DBNameUtils.VType.ENTITY, getSchema().getEntities(), null).validate(getNewDFItemName());
        // The name message comes first, then the query error, and the id column is only looked at
        // after both pass.
        if (msg != null || sqlError != null || sql == null) {
            return msg != null ? msg : sqlError;
        }
        DBColInfo id = getIdColumn();
        if (id == null) {
            return NbBundle.getMessage(DBNewEntitySqlNTO.class, "MSG_NoIdColumn", idColumnName);
        }
        int type = id.getNativeType().getJdbcType();
        // Only these JDBC types count. For example, a NUMERIC id with integer chosen gives
        // MSG_IdNotInteger.
        boolean integer = type == Types.INTEGER || type == Types.SMALLINT || type == Types.BIGINT;
        boolean text = type == Types.VARCHAR || type == Types.CHAR;
        return (idColumnTypeInt ? integer : text) ? null : NbBundle.getMessage(DBNewEntitySqlNTO.class,
                idColumnTypeInt ? "MSG_IdNotInteger" : "MSG_IdNotText", id.getColumnName());
    }

    /** Adds the entity with a field for each column of the query. */
    public DFEntity create() {
        checkValid();
        final DBSchemaImpl schema = getSchemaImpl();
        return schema.inTransaction(() -> {
            Properties config = new Properties();
            config.setProperty(DBEntitySqlImpl.CONFIG_TABLE, getTableName().toString());
            // The query text is stored as typed, untrimmed.
            config.setProperty(DBEntitySqlImpl.CONFIG_SQL, sql);
            DBEntitySqlImpl entity = schema.createItem(DBItemImpl.newRow(schema.getId(), schema.getId(), DBEntitySqlImpl.TYPE,
                    getNewDFItemName().trim(), config), DBEntitySqlImpl.class);
            // Because checkValid passed, getIdColumn is non-null here, and the column's own case
            // is passed. Fields come from the columns described at the last setSql.
            DBExistingEntityNTO.addFields(entity, columns, getIdColumn().getColumnName(), null);
            return entity;
        });
    }
}

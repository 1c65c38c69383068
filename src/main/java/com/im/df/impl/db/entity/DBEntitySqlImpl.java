/*
 * Entity backed by a stored SELECT instead of a table. describe prepares the query and reads the
 * result metadata without executing it. getTableInfos turns that description into a single table
 * info that carries the query text. setSql checks a new query first. Then, inside one schema
 * transaction, it stores the query and matches the fields to the new column list. Rows can never
 * be edited, and deleting never removes data.
 */
package com.im.df.impl.db.entity;

import com.beldetia.dif.db.api.entity.DBEntityAbstractImpl;
import com.beldetia.dif.db.api.entity.newtype.DBExistingEntityNTO;
import com.beldetia.dif.db.api.field.DBFieldAbstractImpl;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.google.common.collect.ImmutableList;
import com.im.commons.db.ddl.DBColInfo;
import com.im.commons.db.ddl.DBForeignKeyInfo;
import com.im.commons.db.ddl.DBTableInfo;
import com.im.commons.db.util.SchemaQualifiedName;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.df.api.capabilities.DFDataEditCapability;
import com.im.df.api.ddl.DFField;
import com.im.df.impl.db.DBItemsImpl;
import com.im.df.impl.db.MetadataStore;

import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.openide.util.NbBundle;

/**
 * A read-only entity whose rows are those of a SELECT; its fields are the query's columns.
 */
public class DBEntitySqlImpl extends DBEntityAbstractImpl {

    public static final String TYPE = "IJC_Default_Implementation_v1_DBEntitySql";
    public static final String CONFIG_SQL = "sql";

    public DBEntitySqlImpl(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        super(schema, row);
    }

    /**
     * The columns of a query, read without running it.
     * @throws SQLException when the text is not a query the database accepts
     */
    public static List<DBColInfo> describe(DBSchemaImpl schema, String sql) throws SQLException {
        // Try-with-resources closes the statement. Preparing may already fail on bad SQL, and that
        // SQLException passes to the caller.
        try (PreparedStatement ps = schema.getConnection().prepareStatement(sql)) {
            ResultSetMetaData md = ps.getMetaData();
            // Drivers may return null metadata for a statement without a result set; that case is
            // reported as not a query.
            if (md == null) {
                throw new SQLException(NbBundle.getMessage(DBEntitySqlImpl.class, "MSG_NotAQuery"));
            }
            List<DBColInfo> cols = new ArrayList<>();
            // JDBC columns are numbered from 1. The label is used so that aliases in the SELECT
            // become the column names. A column whose nullability is unknown counts as nullable.
            for (int i = 1; i <= md.getColumnCount(); i++) {
                cols.add(new DBColInfo(md.getColumnLabel(i), new DBColInfo.NativeType(md.getColumnTypeName(i), md.getColumnType(i),
                        md.getPrecision(i), md.getScale(i)), DBColInfo.ImplementationType.STANDARD_COLUMN,
                        md.isNullable(i) != ResultSetMetaData.columnNoNulls));
            }
            return cols;
        }
    }

    public String getSql() {
        return getConfig(CONFIG_SQL);
    }

    /** The query as a table; none when the query fails. */
    @Override
    public DBTableInfo[] getTableInfos() {
        SchemaQualifiedName name = SchemaQualifiedName.valueOf(getTableName());
        DFField id = getIdField();
        // Any SQLException from describe, such as a query that no longer runs, gives an empty
        // array instead of propagating.
        try {
            return new DBTableInfo[]{new DBTableInfo(name.getSchema(), name.getTable(), describe(getSchemaImpl(), getSql()),
                id == null ? ImmutableList.<String>of() : ImmutableList.of(((DBFieldAbstractImpl) id).getColumns().get(0).getColumnName()),
                ImmutableList.<DBForeignKeyInfo>of(), getSql(), true)};
        } catch (SQLException ex) {
            return new DBTableInfo[0];
        }
    }

    /**
     * Changes the query: fields are added for new columns and removed for columns gone.
     * @throws IllegalArgumentException when the text is not a query or lacks the id column
     */
    public void setSql(String sql, DFEnvironmentRW env) {
        checkEnv(env);
        final List<DBColInfo> cols;
        try {
            // Checked before anything changes, so a bad query leaves the stored SQL and the fields
            // untouched.
            cols = describe(getSchemaImpl(), sql);
        } catch (SQLException ex) {
            throw new IllegalArgumentException(ex.getLocalizedMessage(), ex);
        }
        final List<String> names = new ArrayList<>();
        for (DBColInfo c : cols) {
            // Upper-cased with Locale.ENGLISH so that names match without regard to case, whatever
            // the default locale is.
            names.add(c.getColumnName().toUpperCase(Locale.ENGLISH));
        }
        // Requires an id field with at least one column.
        String idColumn = ((DBFieldAbstractImpl) getIdField()).getColumns().get(0).getColumnName();
        // Example: id column "cd_id" and query "SELECT CD_ID, NAME FROM T" give names [CD_ID,
        // NAME], which contains CD_ID, so the query is accepted.
        if (!names.contains(idColumn.toUpperCase(Locale.ENGLISH))) {
            throw new IllegalArgumentException(NbBundle.getMessage(DBEntitySqlImpl.class, "MSG_NoIdColumn", idColumn));
        }
        final String old = getSql();
        // Storing the query and changing the fields run inside one inTransaction call; the
        // property change is fired only after it returns.
        getSchemaImpl().inTransaction(() -> {
            setConfig(CONFIG_SQL, sql);
            save();
            // Starts with every query column and strikes out those an existing field already
            // covers, so only new columns become fields.
            List<DBColInfo> added = new ArrayList<>(cols);
            for (DFField f : getFields().getItems()) {
                String col = ((DBFieldAbstractImpl) f).getColumns().get(0).getColumnName().toUpperCase(Locale.ENGLISH);
                added.removeIf(c -> c.getColumnName().toUpperCase(Locale.ENGLISH).equals(col));
                // Example: fields over ID and OLD with query columns ID and NEW: ID stays, the OLD
                // field is removed, and NEW is left in added and gets a field.
                if (!names.contains(col)) {
                    ((DBItemsImpl<DFField>) getFields()).remove(f, false, env);
                }
            }
            DBExistingEntityNTO.addFields(this, added, null, null);
            return null;
        });
        firePropertyChange(CONFIG_SQL, old, sql);
    }

    /** The rows are never edited. */
    @Override
    public boolean isOperationAllowed(DFDataEditCapability.Type type) {
        return false;
    }

    /** There is no table to drop. */
    @Override
    public void delete(boolean removeData) {
        // Passes false whatever the caller asked, so only the entity's metadata goes and no data
        // is removed.
        super.delete(false);
    }
}

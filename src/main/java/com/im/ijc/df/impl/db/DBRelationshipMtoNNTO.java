/*
 * Holds the options of a many-to-many relationship. create builds a join table in the schema's
 * default database schema, named after the relationship. It has one NOT NULL column for each field
 * and a primary key over both columns. The table and columns are recorded in the relationship's
 * configuration. When constraints are asked for, two foreign keys from the join table are added,
 * named by the FK options or by default from the table name. The SQL and configuration go to the
 * superclass's create.
 */
package com.im.ijc.df.impl.db;

import com.beldetia.dif.db.api.relationship.DBRelationship;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.commons.db.util.SchemaQualifiedName;
import com.im.df.api.capabilities.DBFieldCapability;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFRelationship;
import com.im.df.api.support.DFNewTypeWellKnownOptions;
import com.im.df.impl.db.dao.DifDaoUtils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The options of a many-to-many relationship: a new join table, named after the relationship, holds
 * a column for each field; its foreign keys to the two tables are made when constraints are asked
 * for.
 */
public class DBRelationshipMtoNNTO extends DBRelationshipNTO {

    private final FK sourceFK = new FK();
    private final FK destFK = new FK();

    public DBRelationshipMtoNNTO(DBSchemaImpl schema) {
        super(schema, DFRelationship.Type.MANY_TO_MANY);
    }

    /** The constraint from the join table to the source field. */
    public DFNewTypeWellKnownOptions.NewRelationshipFK getSourceFK() {
        return sourceFK;
    }

    /** The constraint from the join table to the destination field. */
    public DFNewTypeWellKnownOptions.NewRelationshipFK getDestFK() {
        return destFK;
    }

    @Override
    public DFRelationship create() {
        checkValid();
        SchemaQualifiedName joinTable = new SchemaQualifiedName(getSchema().getDefaultDBSchemaName(), identifier(getNewDFItemName()));
        // Only the first database column of each field is used for the join.
        DBFieldCapability.DBColumn src = DifDaoUtils.columnsForField(getSrcField()).get(0);
        DBFieldCapability.DBColumn dst = DifDaoUtils.columnsForField(getDstField()).get(0);
        // Join columns are named table_column, for example a field of table MOL on column ID gives
        // MOL_ID.
        String srcColumn = joinColumn(getSrcField(), src);
        String dstColumn = joinColumn(getDstField(), dst);
        // A relationship between two fields of the same table and column would give two MOL_ID
        // columns, so the second becomes MOL_ID_2.
        if (dstColumn.equals(srcColumn)) {
            dstColumn = identifier(dstColumn + "_2");
        }
        List<String> sql = new ArrayList<>();
        sql.add("CREATE TABLE " + joinTable + " (" + srcColumn + " " + src.columnDefinition() + " NOT NULL, " + dstColumn + " "
                + dst.columnDefinition() + " NOT NULL, PRIMARY KEY (" + srcColumn + ", " + dstColumn + "))");
        Properties p = config();
        p.setProperty(DBRelationship.CONFIG_JOIN_TABLE, joinTable.toString());
        p.setProperty(DBRelationship.CONFIG_SRC_COLUMNS, srcColumn);
        p.setProperty(DBRelationship.CONFIG_DST_COLUMNS, dstColumn);
        // The constraint names are recorded only when constraints are made; otherwise the join
        // table has no foreign keys.
        if (isCreateConstraints()) {
            SchemaQualifiedName fk = sourceFK.nameIn(joinTable, "_1");
            SchemaQualifiedName fkReverse = destFK.nameIn(joinTable, "_2");
            sql.add(foreignKey(joinTable.toString(), srcColumn, fk, getSrcField(), sourceFK.onDelete, sourceFK.onUpdate));
            sql.add(foreignKey(joinTable.toString(), dstColumn, fkReverse, getDstField(), destFK.onDelete, destFK.onUpdate));
            p.setProperty(DBRelationship.CONFIG_FK_NAME, fk.toString());
            p.setProperty(DBRelationship.CONFIG_FK_NAME_REVERSE, fkReverse.toString());
        }
        return create(p, sql);
    }

    private String joinColumn(DFField field, DBFieldCapability.DBColumn column) {
        return identifier(DifDaoUtils.tableForField(field).getName() + "_" + column.getColumnName());
    }

    /** A constraint of the join table; without a name it is named after the table. */
    private final class FK implements DFNewTypeWellKnownOptions.NewRelationshipFK {

        private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
        private SchemaQualifiedName name;
        private String onDelete;
        private String onUpdate;

        SchemaQualifiedName nameIn(SchemaQualifiedName table, String suffix) {
            // Only the table part of a given name is used, and the schema always comes from the
            // join table; a missing or blank name on a join table JT gives FK_JT_1 or FK_JT_2.
            String n = name == null || name.getTable().trim().isEmpty() ? "FK_" + table.getTable() + suffix : name.getTable();
            return new SchemaQualifiedName(table.getSchema(), identifier(n));
        }

        @Override
        public SchemaQualifiedName getName() {
            return name;
        }

        @Override
        public void setName(SchemaQualifiedName name) {
            SchemaQualifiedName old = this.name;
            this.name = name;
            // Each setter fires a change named after its property to the listeners added below.
            pcs.firePropertyChange("name", old, name);
        }

        @Override
        public String getOnDeleteAction() {
            return onDelete;
        }

        @Override
        public void setOnDeleteAction(String action) {
            String old = onDelete;
            onDelete = action;
            pcs.firePropertyChange("onDeleteAction", old, action);
        }

        @Override
        public String getOnUpdateAction() {
            return onUpdate;
        }

        @Override
        public void setOnUpdateAction(String action) {
            String old = onUpdate;
            onUpdate = action;
            pcs.firePropertyChange("onUpdateAction", old, action);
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

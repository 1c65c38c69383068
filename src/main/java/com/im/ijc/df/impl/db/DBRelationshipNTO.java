/*
 * Holds what the user picks for a new relationship between two fields of a schema and turns it
 * into a stored relationship. A subclass sets the starting type, and each setter fires a property
 * change. validate is consulted before a subclass's create runs. That create builds the
 * configuration with config(), gathers DDL made with foreignKey, table and columns, and passes
 * both to create(Properties, List), which runs the statements and then stores the item through the
 * schema.
 */
package com.im.ijc.df.impl.db;

import com.beldetia.dif.db.api.relationship.DBRelationship;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.dif.db.util.DBNameUtils;
import com.google.common.base.Joiner;
import com.im.commons.db.util.SchemaQualifiedName;
import com.im.df.api.capabilities.DBFieldCapability;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFRelationship;
import com.im.df.api.util.DIFUtilities;
import com.im.df.impl.db.AbstractNTO;
import com.im.df.impl.db.DBItemImpl;
import com.im.df.impl.db.dao.DifDaoUtils;

import java.util.List;
import java.util.Properties;

import org.openide.util.NbBundle;

/**
 * The options of a new relationship: its name, the fields it joins, its type and whether foreign
 * key constraints are made. Changes fire "newDFItemName", "srcField", "destField", "relType" and
 * "createConstraints".
 */
public abstract class DBRelationshipNTO extends AbstractNTO {

    /**
     * Names passed to firePropertyChange by the setters below; changing a value changes the events
     * that listeners receive.
     */
    public static final String PROP_SRC_FIELD = "srcField";
    public static final String PROP_DEST_FIELD = "destField";
    public static final String PROP_REL_TYPE = "relType";
    public static final String PROP_CREATE_CONSTRAINTS = "createConstraints";

    private final DBSchemaImpl schema;
    private DFField srcField;
    private DFField dstField;
    private DFRelationship.Type relType;
    private boolean createConstraints;

    protected DBRelationshipNTO(DBSchemaImpl schema, DFRelationship.Type relType) {
        this.schema = schema;
        this.relType = relType;
        // Starts the name as an empty string rather than null, so the validator and the trim in
        // create(Properties, List) always get a string.
        setNewDFItemName("");
    }

    public DBSchemaImpl getSchema() {
        return schema;
    }

    public DFField getSrcField() {
        return srcField;
    }

    public void setSrcField(DFField srcField) {
        DFField old = this.srcField;
        this.srcField = srcField;
        firePropertyChange(PROP_SRC_FIELD, old, srcField);
    }

    public DFField getDstField() {
        return dstField;
    }

    public void setDstField(DFField dstField) {
        DFField old = this.dstField;
        this.dstField = dstField;
        firePropertyChange(PROP_DEST_FIELD, old, dstField);
    }

    public DFRelationship.Type getRelType() {
        return relType;
    }

    public void setRelType(DFRelationship.Type relType) {
        DFRelationship.Type old = this.relType;
        this.relType = relType;
        firePropertyChange(PROP_REL_TYPE, old, relType);
    }

    /** Whether the user chooses the type. */
    public boolean canChangeRelType() {
        return false;
    }

    public boolean isCreateConstraints() {
        return createConstraints;
    }

    public void setCreateConstraints(boolean createConstraints) {
        boolean old = this.createConstraints;
        this.createConstraints = createConstraints;
        firePropertyChange(PROP_CREATE_CONSTRAINTS, old, createConstraints);
    }

    /** The name is free and both fields are chosen. */
    @Override
    protected String validate() {
        // The name is checked against the schema's existing relationships first. The field check
        // runs only when the name passes, so one message is shown at a time and a name problem
        // wins.
        String msg = new DBNameUtils.DefaultValidator(DBNameUtils.VType.RELATIONSHIP, schema.getRelationships(), null)
                .validate(getNewDFItemName());
        if (msg == null && (srcField == null || dstField == null)) {
            msg = NbBundle.getMessage(DBRelationshipNTO.class, "MSG_NoField");
        }
        return msg;
    }

    /** Creates the database objects of the relationship and the relationship. */
    public abstract DFRelationship create();

    /** The configuration of the fields and the type. */
    protected Properties config() {
        Properties p = new Properties();
        // Needs both fields and the type to be set, because a null here throws
        // NullPointerException. DBRelationshipSimpleNTO.create calls checkValid before calling
        // this.
        p.setProperty(DBRelationship.CONFIG_SRC_FIELD, srcField.getId());
        p.setProperty(DBRelationship.CONFIG_DST_FIELD, dstField.getId());
        p.setProperty(DBRelationship.CONFIG_TYPE, relType.name());
        return p;
    }

    /** Runs the statements and stores the relationship, in one transaction. */
    protected DFRelationship create(Properties config, List<String> statements) {
        // The statements run in order inside the same inTransaction call. If one throws, the loop
        // stops and createItem is never reached; an empty list stores only the item.
        return schema.inTransaction(() -> {
            for (String sql : statements) {
                schema.execute(sql);
            }
            // The schema's id fills both of the row's first two ids. The name is trimmed, so
            // spaces around the typed name never reach the stored item.
            return schema.createItem(DBItemImpl.newRow(schema.getId(), schema.getId(), DBRelationship.TYPE,
                    getNewDFItemName().trim(), config), DBRelationship.class);
        });
    }

    /** The name as an SQL identifier: other characters become '_', in the database's case. */
    protected String identifier(String name) {
        // \W matches anything but ASCII letters, digits and underscore, so "my rel-1" becomes
        // "my_rel_1" before the dialect normalizes it.
        return schema.getDialect().normalize(name.trim().replaceAll("\\W", "_"));
    }

    /**
     * The statement adding a foreign key constraint from the columns of the table to the field.
     * @param onDelete the ON DELETE action, or null for the database's default; likewise onUpdate
     */
    protected static String foreignKey(String table, String columns, SchemaQualifiedName name, DFField target,
            String onDelete, String onUpdate) {
        // Only the table part of the constraint's SchemaQualifiedName goes into the statement. For
        // table ORDERS, columns CUST_ID, name FK_X, a target in CUSTOMERS keyed by ID and both
        // actions null, the result is ALTER TABLE ORDERS ADD CONSTRAINT FK_X FOREIGN KEY (CUST_ID)
        // REFERENCES CUSTOMERS (ID).
        return "ALTER TABLE " + table + " ADD CONSTRAINT " + name.getTable() + " FOREIGN KEY (" + columns + ") REFERENCES "
                + table(target) + " (" + columns(target) + ")" + (onDelete == null ? "" : " ON DELETE " + onDelete)
                + (onUpdate == null ? "" : " ON UPDATE " + onUpdate);
    }

    protected static String table(DFField field) {
        return DIFUtilities.findCapability(field, DBFieldCapability.class).getTable();
    }

    protected static String columns(DFField field) {
        // A field over two columns A and B gives "A, B", the list form that FOREIGN KEY takes.
        return Joiner.on(", ").join(DifDaoUtils.columnNamesForField(field));
    }
}

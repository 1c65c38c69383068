/*
 * Collects the options of a relationship joining two fields directly, with a type the user may
 * change that starts at many-to-one, and creates it, adding one foreign key constraint when asked.
 */
package com.im.ijc.df.impl.db;

import com.beldetia.dif.db.api.relationship.DBRelationship;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.commons.db.util.SchemaQualifiedName;
import com.im.df.api.ddl.DFRelationship;
import com.im.df.api.support.DFNewTypeWellKnownOptions;
import com.im.df.impl.db.dao.DifDaoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.openide.util.NbBundle;

/**
 * The options of a relationship that joins the fields directly. Its foreign key constraint goes
 * from the source field's table to the destination field.
 */
public class DBRelationshipSimpleNTO extends DBRelationshipNTO implements DFNewTypeWellKnownOptions.NewRelationshipSimple {

    /**
     * Stays null until set, and create then derives it from the item name.
     */
    private SchemaQualifiedName fkName;

    public DBRelationshipSimpleNTO(DBSchemaImpl schema) {
        super(schema, DFRelationship.Type.MANY_TO_ONE);
    }

    @Override
    public boolean canChangeRelType() {
        return true;
    }

    /** Sets the name of the foreign key constraint, made an SQL identifier. */
    public void setFKNameSafe(SchemaQualifiedName name) {
        fkName = new SchemaQualifiedName(name.getSchema(), identifier(name.getTable()));
    }

    /** A constraint can't join many rows to many. */
    @Override
    protected String validate() {
        String msg = super.validate();
        // Checked only after the inherited checks pass and only when constraints are wanted, so a
        // many-to-many type without constraints stays valid.
        if (msg == null && isCreateConstraints() && getRelType() == DFRelationship.Type.MANY_TO_MANY) {
            msg = NbBundle.getMessage(DBRelationshipSimpleNTO.class, "MSG_NoConstraintManyToMany");
        }
        return msg;
    }

    @Override
    public DFRelationship create() {
        checkValid();
        Properties p = config();
        List<String> sql = new ArrayList<>();
        if (isCreateConstraints()) {
            if (fkName == null) {
                // The default is "FK_" plus the item name, in the schema of the source field's
                // table. It is passed through setFKNameSafe, so "FK_my link" becomes FK_my_link
                // before the dialect's case is applied.
                setFKNameSafe(new SchemaQualifiedName(DifDaoUtils.tableForField(getSrcField()).getSchema(), "FK_" + getNewDFItemName()));
            }
            p.setProperty(DBRelationship.CONFIG_FK_NAME, fkName.toString());
            // The constraint runs from the source field's columns to the destination field, with
            // the database's default ON DELETE and ON UPDATE.
            sql.add(foreignKey(table(getSrcField()), columns(getSrcField()), fkName, getDstField(), null, null));
        }
        return create(p, sql);
    }
}

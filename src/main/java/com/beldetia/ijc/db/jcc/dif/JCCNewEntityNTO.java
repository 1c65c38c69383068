/*
 * Options for a cartridge entity over a new table. Column names start as STRUCTURE and ID and are
 * trimmed when set. Renaming the entity renames its table in the default schema. The molecule type
 * is stored as the superclass's JChem table type, and validate chains the superclass checks with
 * the column checks.
 */
package com.beldetia.ijc.db.jcc.dif;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.dif.db.util.DBNameUtils;
import com.beldetia.ijc.db.sgc.dif.SGCAbstractEntity;
import com.im.commons.db.util.SchemaQualifiedName;
import com.im.ijc.df.impl.db.entity.DBNewEntityJChemNTO;

import org.openide.util.NbBundle;

/**
 * The options of a new JChem cartridge entity: a new table with an id column and a structure
 * column of the chosen molecule type. The table name follows the entity name. Changes fire
 * "newDFItemName", "tableName", "structureColumnName", "idColumnName" and "jchemTableType".
 */
public class JCCNewEntityNTO extends DBNewEntityJChemNTO {

    private String structureColumnName = "STRUCTURE";
    private String idColumnName = "ID";

    public JCCNewEntityNTO(DBSchemaImpl schema) {
        this(schema, NbBundle.getMessage(JCCNewEntityNTO.class, "NAME_NewJCCEntity"));
    }

    protected JCCNewEntityNTO(DBSchemaImpl schema, String defaultName) {
        super(schema, defaultName);
        // Field initializers run only after the superclass constructor, so validity is recomputed
        // here once the default column names exist.
        updateValid();
    }

    /** A new name gives a new table name. */
    @Override
    public void setNewDFItemName(String name) {
        // Compared before the superclass setter runs, since afterwards the getter returns the new
        // name; a null or unchanged name keeps the table name.
        boolean changed = name != null && !name.equals(getNewDFItemName());
        super.setNewDFItemName(name);
        if (changed) {
            // For example, renaming the entity places the table from tableNameFor under the
            // default database schema.
            setTableName(new SchemaQualifiedName(getSchemaImpl().getDefaultDBSchemaName(), tableNameFor(name)));
        }
    }

    @Override
    public String getStructureColumnName() {
        return structureColumnName;
    }

    public void setStructureColumnName(String name) {
        String old = structureColumnName;
        // " ID " is stored as "ID"; null stays null.
        structureColumnName = name == null ? null : name.trim();
        firePropertyChange("structureColumnName", old, structureColumnName);
    }

    @Override
    public String getIdColumnName() {
        return idColumnName;
    }

    public void setIdColumnName(String name) {
        String old = idColumnName;
        idColumnName = name == null ? null : name.trim();
        firePropertyChange("idColumnName", old, idColumnName);
    }

    public String getMoleculeType() {
        // No field of its own: the value is read back from the superclass table type.
        return SGCAbstractEntity.moleculeType(getJChemTableType());
    }

    /**
     * @throws IllegalArgumentException when the text names no molecule type
     */
    public void setMoleculeType(String type) {
        // An unknown text throws before the table type changes.
        setJChemTableType(SGCAbstractEntity.tableType(type));
    }

    @Override
    protected String getEntityType() {
        return JCCEntity.TYPE;
    }

    /** The names and the table are free and the two columns have different legal names. */
    @Override
    protected String validate() {
        String msg = super.validate();
        // An empty taken list, so only each name's legality and length are checked, with the clash
        // between the two caught further down.
        DBNameUtils.Validator columns = new DBNameUtils.DefaultValidator(DBNameUtils.VType.COLUMN, new String[0],
                getSchemaImpl().getMaxColumnNameLength());
        if (msg == null) {
            msg = columns.validate(structureColumnName);
        }
        if (msg == null) {
            msg = columns.validate(idColumnName);
        }
        // Compared ignoring case, so "ID" and "id" count as the same column.
        if (msg == null && structureColumnName.equalsIgnoreCase(idColumnName)) {
            msg = NbBundle.getMessage(JCCNewEntityNTO.class, "MSG_SameColumns");
        }
        return msg;
    }
}

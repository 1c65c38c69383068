/*
 * Options for putting a cartridge entity over an existing table. The constructor picks a table,
 * and until the user chooses otherwise the structure column and molecule type fall back to the
 * superclass's values. The JChem table type is derived from the molecule type, and validate runs
 * the superclass checks before JCCEntity's column check.
 */
package com.beldetia.ijc.db.jcc.dif;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.ijc.db.jcc.tsi.JCCTableSetInfo;
import com.beldetia.ijc.db.sgc.dif.SGCAbstractEntity;
import com.im.commons.db.ddl.DBColInfo;
import com.im.commons.db.ddl.DBTableInfo;
import com.im.commons.db.util.SchemaQualifiedName;
import com.im.ijc.df.impl.db.entity.DBExistingEntityAbstractJChemNTO;

import java.util.Comparator;

import org.openide.util.NbBundle;

/**
 * The options of a new JChem cartridge entity over a table of the database that no entity uses:
 * the table (the first one accepted at first), its structure column and the molecule type of the
 * structures. Changes also fire "structureColumnName" and "moleculeType".
 */
public class JCCExistingEntityNTO extends DBExistingEntityAbstractJChemNTO {

    private String structureColumnName;
    private String moleculeType;

    public JCCExistingEntityNTO(DBSchemaImpl schema) {
        super(schema);
        // Picks the smallest schema-plus-table string among accepted tables; with none accepted
        // the table stays unset.
        getAvailableTables().stream().filter(this::acceptsTable).map(DBTableInfo::schemaPlusTable)
                .min(Comparator.naturalOrder()).ifPresent(t -> setTableName(SchemaQualifiedName.valueOf(t)));
    }

    /** Any column of large texts can hold the structures. */
    @Override
    protected boolean isStructureColumn(DBColInfo column) {
        // Every column passes this hook; the large-text check happens later, in validate, through
        // JCCTableSetInfo.
        return true;
    }

    public JCCTableSetInfo getJCCTableSetInfo() {
        // A new wrapper on each call, around the current table info, which may be null.
        return new JCCTableSetInfo(getTableInfo());
    }

    /** The structure column chosen, or the table's first one. */
    @Override
    public String getStructureColumnName() {
        return structureColumnName != null ? structureColumnName : super.getStructureColumnName();
    }

    public void setStructureColumnName(String name) {
        String old = structureColumnName;
        structureColumnName = name;
        firePropertyChange("structureColumnName", old, name);
    }

    /** The molecule type chosen, or that of any structures. */
    public String getMoleculeType() {
        // Calls the superclass table type, because this class's override reads getMoleculeType and
        // would recurse forever.
        return moleculeType != null ? moleculeType : SGCAbstractEntity.moleculeType(super.getJChemTableType());
    }

    public void setMoleculeType(String type) {
        // Old and new values are read through the getter, so setting null fires the default type
        // as the new value.
        String old = getMoleculeType();
        moleculeType = type;
        firePropertyChange("moleculeType", old, getMoleculeType());
    }

    /**
     * The kind of structure table of the molecule type.
     * @throws IllegalArgumentException when the molecule type is not one of the types
     */
    @Override
    public int getJChemTableType() {
        // For example, a chosen molecule type is mapped back to its table kind by
        // SGCAbstractEntity.tableType.
        return SGCAbstractEntity.tableType(getMoleculeType());
    }

    @Override
    protected String getEntityType() {
        return JCCEntity.TYPE;
    }

    /** Besides a valid table and id column: a structure column of the table, of one of the molecule types. */
    @Override
    protected String validate() {
        String msg = super.validate();
        // Runs only after the superclass checks pass, and fails when the column is not a
        // large-text column of the table, since getMoleculeTypes is then empty.
        if (msg == null && !JCCEntity.getMoleculeTypes(getTableInfo(), getStructureColumnName()).contains(getMoleculeType())) {
            msg = NbBundle.getMessage(JCCExistingEntityNTO.class, "MSG_NoStructureColumn", getStructureColumnName(), getMoleculeType());
        }
        return msg;
    }
}

package com.beldetia.ijc.db.jcc.dif;

import com.beldetia.dif.db.api.entity.newtype.DBNewEntityAbstractNTO;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.dif.db.util.DBNameUtils;
import com.beldetia.ijc.db.sgc.dif.SGCAbstractEntity;
import com.im.commons.db.util.SchemaQualifiedName;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.impl.db.DBDialect;
import com.im.df.impl.db.DBItemImpl;
import com.im.df.impl.db.field.DBDataType;
import com.im.df.impl.db.field.DBFieldStandard;

import java.sql.Types;
import java.util.Properties;

import org.openide.util.NbBundle;

/**
 * The options of a new JChem cartridge entity: a new table with an id column and a structure
 * column of the chosen molecule type. The table name follows the entity name. Changes fire
 * "newDFItemName", "tableName", "structureColumnName", "idColumnName" and "moleculeType".
 */
public class JCCNewEntityNTO extends DBNewEntityAbstractNTO {

    private String structureColumnName = "STRUCTURE";
    private String idColumnName = "ID";
    private String moleculeType;

    public JCCNewEntityNTO(DBSchemaImpl schema) {
        this(schema, NbBundle.getMessage(JCCNewEntityNTO.class, "NAME_NewJCCEntity"));
    }

    protected JCCNewEntityNTO(DBSchemaImpl schema, String defaultName) {
        super(schema, defaultName);
        moleculeType = JCCUtils.availableMoleculeTypes(schema.getDatabasePlatform()).get(0);
        updateValid();
    }

    /** A new name gives a new table name. */
    @Override
    public void setNewDFItemName(String name) {
        boolean changed = name != null && !name.equals(getNewDFItemName());
        super.setNewDFItemName(name);
        if (changed) {
            setTableName(new SchemaQualifiedName(getSchemaImpl().getDefaultDBSchemaName(), tableNameFor(name)));
        }
    }

    public String getStructureColumnName() {
        return structureColumnName;
    }

    public void setStructureColumnName(String name) {
        String old = structureColumnName;
        structureColumnName = name;
        firePropertyChange("structureColumnName", old, name);
    }

    public String getIdColumnName() {
        return idColumnName;
    }

    public void setIdColumnName(String name) {
        String old = idColumnName;
        idColumnName = name;
        firePropertyChange("idColumnName", old, name);
    }

    public String getMoleculeType() {
        return moleculeType;
    }

    public void setMoleculeType(String type) {
        String old = moleculeType;
        moleculeType = type;
        firePropertyChange("moleculeType", old, type);
    }

    /** The implementation type of the entity made. */
    protected String getEntityType() {
        return JCCEntity.TYPE;
    }

    /** The names and the table are free, the two columns differ and a molecule type is chosen. */
    @Override
    protected String validate() {
        String msg = super.validate();
        DBNameUtils.Validator columns = new DBNameUtils.DefaultValidator(DBNameUtils.VType.COLUMN, new String[0],
                getSchemaImpl().getMaxColumnNameLength());
        if (msg == null) {
            msg = columns.validate(structureColumnName);
        }
        if (msg == null) {
            msg = columns.validate(idColumnName);
        }
        if (msg == null && structureColumnName.trim().equalsIgnoreCase(idColumnName.trim())) {
            msg = NbBundle.getMessage(JCCNewEntityNTO.class, "MSG_SameColumns");
        }
        if (msg == null && (moleculeType == null || moleculeType.trim().isEmpty())) {
            msg = NbBundle.getMessage(JCCNewEntityNTO.class, "MSG_NoMoleculeType");
        }
        return msg;
    }

    /** Creates the table and the entity with its id and structure fields. */
    public DFEntity create() {
        checkValid();
        final DBSchemaImpl schema = getSchemaImpl();
        final DBDialect dialect = schema.getDialect();
        final String table = new SchemaQualifiedName(getTableName().getSchema(), dialect.normalize(getTableName().getTable())).toString();
        final String id = dialect.normalize(idColumnName.trim());
        final String structure = dialect.normalize(structureColumnName.trim());
        return schema.inTransaction(() -> {
            schema.execute("CREATE TABLE " + table + " (" + id + " INTEGER " + dialect.identityColumn() + " PRIMARY KEY, "
                    + structure + " " + dialect.sqlType(Types.CLOB, 0) + ")");
            Properties ec = new Properties();
            ec.setProperty(SGCAbstractEntity.CONFIG_TABLE, table);
            ec.setProperty(SGCAbstractEntity.CONFIG_MOLECULE_TYPE, moleculeType.trim());
            SGCAbstractEntity entity = schema.createItem(DBItemImpl.newRow(schema.getId(), schema.getId(), getEntityType(),
                    getNewDFItemName().trim(), ec), SGCAbstractEntity.class);
            entity.setIdField(addField(entity, id, DBDataType.INTEGER, DFField.Required.AUTO));
            addField(entity, structure, DBDataType.STRUCTURE, DFField.Required.FALSE);
            return entity;
        });
    }

    private static DFField addField(SGCAbstractEntity entity, String column, DBDataType type, DFField.Required required) {
        DBSchemaImpl schema = entity.getSchemaImpl();
        Properties fc = new Properties();
        fc.setProperty(DBFieldStandard.CONFIG_DATA_TYPE, type.name());
        fc.setProperty(DBFieldStandard.CONFIG_COLUMNS, column);
        fc.setProperty(DBFieldStandard.CONFIG_REQUIRED, required.name());
        return schema.createItem(DBItemImpl.newRow(schema.getId(), entity.getId(), DBFieldStandard.TYPE_PREFIX + type.getImplName(),
                column, fc), DFField.class);
    }
}

package com.im.ijc.df.impl.db.entity;

import com.beldetia.dif.db.api.entity.newtype.DBNewEntityAbstractNTO;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.impl.db.DBItemImpl;
import com.im.df.impl.db.entity.DBEntityStandardImpl;
import com.im.df.impl.db.field.DBDataType;
import com.im.df.impl.db.field.DBFieldStandard;

import java.util.Properties;

import org.openide.util.NbBundle;

/**
 * The options of a new entity over a new table with an integer id column.
 */
public class DBNewEntityStandardNTO extends DBNewEntityAbstractNTO {

    public DBNewEntityStandardNTO(DBSchemaImpl schema) {
        super(schema, NbBundle.getMessage(DBNewEntityStandardNTO.class, "NAME_NewEntity"));
    }

    /** The SQL of the id column. */
    protected String idColumnDefinition(String idColumn) {
        return idColumn + " INTEGER " + getSchemaImpl().getDialect().identityColumn() + " PRIMARY KEY";
    }

    /** Creates the table and the entity with its id field. */
    public DFEntity create() {
        checkValid();
        final DBSchemaImpl schema = getSchemaImpl();
        final String table = getTableName().toString();
        final String idColumn = schema.getDialect().normalize("ID");
        return schema.inTransaction(() -> {
            schema.execute("CREATE TABLE " + table + " (" + idColumnDefinition(idColumn) + ")");
            Properties ec = new Properties();
            ec.setProperty(DBEntityStandardImpl.CONFIG_TABLE, table);
            DBEntityStandardImpl entity = schema.createItem(DBItemImpl.newRow(schema.getId(), schema.getId(),
                    DBEntityStandardImpl.TYPE, getNewDFItemName().trim(), ec), DBEntityStandardImpl.class);
            Properties fc = new Properties();
            fc.setProperty(DBFieldStandard.CONFIG_DATA_TYPE, DBDataType.INTEGER.name());
            fc.setProperty(DBFieldStandard.CONFIG_COLUMNS, idColumn);
            fc.setProperty(DBFieldStandard.CONFIG_REQUIRED, DFField.Required.AUTO.name());
            DFField id = schema.createItem(DBItemImpl.newRow(schema.getId(), entity.getId(),
                    DBFieldStandard.TYPE_PREFIX + DBDataType.INTEGER.getImplName(), idColumn, fc), DFField.class);
            entity.setIdField(id);
            return entity;
        });
    }
}

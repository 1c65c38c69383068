/*
 * Collects the options of a new entity and, on create, builds a new table and registers an entity
 * over it in one transaction. The public constructor takes its default name from the bundle, and
 * the protected one lets subclasses pass their own. idColumnDefinition and getIdColumnName shape
 * the id column and can be overridden. create validates first and normalizes names through the
 * schema's dialect. It then runs CREATE TABLE, stores the table and value generator in the entity
 * configuration, lets configure add more settings, and creates the entity item with fields built
 * from the columns the database reports.
 */
package com.im.ijc.df.impl.db.entity;

import com.beldetia.dif.db.api.entity.newtype.DBExistingEntityNTO;
import com.beldetia.dif.db.api.entity.newtype.DBNewEntityAbstractNTO;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.ijc.db.dao.data.generators.DFValueGenerator;
import com.beldetia.ijc.db.dao.data.generators.IdentityValueGenerator;
import com.im.commons.db.util.SchemaQualifiedName;
import com.im.df.api.ddl.DFEntity;
import com.im.df.impl.db.DBItemImpl;
import com.im.df.impl.db.entity.DBEntityStandardImpl;

import java.util.Properties;

import org.openide.util.NbBundle;

/**
 * The options of a new entity over a new table with an integer id column, filled by the database
 * (the default) or from a sequence.
 */
public class DBNewEntityStandardNTO extends DBNewEntityAbstractNTO {

    public DBNewEntityStandardNTO(DBSchemaImpl schema) {
        this(schema, NbBundle.getMessage(DBNewEntityStandardNTO.class, "NAME_NewEntity"));
    }

    protected DBNewEntityStandardNTO(DBSchemaImpl schema, String defaultName) {
        super(schema, defaultName);
    }

    /** The SQL of the id column. */
    protected String idColumnDefinition(String idColumn, DFValueGenerator generator) {
        // The identity generator takes the dialect's identity clause, so the database fills the
        // id. Any other generator leaves the column plain NOT NULL, and the generator supplies the
        // id. For example, "ID" with a non-identity generator gives "ID INTEGER NOT NULL PRIMARY
        // KEY".
        String filled = generator == IdentityValueGenerator.INSTANCE ? getSchemaImpl().getDialect().identityColumn() : "NOT NULL";
        return idColumn + " INTEGER " + filled + " PRIMARY KEY";
    }

    /** The id column the table gets. */
    public String getIdColumnName() {
        return "ID";
    }

    /** Creates the table (and the sequence) and the entity with its fields. */
    public DFEntity create() {
        // Validation runs before anything is sent to the database.
        checkValid();
        final DBSchemaImpl schema = getSchemaImpl();
        // Only the table part is normalized by the dialect; the schema part is kept as given.
        final SchemaQualifiedName table = new SchemaQualifiedName(getTableName().getSchema(),
                schema.getDialect().normalize(getTableName().getTable()));
        final String idColumn = schema.getDialect().normalize(getIdColumnName());
        final String structureColumn = getStructureColumnName();
        // When no generator options were chosen, the database-filled identity column is the
        // default.
        final DFValueGenerator.Options vg = getValueGeneratorOptions() == null ? IdentityValueGenerator.INSTANCE : getValueGeneratorOptions();
        // The table, the entity row and its fields are made in one transaction.
        return schema.inTransaction(() -> {
            // The generator is built inside the transaction because, per the method comment, it
            // may create a sequence.
            DFValueGenerator generator = vg.getFactory().create(vg);
            schema.execute("CREATE TABLE " + table + " (" + idColumnDefinition(idColumn, generator)
                    + (structureColumn == null ? "" : ", " + structureColumn + " CLOB") + ")");
            Properties ec = new Properties();
            ec.setProperty(DBEntityStandardImpl.CONFIG_TABLE, table.toString());
            DBEntityStandardImpl.putValueGenerator(ec, generator);
            configure(ec);
            DBEntityStandardImpl entity = schema.createItem(DBItemImpl.newRow(schema.getId(), schema.getId(),
                    getEntityType(), getNewDFItemName().trim(), ec), DBEntityStandardImpl.class);
            // The fields come from the columns the database reports for the new table. The id and
            // structure column names are passed along with them.
            DBExistingEntityNTO.addFields(entity, schema.getTableInfo(table).getColumns(), idColumn, structureColumn);
            return entity;
        });
    }
}

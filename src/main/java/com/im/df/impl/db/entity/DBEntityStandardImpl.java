/*
 * Entity over its own table whose id generator is worked out on demand. putValueGenerator records
 * a sequence name in a new entity's configuration. getValueGenerator prefers that sequence.
 * Without one, it gives the identity generator when the id column of the main table is an auto
 * column, and null otherwise.
 */
package com.im.df.impl.db.entity;

import com.beldetia.dif.db.api.entity.DBEntityAbstractImpl;
import com.beldetia.dif.db.api.field.DBFieldAbstractImpl;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.ijc.db.dao.data.generators.DFValueGenerator;
import com.beldetia.ijc.db.dao.data.generators.IdentityValueGenerator;
import com.beldetia.ijc.db.dao.data.generators.SequenceValueGenerator;
import com.im.commons.db.ddl.DBColInfo;
import com.im.commons.db.ddl.DBTableInfo;
import com.im.commons.db.util.SchemaQualifiedName;
import com.im.df.impl.db.MetadataStore;

import java.util.Properties;

/**
 * An entity over a table of its own. Its ids come from the sequence its configuration names, or
 * from the database when the id column is an identity column.
 */
public class DBEntityStandardImpl extends DBEntityAbstractImpl {

    public static final String TYPE = "IJC_Default_Implementation_v1_DBEntityStandard";
    public static final String CONFIG_SEQUENCE = "sequence";

    public DBEntityStandardImpl(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        super(schema, row);
    }

    /** Keeps the generator of a new entity in its configuration. */
    public static void putValueGenerator(Properties config, DFValueGenerator generator) {
        // Generators other than a sequence store nothing; getValueGenerator then decides from the
        // id column alone.
        if (generator instanceof DFValueGenerator.Sequence) {
            config.setProperty(CONFIG_SEQUENCE, ((DFValueGenerator.Sequence) generator).getSequenceName().toString());
        }
    }

    @Override
    public DFValueGenerator getValueGenerator() {
        String sequence = getConfig(CONFIG_SEQUENCE);
        if (sequence != null) {
            return new SequenceValueGenerator(getSchemaImpl(), SchemaQualifiedName.valueOf(sequence));
        }
        DBTableInfo[] tables = getTableInfos();
        DBFieldAbstractImpl id = (DBFieldAbstractImpl) getIdField();
        // Null when the entity has no tables or no id field, or when the main table lacks the id
        // field's first column.
        DBColInfo col = tables.length == 0 || id == null ? null : tables[0].getColumn(id.getColumns().get(0).getColumnName());
        // Null means that no generator applies.
        return col != null && col.getImplementationType() == DBColInfo.ImplementationType.AUTO_COLUMN ? IdentityValueGenerator.INSTANCE : null;
    }

    @Override
    public DFValueGenerator.Factory[] getValueGeneratorFactories() {
        return DFValueGenerator.factories(getSchemaImpl());
    }
}

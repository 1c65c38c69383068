/*
 * Generator that draws ids from a named database sequence, together with its factory. A
 * SequenceFactory works in either new or existing mode: it builds SequenceValueGeneratorOptions,
 * lists the sequences of a database schema with the dialect's query, and in new mode executes the
 * dialect's DDL to create the sequence before returning the generator. Every generator reports an
 * existing-sequence factory for its schema.
 */
package com.beldetia.ijc.db.dao.data.generators;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.im.commons.db.DatabasePlatform;
import com.im.commons.db.ddl.DBColInfo;
import com.im.commons.db.util.SchemaQualifiedName;
import com.im.df.impl.db.DBDialect;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.openide.util.NbBundle;

/**
 * Takes the ids from a sequence of the database.
 */
public final class SequenceValueGenerator implements DFValueGenerator, DFValueGenerator.Sequence {

    private final SequenceFactory factory;
    private final SchemaQualifiedName sequenceName;

    /**
     * @param sequenceName a sequence of the schema's database
     */
    public SequenceValueGenerator(DBSchemaImpl schema, SchemaQualifiedName sequenceName) {
        // The factory is always in existing mode, so even a generator made by a new-sequence
        // factory reports the existing-sequence kind.
        this.factory = new SequenceFactory(schema, false);
        this.sequenceName = sequenceName;
    }

    @Override
    public Factory getFactory() {
        return factory;
    }

    @Override
    public SchemaQualifiedName getSequenceName() {
        return sequenceName;
    }

    public List<SchemaQualifiedName> getAvailableSequences() {
        // Lists the sequences of the same database schema as this sequence; a null schema part
        // falls back to the default schema.
        return factory.getSequences(sequenceName.getSchema());
    }

    public DatabasePlatform getPlatform() {
        return factory.schema.getPlatform();
    }

    /** A new sequence made with the entity, or a sequence the database has. */
    public static final class SequenceFactory implements Factory {

        private final DBSchemaImpl schema;
        private final boolean createNew;

        public SequenceFactory(DBSchemaImpl schema, boolean createNew) {
            this.schema = schema;
            this.createNew = createNew;
        }

        public DBSchemaImpl getSchema() {
            return schema;
        }

        public boolean isCreateNew() {
            return createNew;
        }

        @Override
        public String getName() {
            return NbBundle.getMessage(SequenceValueGenerator.class, createNew ? "NAME_NewSequence" : "NAME_ExistingSequence");
        }

        @Override
        public Options createOptions(Properties properties) {
            // Only the schema property is read; when it is absent the options use the default
            // database schema, and they query the database at once.
            return new SequenceValueGeneratorOptions(this, properties.getProperty(PROP_SCHEMA));
        }

        /** Makes the sequence when it is a new one. */
        @Override
        public DFValueGenerator create(Options options) {
            // Invalid options raise IllegalArgumentException carrying the options' own error
            // message, before any SQL runs.
            Preconditions.checkArgument(options.isValid(), options.getErrorMessage());
            // Only options made by a sequence factory can be passed; any other Options type fails
            // this cast.
            SchemaQualifiedName name = ((SequenceValueGeneratorOptions) options).getSequenceName();
            if (createNew) {
                DBDialect dialect = schema.getDialect();
                // The table part is normalized by the dialect before the DDL runs, so the
                // generator keeps the same name the sequence was created with.
                name = new SchemaQualifiedName(name.getSchema(), dialect.normalize(name.getTable()));
                try {
                    schema.execute(dialect.createSequence(name.toString()));
                } catch (SQLException ex) {
                    // A failed CREATE comes back as an unchecked exception with the SQL cause, and
                    // no generator is returned.
                    throw new IllegalStateException(ex.getMessage(), ex);
                }
            }
            return new SequenceValueGenerator(schema, name);
        }

        @Override
        public boolean suits(DBColInfo.ImplementationType columnType) {
            // Standard columns only, the opposite of the identity factory.
            return columnType == DBColInfo.ImplementationType.STANDARD_COLUMN;
        }

        /** The sequences of a database schema; null is the default one. */
        public List<SchemaQualifiedName> getSequences(String dbSchema) {
            // A null schema resolves to the default name, so every returned name carries a real
            // schema part.
            String s = dbSchema == null ? schema.getDefaultDBSchemaName() : dbSchema;
            List<SchemaQualifiedName> names = new ArrayList<>();
            // Statement and result set are closed here, while the connection belongs to the schema
            // and stays open.
            try (PreparedStatement ps = schema.getConnection().prepareStatement(schema.getDialect().sequenceNamesQuery())) {
                // The dialect's query takes exactly one parameter, the database schema name.
                ps.setString(1, s);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        // The first result column is the sequence name, and the result is paired
                        // with the schema that was queried.
                        names.add(new SchemaQualifiedName(s, rs.getString(1)));
                    }
                }
            } catch (SQLException ex) {
                throw new IllegalStateException(ex.getMessage(), ex);
            }
            return names;
        }

        @Override
        public boolean equals(Object obj) {
            // Schemas are compared by identity, so a generator's factory equals the
            // existing-sequence factory that factories builds for the same schema object.
            return obj instanceof SequenceFactory && ((SequenceFactory) obj).schema == schema && ((SequenceFactory) obj).createNew == createNew;
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(schema, createNew);
        }

        @Override
        public String toString() {
            // Lists and combo boxes display the factory by its localized name.
            return getName();
        }
    }
}

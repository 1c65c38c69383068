/*
 * Contract for making id values of new rows. A caller lists the kinds with factories, picks one
 * whose suits accepts the id column's type, turns stored properties into Options with
 * createOptions, checks isValid, and only then calls create. Options report their own factory, and
 * a Sequence names the database sequence that feeds the ids.
 */
package com.beldetia.ijc.db.dao.data.generators;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.commons.db.ddl.DBColInfo;
import com.im.commons.db.util.SchemaQualifiedName;

import java.util.Properties;

/**
 * Makes the id values of new rows of an entity.
 */
public interface DFValueGenerator {

    /** The property of {@link Factory#createOptions} naming the database schema of new objects. */
    String PROP_SCHEMA = "schema";

    /**
     * The kind of this generator, which may differ from the factory that created it.
     */
    Factory getFactory();

    /** The kinds of generators of the schema: the database's own, a new sequence, an existing sequence. */
    static Factory[] factories(DBSchemaImpl schema) {
        // The identity factory is one shared constant; the two sequence factories are built on
        // each call and bound to the given schema.
        return new Factory[]{IdentityValueGenerator.FACTORY, new SequenceValueGenerator.SequenceFactory(schema, true),
            new SequenceValueGenerator.SequenceFactory(schema, false)};
    }

    /** A kind of value generator. */
    interface Factory {

        /** The name shown to the user. */
        String getName();

        /** Options read from their stored form; empty properties give the defaults. */
        Options createOptions(Properties properties);

        /** Makes the generator of the options, and the database objects it needs (a new sequence). */
        DFValueGenerator create(Options options);

        /** Whether the generator fills an id column of the kind. */
        boolean suits(DBColInfo.ImplementationType columnType);
    }

    /** The settings of a generator to make. */
    interface Options {

        Factory getFactory();

        boolean isValid();

        /** Why the options are not valid, or null. */
        String getErrorMessage();
    }

    /** A generator that takes the values from a database sequence. */
    interface Sequence {

        SchemaQualifiedName getSequenceName();
    }
}

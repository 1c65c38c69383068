package com.beldetia.ijc.db.dao.data.generators;

import com.im.commons.db.util.SchemaQualifiedName;

import java.util.Properties;

/**
 * Makes the id values of new rows of an entity.
 */
public interface DFValueGenerator {

    Factory getFactory();

    /** A kind of value generator. */
    interface Factory {

        /** The name shown to the user. */
        String getName();

        /** Options read from their stored form; empty properties give the defaults. */
        Options createOptions(Properties properties);
    }

    /** The settings of a generator to make. */
    interface Options {

        Factory getFactory();
    }

    /** A generator that takes the values from a database sequence. */
    interface Sequence {

        SchemaQualifiedName getSequenceName();
    }
}

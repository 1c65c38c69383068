/*
 * Singleton generator for identity columns that also serves as its own options. Its factory
 * ignores the properties and options it is handed and always returns the same instance, so there
 * is nothing to set and nothing that can be invalid.
 */
package com.beldetia.ijc.db.dao.data.generators;

import com.im.commons.db.ddl.DBColInfo;

import java.util.Properties;

import org.openide.util.NbBundle;

/**
 * The database's own generator: an identity column fills the ids. It has no settings, so it is
 * its own options.
 */
public final class IdentityValueGenerator implements DFValueGenerator, DFValueGenerator.Options {

    public static final IdentityValueGenerator INSTANCE = new IdentityValueGenerator();

    public static final Factory FACTORY = new Factory() {
        @Override
        public String getName() {
            return NbBundle.getMessage(IdentityValueGenerator.class, "NAME_IdentityGenerator");
        }

        @Override
        public Options createOptions(Properties properties) {
            // The properties are never read, so any set of properties, including null, gives the
            // same instance.
            return INSTANCE;
        }

        @Override
        public DFValueGenerator create(Options options) {
            return INSTANCE;
        }

        @Override
        public boolean suits(DBColInfo.ImplementationType columnType) {
            // Only identity columns qualify, the exact opposite of the sequence factories, which
            // take standard columns.
            return columnType == DBColInfo.ImplementationType.AUTO_COLUMN;
        }

        @Override
        public String toString() {
            return getName();
        }
    };

    private IdentityValueGenerator() {
    }

    @Override
    public Factory getFactory() {
        return FACTORY;
    }

    @Override
    public boolean isValid() {
        // With no settings there is nothing to get wrong, so the options are always valid and
        // carry no message.
        return true;
    }

    @Override
    public String getErrorMessage() {
        return null;
    }
}

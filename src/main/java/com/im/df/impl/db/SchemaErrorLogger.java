/*
 * Abstract receiver of broken-reference reports. getDefault asks the default Lookup for the
 * registered implementation and gets null when none is registered.
 */
package com.im.df.impl.db;

import com.im.commons.progress.DFEnvironmentRO;

import org.openide.util.Lookup;

/**
 * Tells the user about broken references found when a schema is loaded. Registered in the default
 * Lookup.
 */
public abstract class SchemaErrorLogger {

    public static SchemaErrorLogger getDefault() {
        return Lookup.getDefault().lookup(SchemaErrorLogger.class);
    }

    public abstract void log(SchemaErrorInfo info, DFEnvironmentRO env);
}

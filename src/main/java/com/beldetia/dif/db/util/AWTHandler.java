/*
 * Finds the registered implementation in the default Lookup, or null when none is registered; data
 * code uses it to run tasks on the AWT thread.
 */
package com.beldetia.dif.db.util;

import org.openide.util.Lookup;

/**
 * Lets the data layer hand work to the AWT thread without depending on Swing utilities.
 */
public interface AWTHandler {

    static AWTHandler getDefault() {
        return Lookup.getDefault().lookup(AWTHandler.class);
    }

    void invokeInAwtOrLater(Runnable task);
}

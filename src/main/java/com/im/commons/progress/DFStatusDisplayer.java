/*
 * Abstract status-line writer whose implementation is found at run time in the default NetBeans
 * Lookup.
 */
package com.im.commons.progress;

import org.openide.util.Lookup;

/**
 * Shows a short text in the status line; the implementation is found in the default Lookup.
 */
public abstract class DFStatusDisplayer {

    public static DFStatusDisplayer getDefault() {
        // Lookup returns null when no implementation is registered, so callers must check the
        // result.
        return Lookup.getDefault().lookup(DFStatusDisplayer.class);
    }

    public abstract void setStatusText(String text);

    /**
     * @param time how long the text stays, in milliseconds
     */
    public abstract void setStatusText(String text, int time);
}

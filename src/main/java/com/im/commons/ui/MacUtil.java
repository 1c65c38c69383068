/*
 * Makes Swing components non-opaque, but only when running on Mac OS.
 */
package com.im.commons.ui;

import javax.swing.JComponent;

import org.openide.util.Utilities;

/**
 * Panels are not opaque on Mac OS, so that the native background shows through them.
 */
public final class MacUtil {

    private MacUtil() {
    }

    public static void setTransparent(JComponent... components) {
        // On other platforms the components are left as they are.
        if (Utilities.isMac()) {
            for (JComponent c : components) {
                c.setOpaque(false);
            }
        }
    }
}

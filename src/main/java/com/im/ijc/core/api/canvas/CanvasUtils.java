/*
 * Searches the handlers registered in the default Lookup on every call, walking all of them, and
 * returns the first match.
 */
package com.im.ijc.core.api.canvas;

import org.openide.util.Lookup;

/**
 * Finds the canvas handlers registered in the default Lookup.
 */
public final class CanvasUtils {

    private CanvasUtils() {
    }

    /** @return the widget handler of the name, or null */
    public static CanvasWidgetHandler findCanvasWidgetHandler(String name) {
        // Names are compared exactly, so case matters.
        for (CanvasWidgetHandler h : Lookup.getDefault().lookupAll(CanvasWidgetHandler.class)) {
            if (h.getName().equals(name)) {
                return h;
            }
        }
        return null;
    }

    /** @return the cell handler of the class, or null */
    public static CanvasCellHandler findHandlerByClassName(String className) {
        for (CanvasCellHandler h : Lookup.getDefault().lookupAll(CanvasCellHandler.class)) {
            // Only the exact class name matches, so a subclass of a handler is not found under its
            // parent's name.
            if (h.getClass().getName().equals(className)) {
                return h;
            }
        }
        return null;
    }
}

/*
 * Holds the canvas renderer of a column: a handler class name and its JSON settings, both kept as
 * given and either one possibly null. TAG names its element inside a column.
 */
package com.beldetia.ijc.form.api.renderers;

/**
 * Draws the cells of a table column with a canvas handler class and its JSON settings.
 */
public final class CanvasCellRenderer {

    public static final String TAG = "canvasRenderer";

    private final String eventHandler;
    private final String config;

    public CanvasCellRenderer(String eventHandler, String config) {
        this.eventHandler = eventHandler;
        this.config = config;
    }

    /** The class name of the handler. */
    public String getEventHandler() {
        return eventHandler;
    }

    public String getConfig() {
        return config;
    }
}

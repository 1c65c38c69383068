package com.im.ijc.core.api.canvas;

/**
 * Draws canvas widgets of views; registered in the default Lookup and found by its name.
 */
public interface CanvasWidgetHandler {

    /** The name that canvas widgets give as their event handler. */
    String getName();
}

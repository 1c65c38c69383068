package com.im.ijc.core.api.canvas;

/**
 * Draws the cells of table columns with a canvas renderer; registered in the default Lookup and
 * found by its class name.
 */
public interface CanvasCellHandler {
}

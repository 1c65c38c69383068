/*
 * Callbacks of a Sketch: openSketcher calls buttonPressed with the pressed button's name, or with
 * the cancel button's name when the dialog is closed any other way.
 */
package com.im.ijc.sketchreg;

/**
 * Hears what the user does in a sketcher.
 */
public interface SketchFeedback {

    void moleculeChanged(Sketch sketch);

    /**
     * A button of the sketcher was pressed.
     * @return true to close the sketcher
     */
    boolean buttonPressed(Sketch sketch, String buttonName);
}

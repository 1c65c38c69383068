/*
 * Subclasses supply only the toggle, and this base class filters repeated requests by remembering
 * the last interval it passed on.
 */
package com.beldetia.ijc.admintool.gui;

import javax.swing.DefaultListSelectionModel;

/**
 * Selection model of a list whose rows act as check boxes: each selection request is handed to
 * setSelection, which toggles the rows. A repeat of the last request is ignored unless a new mouse
 * press marked the model as adjusting, so dragging over a row does not toggle it again.
 */
public abstract class CheckBoxedJListSelectionModel extends DefaultListSelectionModel {

    private int lastIndex0 = -1;
    private int lastIndex1 = -1;

    @Override
    public void setSelectionInterval(int index0, int index1) {
        // Example: a click on row 3 sends (3, 3) and toggles the row. Dragging back over row 3
        // sends (3, 3) again with the adjusting flag cleared, so the request is dropped.
        if (index0 == lastIndex0 && index1 == lastIndex1 && !getValueIsAdjusting()) {
            return;
        }
        lastIndex0 = index0;
        lastIndex1 = index1;
        // Clearing the flag here is what makes the next identical request count as a repeat until
        // another press sets it again.
        setValueIsAdjusting(false);
        setSelection(index0, index1);
    }

    /** Toggles the rows from index0 to index1. */
    public abstract void setSelection(int index0, int index1);
}

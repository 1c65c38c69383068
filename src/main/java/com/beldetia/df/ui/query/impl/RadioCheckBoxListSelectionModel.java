/*
 * List selection model that keeps its state in each CheckListItem's selected flag and in a value
 * set shared with the caller, instead of in the inherited interval state. Every query scans the
 * list model, so every element must be a CheckListItem. In SINGLE_SELECTION any new selection
 * replaces the old one, like radio buttons. In the other modes, clicking a single row toggles it
 * and ranges only add.
 */
package com.beldetia.df.ui.query.impl;

import java.util.Set;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;

final class RadioCheckBoxListSelectionModel extends DefaultListSelectionModel {

    private final JList valuesList;
    private int selectionMode = SINGLE_SELECTION;
    /**
     * Owned by the caller. Item values are added to it or removed from it as items are checked or
     * unchecked.
     */
    private final Set<Object> selectedValues;

    RadioCheckBoxListSelectionModel(JList valuesList, Set<Object> selSet) {
        this.valuesList = valuesList;
        selectedValues = selSet;
    }

    /**
     * Covers the inclusive range in either order; for example, (5, 2) updates items 2 through 5.
     * One change event is fired for the whole range.
     */
    private void alterSelection(int index0, int index1, boolean addingSelection) {
        for (int i = Math.min(index0, index1); i <= Math.max(index0, index1); i++) {
            CheckListItem item = (CheckListItem) valuesList.getModel().getElementAt(i);
            if (addingSelection) {
                selectedValues.add(item.getValue());
            } else {
                selectedValues.remove(item.getValue());
            }
            item.setSelected(addingSelection);
            valuesList.repaint(valuesList.getCellBounds(index0, index1));
        }
        fireValueChanged(index0, index1, false);
    }

    @Override
    public void setSelectionInterval(int index0, int index1) {
        // Radio behaviour: the shared set and all flags are cleared before the new range is
        // checked.
        if (selectionMode == SINGLE_SELECTION) {
            selectedValues.clear();
            clearSelection();
        } else if (index0 == index1) { //single selection
            if (((CheckListItem) valuesList.getModel()
                    .getElementAt(index1)).isSelected()) {
                alterSelection(index0, index1, false);
                return;
            }
        }
        alterSelection(index0, index1, true);
    }

    @Override
    public void addSelectionInterval(int index0, int index1) {
        alterSelection(index0, index1, true);
    }

    @Override
    public void removeSelectionInterval(int index0, int index1) {
        alterSelection(index0, index1, false);
    }

    /**
     * First checked index found by scanning from the top, or -1 when nothing is checked.
     */
    public int getMinSelectionIndex() {
        int min = -1;
        for (int i = 0; i < valuesList.getModel().getSize(); i++) {
            if (((CheckListItem) valuesList.getModel().getElementAt(i)).
                    isSelected()) {
                min = i;
                break;
            }
        }
        return min;
    }

    public int getMaxSelectionIndex() {
        int max = -1;
        for (int i = valuesList.getModel().getSize() - 1; i >= 0; i--) {
            if (((CheckListItem) valuesList.getModel().getElementAt(i)).
                    isSelected()) {
                max = i;
                break;
            }
        }
        return max;
    }

    public boolean isSelectedIndex(int index) {
        return ((CheckListItem) valuesList.getModel().getElementAt(index)).
                isSelected();
    }

    /**
     * Resets only the item flags and leaves selectedValues as it is; setSelectionInterval clears
     * the set itself before calling this.
     */
    public void clearSelection() {
        for (int i = 0; i < valuesList.getModel().getSize(); i++) {
            ((CheckListItem) valuesList.getModel().getElementAt(i)).
                    setSelected(false);
        }
        valuesList.repaint(valuesList.getBounds());
        fireValueChanged(true);
    }

    public boolean isSelectionEmpty() {
        return getMinSelectionIndex() == -1;
    }

    /**
     * Only stores the mode; items that are already checked stay checked.
     */
    @Override
    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
    }

    public int getSelectionMode() {
        return selectionMode;
    }
}

/*
 * Wraps pick-list items in entries that carry a mutable selected flag, for display in a check
 * list. toString gives the item's label with its value, which CheckListRenderer shows, and
 * getValue yields the raw value. Entries are built only through getCheckBoxListItems, one per item
 * in list order, and all start unselected.
 */
package com.beldetia.df.ui.query.impl;

import com.im.df.api.capabilities.DFFieldPickListCapability;

import java.util.List;

final class CheckListItem {

    private final DFFieldPickListCapability.Item value;
    private boolean isSelected = false;

    private CheckListItem(DFFieldPickListCapability.Item value) {
        this.value = value;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public Object getValue() {
        return value.getValue();
    }

    @Override
    public String toString() {
        return value.getLabelWithValue();
    }

    public static CheckListItem[] getCheckBoxListItems(List<DFFieldPickListCapability.Item> values) {
        CheckListItem[] cli = new CheckListItem[values.size()];
        for (int i = 0; i < values.size(); i++) {
            cli[i] = new CheckListItem(values.get(i));
        }
        return cli;
    }
}

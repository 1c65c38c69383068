package com.beldetia.df.ui.query.impl;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.ListCellRenderer;

/**
 * Renders each CheckListItem as either a radio button or a check box. One component per kind is
 * reused for every cell. setRadio and setCheckBox switch which of the two is returned, and
 * isCheckbox reports the current kind.
 */
class CheckListRenderer implements ListCellRenderer {

    private final JToggleButton radioComponent = new JRadioButton();
    private final JToggleButton checkBoxComponent = new JCheckBox();
    /**
     * The same instance is returned for every row and reconfigured by setValues before each use.
     */
    private JToggleButton currentComponent;
    private boolean isCheckbox;

    public CheckListRenderer(boolean isCheckBox) {
        this.isCheckbox = isCheckBox;
        if (isCheckBox) {
            currentComponent = checkBoxComponent;
        } else {
            currentComponent = radioComponent;
        }
    }

    public void setRadio() {
        isCheckbox = false;
        currentComponent = radioComponent;
    }

    public void setCheckBox() {
        isCheckbox = true;
        currentComponent = checkBoxComponent;
    }

    public boolean isCheckbox() {
        return isCheckbox;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        setValues(list, value);
        return currentComponent;
    }

    private void setValues(JList list, Object value) {
        currentComponent.setEnabled(list.isEnabled());
        // The button state comes from the item's own selected flag, not from the list's selection
        // argument, which is ignored. A value that is not a CheckListItem throws
        // ClassCastException.
        currentComponent.setSelected(((CheckListItem) value).isSelected());
        currentComponent.setFont(list.getFont());
        currentComponent.setBackground(list.getBackground());
        currentComponent.setForeground(list.getForeground());
        currentComponent.setText(value.toString());
    }
}

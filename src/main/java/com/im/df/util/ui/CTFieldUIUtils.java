/*
 * Renders the entries of Chemical Terms lists. FavouritesCellRenderer shows a grouped list in
 * which field types are bold headers and favourites are indented under them, with the expression
 * as tooltip. TypesCellRenderer adds nothing to DefaultListCellRenderer.
 */
package com.im.df.util.ui;

import com.im.df.util.CTFavourite;
import com.im.df.util.CTFieldType;

import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renderers of the Chemical Terms favourites and field types.
 */
public final class CTFieldUIUtils {

    private CTFieldUIUtils() {
    }

    /**
     * Shows the entries of a grouped favourites list: the field types as bold headers, the
     * favourites indented under them with their expression as tooltip.
     */
    public static final class FavouritesCellRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // The super call resets the text, colours, font and border on every call, so the bold
            // font and the indent below never carry over to the next cell.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // The component is reused for every cell, so a favourite's tooltip has to be cleared
            // before a header or other value is drawn.
            setToolTipText(null);
            if (value instanceof CTFavourite) {
                // Swing passes index -1 for the selected value of a combo box, so the favourite
                // shows there without the 16 pixel indent.
                setBorder(BorderFactory.createEmptyBorder(0, index < 0 ? 0 : 16, 0, 0));
                setToolTipText(((CTFavourite) value).getExpression());
            } else if (value instanceof CTFieldType) {
                setFont(getFont().deriveFont(Font.BOLD));
            }
            return this;
        }
    }

    /** Shows the field types by their names ({@link CTFieldType#toString()}). */
    public static final class TypesCellRenderer extends DefaultListCellRenderer {
    }
}

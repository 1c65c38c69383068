package com.beldetia.df.ui.util;

import com.im.commons.ui.util.CommonImageUtilities;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.ddl.DFRelationship;
import com.im.df.api.friend.commons.DFFieldsUtils;
import com.im.df.api.support.DFNewType;
import com.im.df.api.support.DFNewTypeWellKnownOptions;
import com.im.df.util.CTFavourite;

import java.awt.Component;
import java.awt.Image;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 *
 * ListCellRenderer for:
 * <ul>
 *    <li>DFField</li>
 *    <li>DFNewType</li>
 *    <li>DFItem</li>
 *    <li>DFDataTree.Vertex</li>
 *    <li>UserItemDescription</li>
 *    <li>CTFavourite</li>
 *    <li>DFRelationship.Type</li>
 * </ul>
 * 
 * For NULL value or empty String just displays <code>nullValueText</code> (default is '(null)');
 * 
 */
public class DFObjectListCellRenderer extends DefaultListCellRenderer {
    
    /**
     * Shown for null values and empty strings unless another text is passed to the constructor.
     */
    private static final String DEFAULT_NULL_TEXT = "(null)"; //NOI18N
    private String nullValueText;
    private boolean showFieldForOtherUsersList;
    
    public DFObjectListCellRenderer() {
        this(DEFAULT_NULL_TEXT);
    }
    
    /**
     * Set to null to avoid to set null into JLabel
     * 
     * @param nullValueText str to display NULL value
     */
    public DFObjectListCellRenderer(String nullValueText) {
        // May be null; then null and empty values render as an empty label.
        this.nullValueText = nullValueText;
        this.showFieldForOtherUsersList = false;
    }
    
    /**
     * Set for displaying additional information on the data structure context of shared object 
     * (e.g. field name) for UserItems
     */
    public void setShowFieldForOtherUsersList(boolean value) {
        this.showFieldForOtherUsersList = value;
    }
    
    public boolean isShowFieldForOtherUsersList() {
        return this.showFieldForOtherUsersList;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The resolved string, not the object, goes to the superclass, so its toString is never
        // used for known types.
        String name = resolveDisplayName(value, nullValueText, showFieldForOtherUsersList);
        Component c = super.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
        // Set after super, because the superclass clears the icon for any non-Icon value. A null
        // result leaves no icon.
        Icon icon = resolveIcon(value);
        ((JLabel) c).setIcon(icon);
        return c;
    }
    
    /**
     * Get name for every renderable object types.
     * 
     * @param value
     * @param nullValueText
     * @param showFieldForOtherUsersList
     * @return display name of the provided object.
     */
    static String resolveDisplayName(Object value, String nullValueText, boolean showFieldForOtherUsersList) {
        String name = nullValueText;
        // Null and empty string both keep nullValueText.
        if (value == null || value.equals("")) { //NOI18N
            ;
        } else if(value instanceof DFNewType) {
            name = ((DFNewType)value).getName();
        } else if (value instanceof DFItem) {
            name = ((DFItem) value).getName();
            // Fields use their grouped name, with the plain name as the fallback argument.
            if(value instanceof DFField) {
                name = DFFieldsUtils.getGroupedName((DFField) value, name);
            }
        } else if(value instanceof DFDataTree.Vertex) {
            name = ((DFDataTree.Vertex)value).getEntity().getName();
        } else if (value instanceof DFNewTypeWellKnownOptions.UserItemDescription) {
            name = ((DFNewTypeWellKnownOptions.UserItemDescription) value).getName();
            // Appends the owning field for shared list items, e.g. "Hits" becomes "Hits [Name]".
            if (showFieldForOtherUsersList
                    && value instanceof DFNewTypeWellKnownOptions.ListUserItemDescription) {
                name += " [" + ((DFNewTypeWellKnownOptions.ListUserItemDescription) value).getField().getName() + "]";
            }
        } else if(value instanceof CTFavourite) {
            name = ((CTFavourite)value).getDisplayName();
        } else if(value instanceof DFRelationship.Type) {
            name = ((DFRelationship.Type)value).getDisplayName();
        } else {
            // Any other type falls back to its own toString.
            name = value.toString();
        }
        return name;
    }
    
    /**
     * Returns null for a null value or when no image is found for it.
     */
    public static Icon resolveIcon(Object value) {
        if (value != null) {
            Image image = CommonImageUtilities.findIcon(value);
            if (image != null) {
                return new ImageIcon(image);
            }
        }
        return null;
    }
}

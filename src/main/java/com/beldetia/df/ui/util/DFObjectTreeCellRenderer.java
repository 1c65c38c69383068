/*
 * Tree cell renderer that shows the same names and icons as DFObjectListCellRenderer. It first
 * unwraps DefaultMutableTreeNode wrappers, then hands the user object to the list renderer's
 * static name and icon resolution. Its null text and field-suffix flag work the same way as in the
 * list renderer.
 */
package com.beldetia.df.ui.util;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class DFObjectTreeCellRenderer extends DefaultTreeCellRenderer {

    private static final String DEFAULT_NULL_TEXT = "(null)"; //NOI18N
    private String nullValueText;
    private boolean showFieldForOtherUsersList;

    public DFObjectTreeCellRenderer() {
        this(DEFAULT_NULL_TEXT);
    }

    /**
     * @param nullValueText - text for null values, set to null to avoid
     * setting null into JLabel
     */
    public DFObjectTreeCellRenderer(String nullValueText) {
        this.nullValueText = nullValueText;
        this.showFieldForOtherUsersList = false;
    }

    /**
     * Set for displaying additional information on the data structure
     * context of shared object (e.g. field name) for UserItems
     */
    public void setShowFieldForOtherUsersList(boolean value) {
        this.showFieldForOtherUsersList = value;
    }

    public boolean isShowFieldForOtherUsersList() {
        return this.showFieldForOtherUsersList;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
            int row, boolean hasFocus) {
        // The node is unwrapped before naming, so both the name and the icon come from the user
        // object rather than the node wrapper.
        value = resolveTreeNodeObject(value);
        String name = resolveObjectDisplayName(value);
        // Passing the resolved string rather than the object makes the default renderer display
        // that text instead of the object's toString.
        Component c = super.getTreeCellRendererComponent(tree, name, sel, expanded, leaf, row, hasFocus);
        Icon icon = DFObjectListCellRenderer.resolveIcon(value);
        ((JLabel) c).setIcon(icon);
        return c;
    }
    
    public Object resolveTreeNodeObject(Object node) {
        // Nodes of other types are returned unchanged and are named and iconed directly.
        if (node instanceof DefaultMutableTreeNode) {
           node = ((DefaultMutableTreeNode) node).getUserObject();
        }
        return node;
    }
    
    public String resolveObjectDisplayName(Object value) {
        return DFObjectListCellRenderer.resolveDisplayName(value, nullValueText, showFieldForOtherUsersList);
    }
}

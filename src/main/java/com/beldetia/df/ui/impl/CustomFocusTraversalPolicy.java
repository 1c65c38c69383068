/*
 * Moves the focus through a fixed list of components, wrapping around at either end. indexOf maps
 * the current focus owner to the entry that is or contains it. next steps cyclically from that
 * index. target descends into containers to find the first showing, enabled and focusable
 * component. The root container passed to each method is not used.
 */
package com.beldetia.df.ui.impl;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

/**
 * Moves the focus through the given components in their order, cycling, and skips the ones that
 * can't take the focus now (hidden, disabled or not focusable).
 */
public class CustomFocusTraversalPolicy extends FocusTraversalPolicy {

    private final List<Component> order;

    public CustomFocusTraversalPolicy(Vector<Component> order) {
        // The list is copied, so later changes to the given Vector do not change the order.
        this.order = new ArrayList<>(order);
    }

    @Override
    public Component getComponentAfter(Container root, Component current) {
        // A component that is not in the list gives -1, so the search starts at the first entry.
        return next(indexOf(current), 1);
    }

    @Override
    public Component getComponentBefore(Container root, Component current) {
        int index = indexOf(current);
        // A component that is not in the list starts the search from size, so the first step lands
        // on the last entry.
        return next(index < 0 ? order.size() : index, -1);
    }

    @Override
    public Component getFirstComponent(Container root) {
        return next(-1, 1);
    }

    @Override
    public Component getLastComponent(Container root) {
        return next(order.size(), -1);
    }

    @Override
    public Component getDefaultComponent(Container root) {
        return getFirstComponent(root);
    }

    /** The index of the entry that is or holds the component, or -1. */
    private int indexOf(Component c) {
        for (int i = 0; i < order.size(); i++) {
            // isDescendingFrom is also true for the component itself. The first entry that matches
            // wins.
            if (SwingUtilities.isDescendingFrom(c, order.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /** The first acceptable component from the index on in the direction, cycling; or null. */
    private Component next(int index, int step) {
        int n = order.size();
        for (int i = 1; i <= n; i++) {
            // floorMod wraps in both directions. With three entries, index 2 and step 1 try 0, 1
            // and 2; index 0 and step -1 try 2, 1 and 0. The current entry is tried last, so a
            // single usable component returns itself. An empty list returns null without reaching
            // floorMod.
            Component c = target(order.get(Math.floorMod(index + i * step, n)));
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    /**
     * The component itself when it can take the focus, else its first such descendant (the text
     * area in a scroll pane, the field of a date picker), or null.
     */
    private static Component target(Component c) {
        if (!c.isShowing() || !c.isEnabled()) {
            return null;
        }
        // A combo box is taken as a whole rather than searched for its children. A container with
        // no children is treated like a leaf.
        if (c instanceof Container && ((Container) c).getComponentCount() > 0 && !(c instanceof JComboBox)) {
            for (Component child : ((Container) c).getComponents()) {
                Component t = target(child);
                if (t != null) {
                    return t;
                }
            }
            return null;
        }
        return c.isFocusable() ? c : null;
    }
}

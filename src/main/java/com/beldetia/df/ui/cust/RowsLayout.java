/*
 * Builds a GroupLayout for a form. The horizontal group is a column of labels followed by a column
 * in which each row's other components sit in sequence. The vertical group stacks the rows, each
 * aligned on its baseline. Gaps between components and around the container are created
 * automatically.
 */
package com.beldetia.df.ui.cust;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Lays out a form of rows: the first component of each row (its label) in a column, the others
 * side by side after it. Scroll panes take the room left, text fields the width left; the other
 * components keep their size.
 */
public final class RowsLayout {

    private RowsLayout() {
    }

    /**
     * Every row needs at least one component, because row[0] is always read as its label. With no
     * rows, the layout has empty groups.
     */
    public static void layout(JPanel panel, JComponent[]... rows) {
        GroupLayout layout = new GroupLayout(panel);
        panel.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        GroupLayout.ParallelGroup labels = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.ParallelGroup fields = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.SequentialGroup vertical = layout.createSequentialGroup();
        for (JComponent[] row : rows) {
            labels.addComponent(row[0]);
            GroupLayout.SequentialGroup h = layout.createSequentialGroup();
            GroupLayout.ParallelGroup v = layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(row[0]);
            for (int i = 1; i < row.length; i++) {
                // Scroll panes use their default sizes in both directions, so they grow in width
                // and height.
                if (row[i] instanceof JScrollPane) {
                    h.addComponent(row[i]);
                    v.addComponent(row[i]);
                } else {
                    // Text fields stretch horizontally but are held to their preferred height
                    // below.
                    if (row[i] instanceof JTextField) {
                        h.addComponent(row[i]);
                    } else {
                        // Other components, such as a panel of buttons, are held to their
                        // preferred width.
                        h.addComponent(row[i], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
                    }
                    v.addComponent(row[i], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
                }
            }
            fields.addGroup(h);
            vertical.addGroup(v);
        }
        layout.setHorizontalGroup(layout.createSequentialGroup().addGroup(labels).addGroup(fields));
        layout.setVerticalGroup(vertical);
    }
}

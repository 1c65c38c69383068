/*
 * Shows the message of a GenericMessageStateOpts bean as read-only text in a customizer panel. The
 * constructor builds the widgets once, setObject then fills the text area from the bean, and
 * nothing is written back to the bean.
 */
package com.beldetia.df.ui.impl.db.sprovider;

import com.im.df.impl.db.sprovider.GenericMessageStateOpts;

import java.awt.Font;
import java.beans.Customizer;

import javax.swing.GroupLayout;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Bean customizer that displays the message of a {@link GenericMessageStateOpts}.
 *
 */
public class GenericMessageStateOptsCustomizer extends javax.swing.JPanel implements Customizer {

    /**
     * Bean last passed to setObject; it stays null until then and is only read, never changed.
     */
    private GenericMessageStateOpts options;

    public GenericMessageStateOptsCustomizer() {
        initComponents();
    }

    @Override
    public void setObject(Object bean) {
        // Only a GenericMessageStateOpts is accepted; null or any other type fails the instanceof
        // test and ends in IllegalArgumentException.
        if (bean instanceof GenericMessageStateOpts) {
            this.options = (GenericMessageStateOpts) bean;
            questionTA.setText(options.getMessage());
            return;
        }
        throw new IllegalArgumentException("wrong bean");
    }

    private void initComponents() {

        questionScrollPane = new JScrollPane();
        questionTA = new JTextArea();

        questionTA.setColumns(20);
        questionTA.setEditable(false);
        // Style 0 is Font.PLAIN; with no border and opacity off, the text blends into the panel
        // background instead of looking like an input field.
        questionTA.setFont(new Font("Tahoma", 0, 11));
        questionTA.setLineWrap(true);
        questionTA.setRows(8);
        questionTA.setWrapStyleWord(true);
        questionTA.setBorder(null);
        questionTA.setOpaque(false);
        questionScrollPane.setViewportView(questionTA);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // PREFERRED_SIZE (-2) as both minimum and maximum fixes the scroll pane at 444 px wide,
        // and the trailing gap up to Short.MAX_VALUE takes any extra width so the pane stays at
        // the left.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(questionScrollPane, -2, 444, -2)
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        // Height is fixed at the pane's preferred size, which follows from the 8 rows, and the
        // trailing gap keeps the pane at the top.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(questionScrollPane, -2, -1, -2)
                .addContainerGap(-1, Short.MAX_VALUE))
        );
    }
    private JScrollPane questionScrollPane;
    private JTextArea questionTA;
}

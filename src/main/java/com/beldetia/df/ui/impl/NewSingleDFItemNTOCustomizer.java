/*
 * Reusable Swing customizer panel for value objects whose only editable property is a name, with
 * the label text supplied by the caller. setObject detaches from any previous bean, registers the
 * support on the new bean through a weak listener, and copies the name into the field. Every
 * property event from the bean refreshes the field. Every reported edit writes the field's text
 * back as the new name.
 */
package com.beldetia.df.ui.impl;

import com.beldetia.dif.db.api.item.newtype.SingleDFItemNTO;
import com.im.commons.ui.beans.DFCustomizerSupport;

import java.awt.Dimension;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.openide.util.WeakListeners;

/**
 * Customizer panel for creating new value objects with only one name property.
 */
public class NewSingleDFItemNTOCustomizer extends JPanel implements Customizer {

    /**
     * Caption for the name label, stored as a field because initComponents reads it.
     */
    private final String newNameLabel;
    private final DFCustomizerSupport dfcSupport;
    private SingleDFItemNTO options;
    /**
     * The exact wrapper that was added, kept so it can be removed when the bean changes.
     */
    private PropertyChangeListener weakDfcSupport;

    /**
     * Creates an instance of customizer panel.
     */
    public NewSingleDFItemNTOCustomizer(final String newNameLabel) {
        // Must be assigned before initComponents, which uses it for the label text.
        this.newNameLabel = newNameLabel;
        initComponents();

        Map<String, JComponent> map = new HashMap<String, JComponent>();
        map.put("newDFItemName", nameTF);
        dfcSupport = new DFCustomizerSupport(this, map) {
            @Override
            public void propertyChange(final PropertyChangeEvent evt) {
                // Any property change, whatever its name, refreshes the field.
                updateWidgets();
            }

            @Override
            protected void widgetValueChanged(final String propName, final JComponent comp) {
                // propName and comp are not checked, because the name field is the only mapped
                // widget.
                options.setNewDFItemName(nameTF.getText());
            }
        };
    }

    /**
     * Sets the SingleDFItemNTO object that should be customized.
     * @param bean a <code>SingleDFItemNTO</code> value object
     * @throws java.lang.IllegalArgumentException if the given <code>bean</code> has unsupported type.
     */
    @Override
    public void setObject(final Object bean) {
        if (!(bean instanceof SingleDFItemNTO)) {
            throw new IllegalArgumentException();
        }

        // The listener is removed before being added again, so setting the same bean twice still
        // leaves only one registration; that case is only logged.
        if (options != null) {
            options.removePropertyChangeListener(weakDfcSupport);
        }
        if (options == bean) {
            Logger.getLogger(getClass().getName()).info("The same bean instance registered " +
                    "two times.");
        }

        this.options = (SingleDFItemNTO) bean;
        weakDfcSupport = WeakListeners.propertyChange(dfcSupport, options);
        options.addPropertyChangeListener(weakDfcSupport);
        updateWidgets();
        nameTF.selectAll();
    }

    /**
     * Updates the widgets' state in the panel according to the value object
     * set via {@link #setObject }.
     */
    private void updateWidgets() {
        // Comparing trimmed values lets the user type spaces without the field being reset. For
        // example, text "abc " against name "abc" compares equal, and the field is left untouched.
        // The name must be non-null for trim.
        if (!nameTF.getText().trim().equals(options.getNewDFItemName().trim())) {
            nameTF.setText(options.getNewDFItemName());
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        nameL = new JLabel();
        nameTF = new JTextField();

        setMinimumSize(new Dimension(300, 50));
        setPreferredSize(new Dimension(400, 50));

        nameL.setHorizontalAlignment(SwingConstants.LEFT);
        nameL.setText(newNameLabel);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The field takes all horizontal space left over after the label and gaps.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(nameL)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(nameTF, GroupLayout.DEFAULT_SIZE, 275, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(nameL)
                    .addComponent(nameTF, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    // Variables declaration
    private JLabel nameL;
    private JTextField nameTF;
    // End of variables declaration
}

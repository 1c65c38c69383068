/*
 * Edits a Boolean property through a two-entry combo box, in which TRUE is rendered with the
 * localized hide text and FALSE with the show text. Every selection change goes through
 * cbShowActionPerformed, which stores the selection in value and fires a VALUE property change on
 * the panel that getComponent returns. getValue returns the stored value, and any value, null
 * included, is reported valid.
 */
package com.beldetia.df.ui.impl;

import com.im.df.api.util.ExtraDFItemProperty;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.openide.util.NbBundle;

/**
 * Default Customizer for showing/hiding properties
 *
 */
public final class ShowHidePropertyCustomizer extends javax.swing.JPanel implements ExtraDFItemProperty.Customizer<Boolean> {

    /**
     * Last selection seen by the action handler; null when nothing is selected.
     */
    private Boolean value;

    /**
     * Creates new customizer of ShowHideProperty
     *
     * @param propertyDisplayName label text shown next to the combo box
     * @param value initially selected value, may be null
     */
    public ShowHidePropertyCustomizer(String propertyDisplayName, Boolean value) {
        initComponents();
        this.value = value;
        cbShow.addItem(Boolean.TRUE);
        cbShow.addItem(Boolean.FALSE);
        // Items are Booleans, while an empty selection arrives as null and is drawn as an empty
        // string.
        cbShow.setRenderer(new DefaultListCellRenderer() {

            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                String text;
                if (value instanceof Boolean) {
                    if ((Boolean) value) {
                        text = NbBundle.getMessage(ShowHidePropertyCustomizer.class, "VALUE_hide");
                    } else {
                        text = NbBundle.getMessage(ShowHidePropertyCustomizer.class, "VALUE_show");
                    }
                } else {
                    text = value == null ? "" : value.toString();
                }
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        });
        // Adding TRUE to the empty model already selected it, so the argument is selected
        // explicitly here. This runs the action handler, which copies the selection into value; a
        // null argument clears the selection and leaves value null.
        cbShow.setSelectedItem(value == null ? null : value.booleanValue());
        lShow.setText(propertyDisplayName);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        lShow = new javax.swing.JLabel();
        cbShow = new javax.swing.JComboBox<>();

        lShow.setLabelFor(cbShow);
        org.openide.awt.Mnemonics.setLocalizedText(lShow, org.openide.util.NbBundle.getMessage(ShowHidePropertyCustomizer.class, "ShowHidePropertyCustomizer.lShow.text")); // NOI18N

        cbShow.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbShowActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lShow, javax.swing.GroupLayout.DEFAULT_SIZE, 201, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cbShow, 0, 167, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lShow)
                    .addComponent(cbShow, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void cbShowActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbShowActionPerformed
        // firePropertyChange sends nothing when the old and new values are both non-null and
        // equal, so re-selecting the same entry notifies no listener.
        final Boolean oldValue = value;
        value = ((Boolean) cbShow.getSelectedItem ());
        firePropertyChange("VALUE", oldValue, value);
    }//GEN-LAST:event_cbShowActionPerformed

    @Override
    public Component getComponent() {
        return this;
    }

    @Override
    public Boolean getValue() {
        return value;
    }

    @Override
    public boolean isValueValid() {
        return true; 
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JComboBox<Boolean> cbShow;
    private javax.swing.JLabel lShow;
    // End of variables declaration//GEN-END:variables
}

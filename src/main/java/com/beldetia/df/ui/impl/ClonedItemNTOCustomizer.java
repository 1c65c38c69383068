/*
 * Swing customizer that lets the user pick an owner in a users list and one of that owner's items
 * in a second list, and stores the choice and the new item's name in a ClonedItemNTO. setObject
 * attaches a weak listener to the options and fills the users list. Selecting a user refills the
 * items list. Selecting an item writes its description back and, while the auto-name box is
 * checked, its name as well. Name changes reported by the options are mirrored into the text
 * field, and edits in the field are written back to the options.
 */
package com.beldetia.df.ui.impl;

import com.beldetia.df.ui.util.DFObjectListCellRenderer;
import com.im.commons.ui.beans.DFCustomizerSupport;
import com.im.df.api.support.DFNewTypeWellKnownOptions;
import com.im.ijc.df.impl.db.ClonedItemNTO;

import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;

/**
 * Customizes ClonedItemNTO options by letting the user select the new item's 
 * name and the source item.
 */
public abstract class ClonedItemNTOCustomizer extends JPanel implements Customizer
{
    /**
     * Binds nameTF under the "name" key and carries the two-way sync between that field and
     * options. The final field keeps it reachable for as long as this panel is, which the weak
     * wrapper relies on.
     */
    private final DFCustomizerSupport dfcSupport;
    /**
     * The bean given to setObject, or null until the first call; the list handlers use it without
     * a null check.
     */
    private ClonedItemNTO<?,?> options;

    /**
     * The exact wrapper registered on options, kept so that same object can be removed when
     * another bean arrives.
     */
    private PropertyChangeListener weakDfcSupport;

    /**
     * Creates new customizer
     */
    public ClonedItemNTOCustomizer() {
        initComponents();

        DFObjectListCellRenderer renderer = new DFObjectListCellRenderer();
        renderer.setShowFieldForOtherUsersList(true);
        itemsList.setCellRenderer(renderer);

        // Bind the TextFields to the properties.
        Map<String,JComponent> map = new HashMap<String, JComponent>();
        map.put("name", nameTF);

        // Any property change from options, whatever property it names, refreshes the name field;
        // edits in the bound field flow the other way through widgetValueChanged.
        dfcSupport = new DFCustomizerSupport(this, map) {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                   // Only differing text is written, so a change that started in the field itself
                   // is not written back into it.
                   if (!options.getNewDFItemName().equals(nameTF.getText())) {
                        nameTF.setText(options.getNewDFItemName());
                    }
            }

            @Override
            protected void widgetValueChanged(String propName, JComponent comp) {
                options.setNewDFItemName(nameTF.getText());
            }
        };

        // Choosing a user rebuilds the items list, which selects an item and so fires the items
        // listener below.
        usersList.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                updateItemsList();
            }
        });

        // Each item selection is pushed into options at once.
        itemsList.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                updateItemDescription();
            }
        });
    }

    /**
     * This and getNewNameLabel supply label texts and are read only by initComponents, while the
     * constructor runs.
     */
    protected abstract String getItemsLabel();

    protected abstract String getNewNameLabel();
    
    @Override
    public void setObject(Object bean) {
        // Any other type, null included, is rejected before the current options are touched.
        if (!(bean instanceof ClonedItemNTO)) {
            throw new IllegalArgumentException();
        }

        // The listener leaves the previous options before the new bean is attached, so only one
        // bean drives the field at a time.
        if (options != null) {
            options.removePropertyChangeListener(weakDfcSupport);
        }
        ClonedItemNTO<?,?> locOptions = (ClonedItemNTO<?,?>)bean;
        // Passing the same bean again is only logged; its listener was just removed, so it ends up
        // registered once.
        if (locOptions == options) {
            Logger.getLogger(getClass().getName()).info("The same options instance registered two times.");
        }
        options = locOptions;
        // The weak wrapper lets options hold this listener without keeping dfcSupport alive, and
        // it drops itself from options once dfcSupport is collected.
        weakDfcSupport = WeakListeners.propertyChange(dfcSupport, options);
        options.addPropertyChangeListener(weakDfcSupport);
        // Filling the lists selects a user and an item, which may overwrite the name in options
        // while auto-naming is on; the field's whole text is selected afterwards.
        updateWidgets();
        nameTF.selectAll();
    }

    private void updateWidgets() {
        DefaultListModel usersModel = new DefaultListModel();
        // Add the users with items.
        for ( String user : options.getAllUsers() ) {
            usersModel.addElement(user);
        }
        // With no users, a message takes the only row and both lists are disabled, so the message
        // can never reach getItemDescriptionsFor as a user name.
        boolean noUsersWithItems =usersModel.isEmpty();           
        if (noUsersWithItems) {
            usersModel.addElement(NbBundle.getMessage(ClonedItemNTOCustomizer.class, "MSG_NoUsersWithItems"));
            
        }
        usersList.setModel(usersModel);
        
        if (!noUsersWithItems) {
            // Defaults to the first user; with a stored description, its owner's row is chosen
            // instead, and indexOf gives -1 if that owner is not in getAllUsers.
            int index = 0;
            DFNewTypeWellKnownOptions.UserItemDescription vd = options.getItemDescription();
            if (vd!=null) {
                index = options.getAllUsers().indexOf(vd.getOwnerUsername());
            }
            // setModel above cleared any earlier selection, so a valid index here fires the users
            // listener and updateItemsList runs.
            usersList.setSelectedIndex(index);
        }
        usersList.setEnabled(!noUsersWithItems);
        itemsList.setEnabled(!noUsersWithItems);
    }

    /**
     * Displays the items of current user in the items list.
     */
    private void updateItemsList() {
        DefaultListModel itemsModel = new DefaultListModel();
        // Every users row is a String, the no-users message included; the value is null when
        // nothing is selected.
        String currentUser = (String)usersList.getSelectedValue();
        if (currentUser!=null) {
            for ( Object item : ((ClonedItemNTO)options).getItemDescriptionsFor(currentUser) ) {
                itemsModel.addElement(item);
            }
        }
        // Swapping the model clears the old selection, which can itself fire the items listener
        // and store a null description for a moment.
        itemsList.setModel(itemsModel);
        DFNewTypeWellKnownOptions.UserItemDescription vd = options.getItemDescription();
        // The stored item is reselected only when it belongs to the shown user; otherwise the
        // first item is taken, and on an empty list nothing gets selected.
        if (vd!=null && vd.getOwnerUsername().equals(currentUser)) {
            itemsList.setSelectedValue(vd, true);
        } else {
            itemsList.setSelectedIndex(0);
        }
    }

    /**
     * Stores the selected item in options, null when none is selected. With auto-naming on, the
     * new name follows: the item's name through setNewDFItemNameSafe, or an empty string when
     * there is no item.
     */
    private void updateItemDescription() {
        DFNewTypeWellKnownOptions.UserItemDescription vd = (DFNewTypeWellKnownOptions.UserItemDescription)itemsList.getSelectedValue();
        ((ClonedItemNTO)options).setItemDescription(vd);
        if (origNameCB.isSelected()) {
            if (vd!=null) {
                options.setNewDFItemNameSafe(vd.getName());
            } else {
                options.setNewDFItemName("");
            }
        }
    }


    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {
        usersLabel = new javax.swing.JLabel();
        usersSP = new javax.swing.JScrollPane();
        usersList = new javax.swing.JList<>();
        itemsLabel = new javax.swing.JLabel();
        itemsSP = new javax.swing.JScrollPane();
        itemsList = new javax.swing.JList<>();
        nameL = new javax.swing.JLabel();
        nameTF = new javax.swing.JTextField();
        origNameCB = new javax.swing.JCheckBox();

        usersLabel.setText(NbBundle.getMessage(ClonedItemNTOCustomizer.class, "LBL_UsersList")); // NOI18N

        usersList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        usersSP.setViewportView(usersList);

        itemsLabel.setText(getItemsLabel());

        itemsList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        itemsSP.setViewportView(itemsList);

        nameL.setText(getNewNameLabel());

        // The field starts read-only because the auto-name box starts checked;
        // origNameCBItemStateChanged keeps the two opposite.
        nameTF.setEditable(false);

        // The box is checked before its listener is attached, so no handler runs here while
        // options is still null.
        origNameCB.setSelected(true);
        origNameCB.setText(NbBundle.getMessage(ClonedItemNTOCustomizer.class, "LBL_AutoSetName")); // NOI18N
        origNameCB.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        origNameCB.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                origNameCBItemStateChanged(evt);
            }
        });

        // Lays out the users column and items column side by side, both growing with the panel,
        // above a name row spanning the full width.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(nameL)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(nameTF, javax.swing.GroupLayout.DEFAULT_SIZE, 207, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(origNameCB))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(usersSP, javax.swing.GroupLayout.DEFAULT_SIZE, 199, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(usersLabel)
                                .addGap(102, 102, 102)))
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(itemsLabel)
                            .addComponent(itemsSP, javax.swing.GroupLayout.DEFAULT_SIZE, 241, Short.MAX_VALUE))))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(usersLabel)
                    .addComponent(itemsLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 14, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(itemsSP, javax.swing.GroupLayout.DEFAULT_SIZE, 141, Short.MAX_VALUE)
                    .addComponent(usersSP, javax.swing.GroupLayout.DEFAULT_SIZE, 141, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(nameL)
                    .addComponent(origNameCB)
                    .addComponent(nameTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Unchecking lets the user type a name; checking again reapplies the selected item's name
     * through updateItemDescription.
     */
    private void origNameCBItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_origNameCBItemStateChanged
        boolean checked = origNameCB.isSelected();
        nameTF.setEditable(!checked);
        if (checked) {
            updateItemDescription();
        }
    }//GEN-LAST:event_origNameCBItemStateChanged


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel itemsLabel;
    /**
     * Holds UserItemDescription rows for the selected user, cast back by updateItemDescription.
     */
    private javax.swing.JList itemsList;
    private javax.swing.JScrollPane itemsSP;
    private javax.swing.JLabel nameL;
    private javax.swing.JTextField nameTF;
    private javax.swing.JCheckBox origNameCB;
    private javax.swing.JLabel usersLabel;
    /**
     * Holds user name strings, or the single no-users message.
     */
    private javax.swing.JList usersList;
    private javax.swing.JScrollPane usersSP;
    // End of variables declaration//GEN-END:variables
}

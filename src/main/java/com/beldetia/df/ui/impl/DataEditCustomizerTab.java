/*
 * Shows the insert, update and delete permissions of a field or entity as checkboxes and writes
 * the user's choices back to its data-edit capability. setObject loads the item and capability,
 * sets each checkbox's visibility, selection and enabled state, and clears the modified flag.
 * Checkbox edits reach the customizer support, which sets the modified flag. applyChanges then
 * pushes only the values that differ from the model. The no-argument applyChanges gets the item's
 * lock and an environment around the same write.
 */
package com.beldetia.df.ui.impl;

import com.beldetia.df.ui.cust.JPanelDFCustomizer;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLock;
import com.im.commons.progress.DFLockable;
import com.im.commons.progress.EnvUtils;
import com.im.commons.ui.MacUtil;
import com.im.commons.ui.beans.DFCustomizerSupport;
import com.im.df.api.capabilities.DFDataEditCapability;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.util.DIFUtilities;

import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;

import org.openide.util.NbBundle;

public final class DataEditCustomizerTab extends JPanelDFCustomizer {
    /**
     * Tracks the modified flag and the ignore-widget-changes flag; its anonymous subclass ignores
     * property-change events and marks the tab modified on any widget change.
     */
    private final DFCustomizerSupport dfcSupport;
    
    private DFItem item;
    private DFDataEditCapability capability;

    /**
     * Maps each operation type to its checkbox; it drives loading, saving, disabling and the
     * property map.
     */
    private final Map<DFDataEditCapability.Type, JCheckBox> checkBoxes;
    
    public DataEditCustomizerTab() {
        initComponents();
        
        // Must be filled after initComponents, which creates the checkboxes, and before
        // getPropertiesMap, which reads this map; otherwise the property map would hold nulls or
        // fail.
        checkBoxes = new HashMap<DFDataEditCapability.Type, JCheckBox>();
        checkBoxes.put(DFDataEditCapability.Type.INSERT, insertCB);
        checkBoxes.put(DFDataEditCapability.Type.UPDATE, updateCB);
        checkBoxes.put(DFDataEditCapability.Type.DELETE, deleteCB);
        
        Map<String, JComponent> props = getPropertiesMap();
        dfcSupport = new DFCustomizerSupport(this, props) {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
            }
            
            @Override
            protected void widgetValueChanged(String propName, JComponent comp) {
                // Any checkbox change counts as an edit; applyChanges later compares each checkbox
                // with the model, so toggling a box back and forth causes no write.
                DataEditCustomizerTab.this.dfcSupport.setModified(true);
            }
        };
        
        MacUtil.setTransparent(new JComponent[]{this});
    }
    
    @Override
    protected Map<String, JComponent> getPropertiesMap() {
        // Keys each checkbox by its operation type's property name, the same name setObject passes
        // to isPropertyEditable.
        Map<String, JComponent> props = new HashMap<String, JComponent>();
        for (DFDataEditCapability.Type type : checkBoxes.keySet()) {
            props.put(type.getPropertyName(), checkBoxes.get(type));
        }
        return props;
    }
    
    private void initComponents() {

        operationsLabel = new JLabel();
        updateCB = new JCheckBox();
        deleteCB = new JCheckBox();
        insertCB = new JCheckBox();

        operationsLabel.setText(NbBundle.getMessage(DataEditCustomizerTab.class, "DataEditCustomizerTab.operationsLabel.text")); 

        updateCB.setText(NbBundle.getMessage(DataEditCustomizerTab.class, "DataEditCustomizerTab.updateCB.text")); 

        deleteCB.setText(NbBundle.getMessage(DataEditCustomizerTab.class, "DataEditCustomizerTab.deleteCB.text")); 

        insertCB.setText(NbBundle.getMessage(DataEditCustomizerTab.class, "DataEditCustomizerTab.insertCB.text")); 

        // The checkboxes sit 10 pixels right of the label, under it.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(operationsLabel)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(deleteCB)
                            .addComponent(updateCB)
                            .addComponent(insertCB))))
                .addContainerGap(249, Short.MAX_VALUE))
        );
        // Vertical order is update, delete, insert, which differs from the map's insert, update,
        // delete setup.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(operationsLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(updateCB)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(deleteCB)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(insertCB)
                .addContainerGap(204, Short.MAX_VALUE))
        );
    }
    
    private JLabel operationsLabel;
    private JCheckBox updateCB;
    private JCheckBox deleteCB;
    private JCheckBox insertCB;

    @Override
    public boolean isDataValid() {
        return true;
    }
    
    @Override
    public boolean isModified() {
        return dfcSupport.isModified();
    }

    @Override
    public String getErrorMessage() {
        return null;
    }
    
    @Override
    public void applyChanges() {
        String msg = NbBundle.getMessage(DataEditCustomizerTab.class, "MSG_UpdatingDataEdit");
        // The lock is released and the feedback finished in the finally block, even when applying
        // fails.
        DFLock lock = DIFUtilities.getLockable(item).obtainLock(msg);
        DFEnvironmentRW env = EnvUtils.createDefaultEnvironmentRW(lock, msg, false);
        try {
            applyChanges(env);
        } finally {
            env.getFeedback().finish();
            lock.release();
        }
    }
    
    @Override
    public void applyChanges(DFEnvironmentRW env) {
        // Does nothing until setObject has found both an item and its capability.
        if (dfcSupport.checkApplyCall() && item != null && capability != null) {
            for (DFDataEditCapability.Type type : checkBoxes.keySet()) {
                // Skips operation types that do not apply to this item; setObject hides their
                // checkboxes.
                if (type.isValidForItem(item)) {
                    JCheckBox cb = checkBoxes.get(type);
                    // Hidden or disabled checkboxes are never written, so non-editable properties
                    // keep their model value.
                    if (cb.isVisible() && cb.isEnabled()) {
                        boolean cbValue = cb.isSelected();
                        boolean modelValue = capability.isOperationAllowed(type);
                        // Writes only on a difference: a selected box with a disallowed operation
                        // calls setOperationAllowed(type, true, env), and if both are true no call
                        // is made. HashMap iteration fixes no order for these calls.
                        if (cbValue != modelValue) {
                            capability.setOperationAllowed(type, cbValue, env);
                        }
                    }
                }
            }
            
            // Cleared only when the guard passed, so a skipped apply leaves the tab marked
            // modified.
            dfcSupport.setModified(false);
        }
    }
    
    @Override
    public DFLockable getLockable() {
        // Null until setObject has received an item.
        return item == null ? null : DIFUtilities.getLockable(item);
    }
    
    @Override
    public void cancelChanges() {
        // Reloads the checkboxes from the model, which discards unapplied edits and clears the
        // modified flag.
        setObject(item);
    }
    
    @Override
    public void setObject(Object o) {
        // Set while loading, so that the checkbox updates below are not counted as user edits; the
        // finally block turns it off again.
        dfcSupport.setIgnoreWidgetChanges(true);
        try {
            if (o == null) {
                item = null;
                disableAll();
                return;
            } else if (o instanceof DFField || o instanceof DFEntity) {
                item = (DFItem)o;
            } else {
                // Only fields and entities are accepted; any other non-null object is rejected.
                throw new IllegalArgumentException();
            }
            
            capability = (DFDataEditCapability)DIFUtilities.findCapability(item, DFDataEditCapability.class);
            if (capability == null) {
                // The finally block still runs on this early return, updating the enabled state
                // and clearing the modified flag.
                return;
            }
            
            for (DFDataEditCapability.Type type : checkBoxes.keySet()) {
                JCheckBox cb = checkBoxes.get(type);
                boolean valid = type.isValidForItem(item);
                // A type invalid for the item hides its checkbox and leaves its selection and
                // enabled state untouched.
                cb.setVisible(valid);
                if (valid) {
                    cb.setSelected(capability.isOperationAllowed(type));
                    cb.setEnabled(item.isPropertyEditable(type.getPropertyName()));
                }
            }
        } finally {
            // A null item, or an item whose lock reports locked forever, makes the whole tab
            // read-only.
            boolean disabled = item == null ? true : DIFUtilities.getLockable(item).isLockedForever();
            updateComponentsEnableStatus(disabled, item);
            dfcSupport.setModified(false);
            dfcSupport.setIgnoreWidgetChanges(false);
        }
    }
    
    /**
     * Used when no item is given: every checkbox is cleared and greyed out but stays visible.
     */
    private void disableAll() {
        for (JCheckBox cb : checkBoxes.values()) {
            cb.setSelected(false);
            cb.setEnabled(false);
        }
    }
}

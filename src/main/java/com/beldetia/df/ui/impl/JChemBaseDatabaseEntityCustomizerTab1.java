/*
 * Shows a structure entity's general settings by embedding the standard entity general tab and
 * adding a table-type choice below it. The combo box lists the display names of all TableType
 * values in ordinal order, so a combo index maps straight to a TableType. setObject loads the
 * embedded tab, selects the type stored in a new-entity object or in the entity's capability, and
 * enables the choice only for a new entity, which the combo then writes to directly. Validity,
 * modification, apply, lock and cancel all come from the embedded tab alone, so changing the table
 * type never counts as a modification.
 */
package com.beldetia.df.ui.impl;

import beldetia.jchem.db.TableType;

import com.beldetia.df.ui.cust.JPanelDFCustomizer;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLockable;
import com.im.commons.ui.MacUtil;
import com.im.df.api.capabilities.JChemEntityCapability;
import com.im.df.api.util.DIFUtilities;
import com.im.ijc.df.impl.db.entity.DBNewEntityJChemNTO;
import com.im.ijcs.api.ddl.JChemCols;

import java.util.Collections;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;

import org.openide.util.NbBundle;

/**
 * The general tab of structure entities: the name and table of the standard entities' general tab,
 * and the kind of structures, chosen for a new entity and shown for an existing one.
 */
public final class JChemBaseDatabaseEntityCustomizerTab1 extends JPanelDFCustomizer {

    private final StandardDatabaseEntityCustomizerTab1 general = new StandardDatabaseEntityCustomizerTab1();
    /**
     * Non-null only while the loaded object is a new entity. The combo listener writes the type
     * only then.
     */
    private DBNewEntityJChemNTO nto;

    public JChemBaseDatabaseEntityCustomizerTab1() {
        initComponents();
        // Names are built in ordinal order, so index i stands for TableType.values()[i]. Both the
        // listener and setObject rely on that mapping.
        String[] names = new String[TableType.values().length];
        for (int i = 0; i < names.length; i++) {
            names[i] = JChemCols.getTableDisplayName(TableType.values()[i].getLegacyCode());
        }
        tableTypeCombo.setModel(new DefaultComboBoxModel<>(names));
        tableTypeCombo.addActionListener(e -> {
            // setSelectedIndex in setObject can fire this listener. Because nto is null at that
            // moment, loading an object writes nothing back.
            if (nto != null) {
                nto.setJChemTableType(TableType.values()[tableTypeCombo.getSelectedIndex()].getLegacyCode());
            }
        });
        // Re-fires only the embedded tab's valid, error and modified changes as this tab's own.
        general.addPropertyChangeListener(e -> {
            String p = e.getPropertyName();
            if (PROP_DATA_VALID.equals(p) || PROP_ERROR_MESSAGE.equals(p) || PROP_MODIFIED.equals(p)) {
                firePropertyChange(p, e.getOldValue(), e.getNewValue());
            }
        });
        MacUtil.setTransparent(this);
    }

    @Override
    public void setObject(Object bean) {
        // Cleared first, so showing the new object's type is not written into the previous object.
        nto = null;
        // Passed on before setObject, so the embedded tab loads in read-only mode when requested.
        general.putClientProperty("forceReadOnly", getClientProperty("forceReadOnly"));
        general.setObject(bean);
        // A new entity supplies its own chosen type; an existing entity supplies it through its
        // JChemEntityCapability.
        int type = bean instanceof DBNewEntityJChemNTO ? ((DBNewEntityJChemNTO) bean).getJChemTableType()
                : DIFUtilities.findCapability(bean, JChemEntityCapability.class).getJchemTableType();
        // fromLegacyCode turns the stored code back into a TableType, whose ordinal is its combo
        // index.
        tableTypeCombo.setSelectedIndex(TableType.fromLegacyCode(type).ordinal());
        // An existing entity's table type is shown but cannot be changed.
        tableTypeCombo.setEnabled(bean instanceof DBNewEntityJChemNTO);
        if (bean instanceof DBNewEntityJChemNTO) {
            nto = (DBNewEntityJChemNTO) bean;
        }
    }

    @Override
    public boolean isDataValid() {
        return general.isDataValid();
    }

    @Override
    public boolean isModified() {
        return general.isModified();
    }

    @Override
    public String getErrorMessage() {
        return general.getErrorMessage();
    }

    @Override
    public void applyChanges() {
        general.applyChanges();
    }

    @Override
    public void applyChanges(DFEnvironmentRW env) {
        general.applyChanges(env);
    }

    @Override
    public DFLockable getLockable() {
        return general.getLockable();
    }

    @Override
    public void cancelChanges() {
        general.cancelChanges();
    }

    @Override
    protected Map<String, JComponent> getPropertiesMap() {
        // Empty because this tab binds no widgets itself; the embedded tab holds all properties.
        return Collections.emptyMap();
    }

    private void initComponents() {
        tableTypeLabel = new JLabel();
        tableTypeCombo = new JComboBox<>();

        tableTypeLabel.setLabelFor(tableTypeCombo);
        tableTypeLabel.setText(NbBundle.getMessage(JChemBaseDatabaseEntityCustomizerTab1.class, "LBL_tableType")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The embedded tab spans the full width. The label and combo share one row below it, and
        // the combo stretches.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(general, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tableTypeLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tableTypeCombo, 0, 211, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(general, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(tableTypeLabel)
                    .addComponent(tableTypeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    private JLabel tableTypeLabel;
    private JComboBox<String> tableTypeCombo;
}

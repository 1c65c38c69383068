/*
 * Swing form that edits a JCCExistingEntityNTO: the user picks a table, names the entity, and
 * chooses a structure column, an id column and a molecule type, with a value generator panel
 * below. setObject(Object) loads the nto, rebuilds every combo model from it and builds the
 * generator panel. After that, each combo action and each keystroke in the name field calls
 * setNto(), which copies all selections back into the nto. Validity, the error message and the
 * lock all come from the nto or its schema. Generator options flow both ways: the panel's
 * "generator" events update the nto, and option changes on the nto reselect the factory in the
 * panel.
 */
package com.beldetia.ijc.db.jcc.ui;

import com.beldetia.df.ui.cust.PKGeneratorPanel;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.ijc.db.dao.data.generators.DFValueGenerator;
import com.beldetia.ijc.db.jcc.dif.JCCEntity;
import com.beldetia.ijc.db.jcc.dif.JCCExistingEntityNTO;
import com.beldetia.ijc.db.jcc.tsi.JCCTableSetInfo;
import com.beldetia.ijc.db.sgc.ui.ExistingEntityUtils;
import com.beldetia.ijc.db.sgc.ui.ExistingEntityUtils.TableName;
import com.im.commons.db.ddl.DBColInfo;
import com.im.commons.db.ddl.DBTableInfo;
import com.im.commons.db.util.SchemaQualifiedName;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLockable;
import com.im.commons.ui.MacUtil;
import com.im.commons.ui.UIUtilities;
import com.im.commons.ui.beans.DFCustomizer;
import com.im.commons.ui.beans.DocumentAdapter;
import com.im.df.api.util.DIFUtilities;

import java.awt.BorderLayout;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;

import org.openide.util.WeakListeners;

public class JCCExistingEntityCustomizer
        extends JPanel
        implements DFCustomizer, PropertyChangeListener {
    /**
     * Property name on the nto that optionsPCL reacts to; other nto properties are ignored.
     */
    private static final String PROP_VALUE_GENERATOR_OPTIONS = "valueGeneratorOptions";

    /**
     * Taken from the nto in setObject; it supplies the lockable, the extra-schema check and the
     * fallback schema name.
     */
    private DBSchemaImpl schema;
    /**
     * Built on the AWT thread by createGeneratorCustomizer, so it can still be null when setNto()
     * first runs.
     */
    private PKGeneratorPanel generatorCustomizer;
    private JCCExistingEntityNTO nto;
    /**
     * True when the schema has at least one extra schema; passed to every TableName built in
     * setTableNames.
     */
    private boolean isMultiSchema;
    /**
     * While false, setNto() returns at once; setObject clears it so the events fired while models
     * are rebuilt do not write half-loaded state into the nto.
     */
    private volatile boolean setNto = true;
    /**
     * Holds the only strong reference to the listener registered weakly on the nto; each setObject
     * replaces it.
     */
    private PropertyChangeListener optionsPCL;

    /** Creates new form JCCExistingEntityCustomizer */
    public JCCExistingEntityCustomizer() {
        initComponents();

        initComponentsCustom();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        tableNames = new javax.swing.JComboBox<>();
        lblTableName = new javax.swing.JLabel();
        lblEntityName = new javax.swing.JLabel();
        lblStructColName = new javax.swing.JLabel();
        lblIDFieldColumn = new javax.swing.JLabel();
        tfEntityName = new javax.swing.JTextField();
        idColumns = new javax.swing.JComboBox<>();
        structureColumns = new javax.swing.JComboBox<>();
        lblMoleculeType = new javax.swing.JLabel();
        moleculeTypes = new javax.swing.JComboBox<>();
        generatorPanel = new javax.swing.JPanel();

        // The table combo stays disabled, so its selection only changes through setTableNames.
        tableNames.setEnabled(false);
        tableNames.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tableNamesActionPerformed(evt);
            }
        });

        lblTableName.setLabelFor(tableNames);
        org.openide.awt.Mnemonics.setLocalizedText(lblTableName, org.openide.util.NbBundle.getMessage(JCCExistingEntityCustomizer.class, "LBL_tableName")); // NOI18N

        lblEntityName.setLabelFor(tfEntityName);
        org.openide.awt.Mnemonics.setLocalizedText(lblEntityName, org.openide.util.NbBundle.getMessage(JCCExistingEntityCustomizer.class, "LBL_entityName")); // NOI18N

        lblStructColName.setLabelFor(structureColumns);
        org.openide.awt.Mnemonics.setLocalizedText(lblStructColName, org.openide.util.NbBundle.getMessage(JCCExistingEntityCustomizer.class, "LBL_structureCol")); // NOI18N

        lblIDFieldColumn.setLabelFor(idColumns);
        org.openide.awt.Mnemonics.setLocalizedText(lblIDFieldColumn, org.openide.util.NbBundle.getMessage(JCCExistingEntityCustomizer.class, "LBL_idFieldColumn")); // NOI18N

        idColumns.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                idColumnsActionPerformed(evt);
            }
        });

        structureColumns.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                structureColumnsActionPerformed(evt);
            }
        });

        lblMoleculeType.setLabelFor(moleculeTypes);
        org.openide.awt.Mnemonics.setLocalizedText(lblMoleculeType, org.openide.util.NbBundle.getMessage(JCCExistingEntityCustomizer.class, "LBL_moleculeType")); // NOI18N

        moleculeTypes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                moleculeTypesActionPerformed(evt);
            }
        });

        generatorPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(JCCExistingEntityCustomizer.class, "TITLE_JCCExistingEntity_GeneratorPanel"))); // NOI18N
        generatorPanel.setLayout(new java.awt.BorderLayout());

        // Labels sit in one column and the fields in a second, with the generator panel spanning
        // both below and taking any extra height beyond its preferred 77 pixels.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(21, 21, 21)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(generatorPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(lblTableName)
                            .addComponent(lblStructColName)
                            .addComponent(lblEntityName)
                            .addComponent(lblIDFieldColumn)
                            .addComponent(lblMoleculeType))
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(tableNames, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(idColumns, 0, 267, Short.MAX_VALUE)
                            .addComponent(structureColumns, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(tfEntityName)
                            .addComponent(moleculeTypes, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(19, 19, 19)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(tableNames, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblTableName))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(tfEntityName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblEntityName))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblStructColName)
                    .addComponent(structureColumns, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(idColumns, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblIDFieldColumn))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblMoleculeType)
                    .addComponent(moleculeTypes, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(generatorPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 77, Short.MAX_VALUE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Called by the combo and directly by setTableNames with a null event. The column lists are
     * reloaded from the nto, not from the selected item, and setNto() runs first, so the nto sees
     * the previous column selections until the name update below triggers the next write.
     */
    private void tableNamesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_tableNamesActionPerformed
        setNto();
        setStructureColumnsNames();
        setIdColumnsNames();
        setMoleculeTypes();

        // Replaces any typed entity name with the table's display text on every table change. The
        // document listener then calls setNto() again, this time with the refreshed column
        // selections.
        // With no table to choose there is no name either; the nto tells that a table is needed.
        if (tableNames.getSelectedItem() != null) {
            tfEntityName.setText(tableNames.getSelectedItem().toString());
        }
    }//GEN-LAST:event_tableNamesActionPerformed

    /**
     * This handler and the two below only push the new selection into the nto; none of them reload
     * other combos.
     */
    private void structureColumnsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_structureColumnsActionPerformed
        setNto();
    }//GEN-LAST:event_structureColumnsActionPerformed

    private void idColumnsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_idColumnsActionPerformed
        setNto();
    }//GEN-LAST:event_idColumnsActionPerformed

    private void moleculeTypesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_moleculeTypesActionPerformed
        setNto();
    }//GEN-LAST:event_moleculeTypesActionPerformed

    /**
     * Hooks that the generated form cannot express: column renderers, a document listener that
     * writes every edit of the entity name to the nto, and a focus rule.
     */
    private void initComponentsCustom() {
        structureColumns.setRenderer(new ExistingEntityUtils.ColumnRenderer());
        idColumns.setRenderer(new ExistingEntityUtils.ColumnRenderer());

        tfEntityName.getDocument().addDocumentListener(new DocumentAdapter() {
            public void change(DocumentEvent e) {
                setNto();
            }
        });

        addHierarchyListener(new HierarchyListener() {
            @Override
            public void hierarchyChanged(HierarchyEvent evt) {
                // Runs when the panel becomes showing; selecting the whole name means the first
                // keystroke replaces the suggested table name.
                if ((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) > 0
                        && isVisible()) {
                    tfEntityName.selectAll();
                    tfEntityName.requestFocusInWindow();
                }
            }
        });

        MacUtil.setTransparent(new JComponent[]{this, generatorPanel});
    }

    @Override
    public boolean isDataValid() {
        // Valid exactly when the nto reports no error message.
        return getErrorMessage() == null;
    }

    @Override
    public boolean isModified() {
        // Edits go straight into the nto, so there is never pending state to report.
        return false;
    }

    @Override
    public String getErrorMessage() {
        // Requires setObject to have run, since nto is only assigned there.
        return nto.getErrorMessage();
    }

    @Override
    public void applyChanges() {
        applyChanges(null);
    }

    @Override
    public void applyChanges(DFEnvironmentRW env) {
        // The environment is ignored; applying just writes the current widget state into the nto
        // once more.
        setNto();
    }

    @Override
    public DFLockable getLockable() {
        return DIFUtilities.getLockable(schema);
    }

    @Override
    public void cancelChanges() {
    }

    @Override
    public void setObject(Object bean) {
        setNto = false;

        // The bean must be a JCCExistingEntityNTO; any other type fails the cast here.
        nto = (JCCExistingEntityNTO) bean;
        schema = nto.getSchemaImpl();

        isMultiSchema = schema.getExtraSchemas().length > 0;

        // Order matters: tables first, because setTableNames also triggers the column and molecule
        // type reloads; the generator panel last, so it can read the id column selection.
        setTableNames();
        setStructureColumnsNames();
        setIdColumnsNames();
        setMoleculeTypes();
        createGeneratorCustomizer();

        // Re-enabled only after every model is in place; the single setNto() call then writes one
        // complete, consistent state.
        setNto = true;
        setNto();
    }

    private void createGeneratorCustomizer() {
        // Schema name and current factory are read now, on the calling thread, and captured for
        // the panel built below.
        final String schemaName = getSchemaName();
        DFValueGenerator.Options vgOpts = nto.getValueGeneratorOptions();
        final DFValueGenerator.Factory vgFactory = vgOpts != null
                ? vgOpts.getFactory() : null;

        // Runs now when already on the AWT thread, otherwise later. The panel starts with the
        // nto's existing factory, or none, and its initial options are written back to the nto at
        // once.
        UIUtilities.invokeInAwtOrLater(() -> {
            generatorCustomizer = new PKGeneratorPanel(
                    nto.getValueGeneratorFactories(), vgFactory, false, schemaName);
            generatorPanel.removeAll();
            generatorPanel.add(generatorCustomizer, BorderLayout.CENTER);
            generatorCustomizer.addPropertyChangeListener(JCCExistingEntityCustomizer.this);
            nto.setValueGeneratorOptions(generatorCustomizer.getOptions());

            // The generator panel is shown only when the selected id column is a standard column;
            // with no id selection its visibility is left unchanged.
            DBColInfo col = (DBColInfo) idColumns.getSelectedItem();
            if (col != null) {
                DBColInfo.ImplementationType implType = col.getImplementationType();
                boolean vis = implType == DBColInfo.ImplementationType.STANDARD_COLUMN;
                generatorCustomizer.setColImplType(implType);
                generatorPanel.setVisible(vis);
            }
        });

        optionsPCL = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // The identity check silences listeners from earlier setObject calls: each call
                // assigns a new optionsPCL, so an older listener still registered on a previous
                // nto compares unequal and does nothing.
                if (this == optionsPCL
                    && PROP_VALUE_GENERATOR_OPTIONS.equals(evt.getPropertyName())) {
                    DFValueGenerator.Options vgOpts = nto.getValueGeneratorOptions();
                    // With no options on the nto, the panel falls back to the first available
                    // factory, which needs at least one factory.
                    DFValueGenerator.Factory vgFactory = vgOpts == null
                            ? nto.getValueGeneratorFactories()[0] : vgOpts.getFactory();
                    generatorCustomizer.selectFactory(nto.getValueGeneratorFactories(),
                            vgFactory, vgOpts);
                }
            }
        };

        // Registered weakly, so the nto does not keep this form alive; the optionsPCL field keeps
        // the listener reachable for as long as the form exists.
        nto.addPropertyChangeListener(WeakListeners.propertyChange(optionsPCL, nto));
    }

    private String getSchemaName() {
        SchemaQualifiedName tableName = nto.getTableName();
        // Before any table is chosen, the schema's default DB schema name is used.
        return tableName == null ? schema.getDefaultDBSchemaName()
                : tableName.getSchema();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the generator panel's "generator" events are copied into the nto; this form is not
        // registered on any other source.
        if (evt.getSource() == generatorCustomizer
                && "generator".equals(evt.getPropertyName())) {
            nto.setValueGeneratorOptions(generatorCustomizer.getOptions());
        }
    }

    private void setNto() {
        // Reads the current selection of every combo; a chosen table has an id and a structure
        // column, so their models hold a selected item too.
        if (setNto && tableNames.getSelectedItem() != null) {
            ExistingEntityUtils.TableName selTable
                    = (ExistingEntityUtils.TableName) tableNames.getSelectedItem();
            // The stored table name is the parsed schema-plus-table text, the same text
            // setTableNames compares against to restore the selection.
            nto.setTableName(SchemaQualifiedName.valueOf(selTable.getSchemaPlusTable()));

            nto.setNewDFItemName(tfEntityName.getText());
            nto.setIdFieldColumn(((DBColInfo) idColumns.getSelectedItem()).getColumnName());

            DBColInfo structCol = (DBColInfo) structureColumns.getSelectedItem();
            String structColName = structCol.getColumnName();
            nto.setStructureColumnName(structColName);

            String molType = (String) moleculeTypes.getSelectedItem();
            nto.setMoleculeType(molType);

            DFValueGenerator.Factory[] vgFactories = nto.getValueGeneratorFactories();
            // With no factories the generator panel is always hidden; otherwise it is shown for a
            // standard-column id and hidden for any other implementation type.
            if (vgFactories == null || vgFactories.length == 0) {
                generatorPanel.setVisible(false);
            } else {
                DBColInfo.ImplementationType implType
                        = ((DBColInfo) idColumns.getSelectedItem()).getImplementationType();
                // Skips the panel until the asynchronous build in createGeneratorCustomizer has
                // assigned it.
                if (generatorCustomizer != null) {
                    generatorCustomizer.setColImplType(implType);
                }
                generatorPanel.setVisible(
                        implType == DBColInfo.ImplementationType.STANDARD_COLUMN);
            }
        }
    }

    private void setTableNames() {
        TableName selectedItem = null;
        // Only tables the nto accepts are listed; the one matching the nto's current table name
        // becomes the selection, and the match keeps working after sorting because it is held by
        // reference.
        List<TableName> acceptedTables = new ArrayList<>();
        for (DBTableInfo table : nto.getAvailableTables()) {
            if (nto.acceptsTable(table)) {
                TableName tableName = new TableName(table, isMultiSchema);
                acceptedTables.add(tableName);
                if (nto.getTableName() != null
                        && tableName.getSchemaPlusTable().equals(nto.getTableName().toString())) {
                    selectedItem = tableName;
                }
            }
        }

        // Sorts by TableName's natural order.
        Collections.sort(acceptedTables);

        ComboBoxModel<TableName> model = new DefaultComboBoxModel(
                acceptedTables.toArray());
        // The array constructor preselects the first element; setting null here clears that, so a
        // new nto with no table name starts with no table chosen and setNto() writes nothing.
        model.setSelectedItem(selectedItem);

        tableNames.setModel(model);
        // The model swap is followed by an explicit call so the dependent combos and the entity
        // name follow the new selection.
        tableNamesActionPerformed(null);
    }

    private void setStructureColumnsNames() {
        JCCTableSetInfo tsi = nto.getJCCTableSetInfo();

        structureColumns.setModel(new DefaultComboBoxModel(tsi
                .getStructureColumns().toArray()));
    }

    private void setIdColumnsNames() {
        // DefaultComboBoxModel selects the first element added. Each later SERIAL column then
        // takes over, so the last SERIAL column wins: for columns A INTEGER, B SERIAL, C SERIAL
        // the selection goes A, then B, then C.
        DefaultComboBoxModel<DBColInfo> model = new DefaultComboBoxModel<>();
        for (DBColInfo colInfo : nto.getAvailableIdColumns()) {
            model.addElement(colInfo);
            if ("SERIAL".equals(colInfo.getNativeType().getNativeType())) {
                model.setSelectedItem(colInfo);
            }
        }

        idColumns.setModel(model);
    }

    private void setMoleculeTypes() {
        // Uses the first table info of the table set and the structure column name already stored
        // in the nto, not the current combo selection; the table set must hold at least one table.
        DBTableInfo ti = nto.getJCCTableSetInfo().getTableInfos()[0];
        String structColName = nto.getStructureColumnName();
        List<String> molTypes = JCCEntity.getMoleculeTypes(ti, structColName);
        moleculeTypes.setModel(new DefaultComboBoxModel(molTypes.toArray()));
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel generatorPanel;
    private javax.swing.JComboBox<DBColInfo> idColumns;
    private javax.swing.JLabel lblEntityName;
    private javax.swing.JLabel lblIDFieldColumn;
    private javax.swing.JLabel lblMoleculeType;
    private javax.swing.JLabel lblStructColName;
    private javax.swing.JLabel lblTableName;
    private javax.swing.JComboBox<String> moleculeTypes;
    private javax.swing.JComboBox<DBColInfo> structureColumns;
    private javax.swing.JComboBox<TableName> tableNames;
    private javax.swing.JTextField tfEntityName;
    // End of variables declaration//GEN-END:variables
}

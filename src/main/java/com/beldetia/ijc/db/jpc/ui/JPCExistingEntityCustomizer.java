/*
 * Edits a JPCExistingEntityNTO through a Swing form that has a table, an entity name, a structure
 * column, an ID column and a read-only molecule type. setObject must run first: it takes the
 * schema from the nto and fills every combo from it, with the setNto flag cleared so the refill
 * cannot write back. After that, each combo action and each edit of the name text calls setNto(),
 * which copies the whole form into the nto. The nto's error message then decides isDataValid and
 * getErrorMessage.
 */
package com.beldetia.ijc.db.jpc.ui;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.ijc.db.jpc.dif.JPCExistingEntityNTO;
import com.beldetia.ijc.db.jpc.tsi.JPCTableSetInfo;
import com.beldetia.ijc.db.postgresql.PostgreDBColInfo;
import com.beldetia.ijc.db.sgc.ui.ExistingEntityUtils;
import com.im.commons.db.ddl.DBColInfo;
import com.im.commons.db.ddl.DBTableInfo;
import com.im.commons.db.util.SchemaQualifiedName;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLockable;
import com.im.commons.ui.beans.DFCustomizer;
import com.im.commons.ui.beans.DocumentAdapter;
import com.im.df.api.util.DIFUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * A panel to create Postgres Cartridge entity out of the existing table.
 */
public class JPCExistingEntityCustomizer extends JPanel implements DFCustomizer {

    /**
     * Captured in setObject from the nto; getLockable returns this schema's lock.
     */
    private DBSchemaImpl schema;
    private JPCExistingEntityNTO nto;
    /**
     * True when the schema has one or more extra schemas; it is passed to each TableName built in
     * setTableNames.
     */
    private boolean isMultiSchema;
    /**
     * While false, setNto() returns without touching the nto. setObject clears it during its
     * refill, because that refill calls tableNamesActionPerformed and rewrites the name text, both
     * of which would otherwise call setNto(). It is set back to true at the end.
     */
    private volatile boolean setNto = true;

    private JComboBox<DBColInfo> idColumns;
    private JLabel lblEntityName;
    private JLabel lblIDFieldColumn;
    private JLabel lblMoleculeType;
    private JLabel lblStructColName;
    private JLabel lblTableName;
    private JComboBox<DBColInfo> structureColumns;
    private JComboBox<ExistingEntityUtils.TableName> tableNames;
    private JTextField tfEntityName;
    private JTextField tfMoleculeType;

    /**
     * Creates new form JPCExistingEntityCustomizer
     */
    public JPCExistingEntityCustomizer() {
        // initComponents must come first, because initComponentsCustom attaches renderers and
        // listeners to the widgets it creates.
        initComponents();
        initComponentsCustom();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
        tableNames = new JComboBox<>();
        lblTableName = new JLabel();
        lblEntityName = new JLabel();
        lblStructColName = new JLabel();
        lblIDFieldColumn = new JLabel();
        tfEntityName = new JTextField();
        idColumns = new JComboBox<>();
        structureColumns = new JComboBox<>();
        lblMoleculeType = new JLabel();
        tfMoleculeType = new JTextField();

        tableNames.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tableNamesActionPerformed(evt);
            }
        });

        lblTableName.setLabelFor(tableNames);
        Mnemonics.setLocalizedText(lblTableName, NbBundle.getMessage(JPCExistingEntityCustomizer.class, "LBL_tableName")); // NOI18N

        lblEntityName.setLabelFor(tfEntityName);
        Mnemonics.setLocalizedText(lblEntityName, NbBundle.getMessage(JPCExistingEntityCustomizer.class, "LBL_entityName")); // NOI18N

        lblStructColName.setLabelFor(structureColumns);
        Mnemonics.setLocalizedText(lblStructColName, NbBundle.getMessage(JPCExistingEntityCustomizer.class, "LBL_structureCol")); // NOI18N

        lblIDFieldColumn.setLabelFor(idColumns);
        Mnemonics.setLocalizedText(lblIDFieldColumn, NbBundle.getMessage(JPCExistingEntityCustomizer.class, "LBL_idFieldColumn")); // NOI18N

        idColumns.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                idColumnsActionPerformed(evt);
            }
        });

        structureColumns.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                structureColumnsActionPerformed(evt);
            }
        });

        lblMoleculeType.setLabelFor(tfMoleculeType);
        Mnemonics.setLocalizedText(lblMoleculeType, NbBundle.getMessage(JPCExistingEntityCustomizer.class, "LBL_moleculeType")); // NOI18N

        // The molecule type is only shown here; setMoleculeType fills it from the nto.
        tfMoleculeType.setEnabled(false);

        // Two columns, labels on the left and inputs on the right, in rows for table, entity name,
        // structure column, ID column and molecule type. The ID combo's preferred width of 267
        // gives the input column its minimum preferred width.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(21, 21, 21)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(lblTableName)
                                        .addComponent(lblStructColName)
                                        .addComponent(lblEntityName)
                                        .addComponent(lblIDFieldColumn)
                                        .addComponent(lblMoleculeType))
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addComponent(tableNames, 0, -1, Short.MAX_VALUE)
                                        .addComponent(idColumns, 0, 267, Short.MAX_VALUE)
                                        .addComponent(structureColumns, 0, -1, Short.MAX_VALUE)
                                        .addComponent(tfMoleculeType)
                                        .addComponent(tfEntityName))
                                .addContainerGap(-1, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(19, 19, 19)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(tableNames, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(lblTableName))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(tfEntityName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(lblEntityName))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lblStructColName)
                                        .addComponent(structureColumns, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(idColumns, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(lblIDFieldColumn))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lblMoleculeType)
                                        .addComponent(tfMoleculeType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(19, Short.MAX_VALUE))
        );
    }

    /**
     * Also called directly with a null event from setTableNames. It writes the current form to the
     * nto, rebuilds both column lists for the new table, and then refreshes the molecule type
     * text.
     */
    private void tableNamesActionPerformed(ActionEvent evt) {
        setNto();
        setStructureColumnsNames();
        setIdColumnsNames();
        setMoleculeType();
        // Every table change resets the entity name to the table's display text, replacing
        // whatever was typed.
        // With no table to choose there is no name either; the nto tells that a table is needed.
        if (tableNames.getSelectedItem() != null) {
            tfEntityName.setText(tableNames.getSelectedItem().toString());
        }
    }

    /**
     * Any column change writes the whole form to the nto again, not just this column.
     */
    private void structureColumnsActionPerformed(ActionEvent evt) {
        setNto();
    }

    private void idColumnsActionPerformed(ActionEvent evt) {
        setNto();
    }

    /**
     * Both column combos draw their DBColInfo items through the shared renderer instead of the
     * default toString display.
     */
    private void initComponentsCustom() {
        structureColumns.setRenderer(new ExistingEntityUtils.ColumnRenderer());
        idColumns.setRenderer(new ExistingEntityUtils.ColumnRenderer());
        // Every edit of the name text is copied into the nto at once, so the nto's error message
        // follows the typing.
        tfEntityName.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            public void change(DocumentEvent e) {
                setNto();
            }
        });

        this.addHierarchyListener(new HierarchyListener() {
            @Override
            public void hierarchyChanged(HierarchyEvent evt) {
                // The change flags are tested against the SHOWING_CHANGED bit. When the panel is
                // visible, the name is selected and focused, so typing replaces the table-derived
                // default.
                if ((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) > 0
                        && JPCExistingEntityCustomizer.this.isVisible()) {
                    tfEntityName.selectAll();
                    tfEntityName.requestFocusInWindow();
                }
            }
        });
    }

    @Override
    public boolean isDataValid() {
        // Valid exactly when the nto reports no error message.
        return getErrorMessage() == null;
    }

    @Override
    public boolean isModified() {
        // Edits are written into the nto as they happen, so there is no pending state to report.
        return false;
    }

    @Override
    public String getErrorMessage() {
        return nto.getErrorMessage();
    }

    @Override
    public void applyChanges() {
        // Delegates with a null environment, which the overload does not use.
        applyChanges(null);
    }

    @Override
    public void applyChanges(DFEnvironmentRW dfe) {
        // Applying only copies the form into the nto one more time; the environment is ignored.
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
        // The bean must be a JPCExistingEntityNTO, or the cast throws ClassCastException.
        nto = (JPCExistingEntityNTO) bean;
        schema = nto.getSchemaImpl();
        isMultiSchema = schema.getExtraSchemas().length > 0;
        // The table list comes first, so a table selection exists before the column lists and
        // molecule type are built for it.
        setTableNames();
        setStructureColumnsNames();
        setIdColumnsNames();
        setMoleculeType();
        setNto = true;
    }

    /**
     * Does nothing without a selected table. A chosen table has an ID column and a structure
     * column, whose selections are dereferenced directly. Structure column items must be
     * PostgreDBColInfo.
     */
    private void setNto() {
        if (setNto && tableNames.getSelectedItem() != null) {
            ExistingEntityUtils.TableName selTable = (ExistingEntityUtils.TableName) tableNames.getSelectedItem();
            // The item's schema-plus-table string is parsed back into a SchemaQualifiedName.
            nto.setTableName(SchemaQualifiedName.valueOf(selTable.getSchemaPlusTable()));
            nto.setNewDFItemName(tfEntityName.getText());
            // Only the ID column's name is kept in the nto.
            nto.setIdFieldColumn(((DBColInfo) idColumns.getSelectedItem()).getColumnName());
            PostgreDBColInfo structureColumn = (PostgreDBColInfo) structureColumns.getSelectedItem();
            nto.setStructureColumnName(structureColumn.getColumnName());
            // The type stored here is what setMoleculeType later shows in the read-only field.
            nto.setStructureColumnType(structureColumn.getMoleculeType());
        }
    }

    @SuppressWarnings("unchecked")
    private void setTableNames() {
        // Example: the nto offers tables A, B and C, accepts A and C, and its table name equals
        // C's schema-plus-table string. The model is then [A, C] after sorting, with C selected.
        // If nothing matches, selectedItem stays null.
        ExistingEntityUtils.TableName selectedItem = null;
        List<ExistingEntityUtils.TableName> acceptedTables = new ArrayList<>();
        for (DBTableInfo table: nto.getAvailableTables()) {
            if (nto.acceptsTable(table)) {
                ExistingEntityUtils.TableName tableName = new ExistingEntityUtils.TableName(table, isMultiSchema);
                acceptedTables.add(tableName);
                if (tableName.getSchemaPlusTable().equals(nto.getTableName().toString())) {
                    selectedItem = tableName;
                }
            }
        }
        Collections.sort(acceptedTables);
        // The array constructor preselects the first entry, and the next line replaces that with
        // the matching table or null. With null, nothing is selected and setNto() does nothing.
        ComboBoxModel<ExistingEntityUtils.TableName> model = new DefaultComboBoxModel(acceptedTables.toArray());
        model.setSelectedItem(selectedItem);
        tableNames.setModel(model);
        // Run directly so the column lists and the entity name follow the selection just set; with
        // setNto false, the nto is not written here.
        tableNamesActionPerformed(null);
    }

    @SuppressWarnings("unchecked")
    private void setStructureColumnsNames() {
        final JPCTableSetInfo tsi = nto.getJPCTableSetInfo();
        // The array constructor selects the first structure column if there is one; an empty list
        // leaves no selection.
        structureColumns.setModel(new DefaultComboBoxModel(tsi.getStructureColumns().toArray()));
    }

    private void setIdColumnsNames() {
        // The first column added to the empty model becomes its selection, and each SERIAL column
        // then replaces it. Example: id INTEGER, pk SERIAL, seq SERIAL gives seq, because the last
        // SERIAL wins.
        DefaultComboBoxModel<DBColInfo> model = new DefaultComboBoxModel<>();
        for (DBColInfo colInfo : nto.getAvailableIdColumns()) {
            model.addElement(colInfo);
            if ("SERIAL".equals(colInfo.getNativeType().getNativeType())) {
                model.setSelectedItem(colInfo);
            }
        }
        idColumns.setModel(model);
    }

    private void setMoleculeType() {
        // During setObject this shows the nto's own stored type, because setNto() is off and has
        // not overwritten it.
        tfMoleculeType.setText(nto.getStructureColumnType());
    }
}

/*
 * Edits a DBExistingEntityAbstractJChemNTO in place: the user picks one of its accepted tables and
 * names the new entity, and the panel shows that table's JChem property table and type as
 * read-only data. setObject must run first, because almost every other method reads opts. User
 * edits arrive at widgetValueChanged, which fires a property change, copies the widget values into
 * opts through applyWidgetState, and then copies validity from opts. Property changes coming back
 * from opts go through propertyValueChanged, which updates only the widgets that differ. The
 * dfSupport ignore flag is set around programmatic widget writes, and changedComponents marks the
 * widget being edited so that refreshDependentData leaves it alone.
 */
package com.beldetia.df.ui.impl;

import com.beldetia.df.ui.cust.JPanelDFCustomizer;
import com.im.commons.db.ddl.DBTableInfo;
import com.im.commons.db.util.SchemaQualifiedName;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLockable;
import com.im.commons.ui.MacUtil;
import com.im.commons.ui.beans.DFCustomizerSupport;
import com.im.df.api.capabilities.DBSchemaCapability;
import com.im.df.api.ddl.DFSchema;
import com.im.df.api.support.DerivedNames;
import com.im.df.api.util.DIFUtilities;
import com.im.ijc.df.impl.db.entity.DBExistingEntityAbstractJChemNTO;
import com.im.ijcs.api.ddl.JChemCols;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.StringUtils;
import org.openide.util.NbBundle;

public final class DBExistingJChemBaseEntityCustomizer extends JPanelDFCustomizer {

    /**
     * Built from getPropertiesMap; it links property names to widgets and holds the modified,
     * valid and error state reported by this panel.
     */
    private final DFCustomizerSupport dfSupport;
    private DFSchema schema;
    /**
     * The bean being edited; it is null until setObject runs.
     */
    private DBExistingEntityAbstractJChemNTO opts;

    /**
     * Holds the widget whose change is being handled; it is filled only during a
     * widgetValueChanged call.
     */
    private List<Component> changedComponents = new ArrayList<>();

    public DBExistingJChemBaseEntityCustomizer() {
        initComponents();
        Map<String, JComponent> propMap = getPropertiesMap();
        dfSupport = new DFCustomizerSupport(this, propMap) {
            @Override
            protected void propertyValueChanged(String propName, JComponent c) {
                if("newDFItemName".equals(propName)) {
                    // The text field is reset only when its trimmed text differs from the model,
                    // so a name the user has just typed is not written back over itself.
                    if (!entityNameTF.getText().trim().equals(opts.getNewDFItemName())) {
                        Thread.dumpStack();
                        entityNameTF.setText(opts.getNewDFItemName());
                    }
                } else if ("tableName".equals(propName)) {
                    // The table label is reselected only when the model table differs from the one
                    // parsed out of the current combo selection.
                    if (!opts.getTableName().equals(getTableForSelectedItem())) {
                        tableNames.setSelectedItem(getTableLabel(opts.getTableName()));
                    }
                } else if ("duplicateFiltering".equals(propName)) {
                    duplicateFilteringCB.setSelected(opts.isDuplicateFiltering());
                } else if ("emptyStructuresAllowed".equals(propName)) {
                    // tautomerDuplicateChecking has no branch here; refreshDependentData sets that
                    // checkbox instead.
                    emptyStructureAllowedCB.setSelected(opts.isEmptyStructuresAllowed());
                }
            }

            @Override
            protected void widgetValueChanged( String propName,JComponent comp) {
                // The widget is recorded before applying so that refreshDependentData can skip it;
                // the finally block removes it even when applying throws.
                changedComponents.add(comp);
                try {
                    // PropertyChangeSupport still fires when both the old and the new values are
                    // null, so listeners see every edit.
                    DBExistingJChemBaseEntityCustomizer.this.firePropertyChange(propName, null, null);
                    // opts must be updated before validity is read back from it.
                    applyWidgetState();
                    updateValid();
                } finally {
                    changedComponents.remove(comp);
                }
            }
        };

        addHierarchyListener(new HierarchyListener() {

            @Override
            public void hierarchyChanged( HierarchyEvent e ) {
                // Masks the change flags for SHOWING_CHANGED, so focus moves to the name field
                // each time the panel becomes visible.
                if( (e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) > 0 ) {
                    if( isVisible() ) {
                        selectAndFocus();
                    }
                }
            }
        });
        MacUtil.setTransparent(new JComponent[] {this, jPanel1});
    }

    @Override
    protected Map<String, JComponent> getPropertiesMap() {
        // Each key is the property name that both dfSupport and propertyValueChanged use for that
        // widget.
        Map<String, JComponent> propMap = new HashMap<>();
        propMap.put("tableName", tableNames);
        propMap.put("newDFItemName", entityNameTF);
        propMap.put("duplicateFiltering", duplicateFilteringCB);
        propMap.put("tautomerDuplicateChecking", tautomerDuplicateCheckingCB);
        propMap.put("emptyStructuresAllowed", emptyStructureAllowedCB);

        propMap.put("newDFItemName", entityNameTF);
        return propMap;
    }

    private void selectAndFocus() {
        entityNameTF.selectAll();
        // Selection happens at once; the focus request waits for a later event-dispatch turn,
        // after the hierarchy event that triggered it.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                entityNameTF.requestFocusInWindow();
            }
        });
    }
    
    /**
     * opts is the source of validity; its message and flag are copied into dfSupport.
     */
    private void updateValid() {
        dfSupport.setErrorMessage(opts.getErrorMessage());
        dfSupport.setDataValid(opts.isValid());
    }

    /**
     * Copies the widgets into opts. While it runs the ignore flag is set, so its own widget writes
     * are not treated as user edits, and the finally block always clears the flag.
     */
    private void applyWidgetState() {
        dfSupport.setIgnoreWidgetChanges(true);
        try {
            String oldTableNameStr = null;
            SchemaQualifiedName tableName = opts.getTableName();
            if (tableName != null) {
                // Builds the old label in the same form as the combo entries: schema-qualified
                // when extra schemas exist, otherwise the bare table name.
                oldTableNameStr = opts.getSchemaImpl().getExtraSchemas().length > 0  ? tableName.toString() : tableName.getTable();
            }

            String entityName = entityNameTF.getText().trim();
            // The name is stored trimmed, and only when it differs from the stored value.
            if( !entityName.equals(opts.getNewDFItemName())) {
                opts.setNewDFItemName(entityName);
            }

            String selectedTable = (String) tableNames.getSelectedItem();
            // Compares without regard to case and accepts null, so an unset table with no
            // selection counts as unchanged.
            boolean tableDiffers = !StringUtils.equalsIgnoreCase(oldTableNameStr, selectedTable);
            
            if(tableDiffers) {
                if( selectedTable != null ) {
                    // A newly chosen table clears the name that was just stored above;
                    // refreshDependentData later shows whatever name opts then reports.
                    opts.setNewDFItemName(null);
                }
                String[] table = SchemaQualifiedName.splitSchemaFromTable(selectedTable);
                // A label without a schema part takes the database's default schema.
                if (table[0] == null) {
                    table[0] = opts.getSchemaImpl().getDefaultDBSchemaName();
                }
                opts.setTableName(new SchemaQualifiedName(table[0], table[1]));
            }

            // Only these two checkboxes are written back; the absolute-stereo and tautomer boxes
            // are disabled and only display values.
            opts.setDuplicateFiltering(duplicateFilteringCB.isSelected());
            opts.setEmptyStructuresAllowed(emptyStructureAllowedCB.isSelected());

            // The dependent fields are refreshed after all setters have run, so they reflect the
            // new table.
            if(tableDiffers) {
                refreshDependentData();
            }
        } finally {
            dfSupport.setIgnoreWidgetChanges(false);
        }
    }
    
    /**
     * Shows the table with its schema only when the schema capability found on schema reports
     * extra schemas.
     */
    protected String getTableName(SchemaQualifiedName tableName) {
        DBSchemaCapability dbSchema = (DBSchemaCapability)DIFUtilities.findCapability(schema, DBSchemaCapability.class);
        return dbSchema.getExtraSchemas().length > 0  ? tableName.toString() : tableName.getTable();
    }

    private void refreshDependentData() {
        // The name field is left alone while the user is typing in it, so that text is not
        // replaced.
        if(!changedComponents.contains(entityNameTF)) {
            entityNameTF.setText(opts.getNewDFItemName());
        }

        SchemaQualifiedName jchemTableName = opts.getJChemPropertyTable();
        // With no JChem property table, the read-only fields and the tautomer checkbox keep their
        // earlier values.
        if (jchemTableName == null) {
            return;
        }
        
        jChemPropTable.setText(getTableName(jchemTableName));
        int tableType = opts.getJChemTableType();
        // The numeric table type is shown as its display name.
        tableContents.setText(JChemCols.getTableDisplayName(tableType));

        absoluteStereoCB.setSelected(opts.isAbsoluteStereo());
        tautomerDuplicateCheckingCB.setSelected(opts.isTautomerDuplicateChecking());
    }

    @Override
    public void setObject(Object bean) {
        assert bean != null;
        // opts must be set before loadTableNames, which reads the available tables from it.
        opts = (DBExistingEntityAbstractJChemNTO) bean;
        schema = opts.getSchema();

        loadTableNames();

        dfSupport.setIgnoreWidgetChanges(true);

        DerivedNames.getInstance(opts.getSchema());

        String tableName = null;
        if( opts.getTableName() != null ) {
            tableName = opts.getTableName().getTable();
        }

        // When a table is already set, its bare name replaces any name opts held.
        if( tableName != null) {
            opts.setNewDFItemName(tableName);
        }

        entityNameTF.setText(opts.getNewDFItemName());
        boolean multiSchemaSupport = opts.getSchemaImpl().getExtraSchemas().length > 0;
        if (tableName != null) {
            // The selection string uses the same form as loadTableNames, so it matches an entry in
            // the combo.
            tableNames.setSelectedItem(multiSchemaSupport ? opts.getTableName().toString(): opts.getTableName().getTable());
        }

        // changedComponents is empty here, so the name field is always refreshed.
        refreshDependentData();
        dfSupport.setIgnoreWidgetChanges(false);
        // Validity is evaluated last, after opts and the widgets agree.
        updateValid();
    }

    /**
     * Reverses the label format: an unqualified label gets the default schema name.
     */
    private SchemaQualifiedName getTableForSelectedItem() {
        String table = (String) tableNames.getSelectedItem();
        String[] splitSchemaFromTable = SchemaQualifiedName.splitSchemaFromTable(table);
        if (splitSchemaFromTable[0] == null) {
            splitSchemaFromTable[0] = opts.getSchemaImpl().getDefaultDBSchemaName();
        }
        return new SchemaQualifiedName(splitSchemaFromTable[0], splitSchemaFromTable[1]);
    }
    
    private String getTableLabel(SchemaQualifiedName table) {
        // Uses the same qualification rule as getTableName, but looks up the capability from opts
        // rather than from schema.
        DBSchemaCapability dbCap = (DBSchemaCapability) DIFUtilities.findCapability(opts.getSchemaImpl(), DBSchemaCapability.class);
        return dbCap.getExtraSchemas().length > 0 ? table.toString() : table.getTable();
    }

    /**
     * Loads the accepted tables into the table combo box.
     */
    private void loadTableNames() {
        Vector<String> allTables = new Vector<>();
        
        // Computed once, so all entries share one label form.
        boolean multiSchemaSupport = opts.getSchemaImpl().getExtraSchemas().length > 0;
        for (DBTableInfo table : opts.getAvailableTables()) {
            if (opts.acceptsTable(table)) {
                String val = multiSchemaSupport ? 
                        SchemaQualifiedName.schemaPlusTable(table.getSchema(), table.getName()) :
                        table.getName();
                allTables.add(val);
            }
        }

        // Uses natural String order, which is case-sensitive, so "Zeta" sorts before "alpha".
        Collections.sort(allTables);
        DefaultComboBoxModel model = new DefaultComboBoxModel(allTables);
        // The Vector constructor selects the first entry, so the selection is cleared here and no
        // table appears chosen until setObject selects one.
        model.setSelectedItem(null);
        tableNames.setModel(model);
        // The combo starts disabled in initComponents and is enabled only once it has been loaded.
        tableNames.setEnabled(true);
    }

    /**
     * Does nothing; widget edits already reach opts through widgetValueChanged, and the
     * environment is not used.
     */
    @Override
    public void applyChanges(final DFEnvironmentRW env) {
    }

    @Override
    public boolean isModified(){
        return dfSupport.isModified();
    }

    @Override
    public boolean isDataValid(){
        return dfSupport.isDataValid();
    }

    @Override
    public DFLockable getLockable() {
        return null;
    }

    @Override
    public String getErrorMessage(){
        return dfSupport.getErrorMessage();
    }

    @Override
    public void cancelChanges() {
    }

    @Override
    public void applyChanges(){
        // Copies the current widget values into opts on request.
        applyWidgetState();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        tableNameL = new JLabel();
        tableNames = new JComboBox<>();
        entityNameLabel = new JLabel();
        entityNameTF = new JTextField();
        tableTypeLabel = new JLabel();
        tableContents = new JTextField();
        jChemPropsL = new JLabel();
        jChemPropTable = new JTextField();
        jPanel1 = new JPanel();
        emptyStructureAllowedCB = new JCheckBox();
        duplicateFilteringCB = new JCheckBox();
        absoluteStereoCB = new JCheckBox();
        tautomerDuplicateCheckingCB = new JCheckBox();

        tableNameL.setHorizontalAlignment(SwingConstants.LEFT);
        tableNameL.setText(NbBundle.getMessage(DBExistingJChemBaseEntityCustomizer.class, "LBL_tableName")); // NOI18N

        // Stays disabled until loadTableNames fills the combo.
        tableNames.setEnabled(false);

        entityNameLabel.setHorizontalAlignment(SwingConstants.LEFT);
        entityNameLabel.setText(NbBundle.getMessage(DBExistingJChemBaseEntityCustomizer.class, "LBL_entityName")); // NOI18N

        entityNameTF.setColumns(30);

        tableTypeLabel.setHorizontalAlignment(SwingConstants.LEFT);
        tableTypeLabel.setText(NbBundle.getMessage(DBExistingJChemBaseEntityCustomizer.class, "LBL_tableType")); // NOI18N

        // The type and property-table fields are filled by refreshDependentData and are not
        // editable.
        tableContents.setEditable(false);

        jChemPropsL.setHorizontalAlignment(SwingConstants.LEFT);
        jChemPropsL.setText(NbBundle.getMessage(DBExistingJChemBaseEntityCustomizer.class, "LBL_JChemPropertiesTable")); // NOI18N

        jChemPropTable.setEditable(false);

        // Holds the four checkboxes in a two-by-two grid.
        jPanel1.setLayout(new GridLayout(2, 2));

        emptyStructureAllowedCB.setText(NbBundle.getMessage(DBExistingJChemBaseEntityCustomizer.class, "LBL_emptyStructureAllowed")); // NOI18N
        emptyStructureAllowedCB.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jPanel1.add(emptyStructureAllowedCB);

        duplicateFilteringCB.setText(NbBundle.getMessage(DBExistingJChemBaseEntityCustomizer.class, "LBL_duplicateFiltering")); // NOI18N
        duplicateFilteringCB.setToolTipText(NbBundle.getMessage(DBExistingJChemBaseEntityCustomizer.class, "Tooltip_duplicateFiltering")); // NOI18N
        jPanel1.add(duplicateFilteringCB);

        // This box starts checked and is never enabled, so it only displays a value.
        absoluteStereoCB.setSelected(true);
        absoluteStereoCB.setText(NbBundle.getMessage(DBExistingJChemBaseEntityCustomizer.class, "LBL_assumeAbsoluteStereoFlag")); // NOI18N
        absoluteStereoCB.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        absoluteStereoCB.setEnabled(false);
        jPanel1.add(absoluteStereoCB);

        tautomerDuplicateCheckingCB.setText(NbBundle.getMessage(DBExistingJChemBaseEntityCustomizer.class, "LBL_tautomerDupChecking")); // NOI18N
        tautomerDuplicateCheckingCB.setToolTipText(NbBundle.getMessage(DBExistingJChemBaseEntityCustomizer.class, "Tooltip_tautomerDuplicateChecking")); // NOI18N
        // Disabled; refreshDependentData sets it from opts.
        tautomerDuplicateCheckingCB.setEnabled(false);
        jPanel1.add(tautomerDuplicateCheckingCB);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Places a label column, a 15-pixel gap, and a field column at least 379 pixels wide. The
        // checkbox panel is laid out in a separate parallel group spanning the width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(tableNameL)
                    .addComponent(entityNameLabel)
                    .addComponent(tableTypeLabel)
                    .addComponent(jChemPropsL))
                .addGap(15, 15, 15)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(tableContents, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 379, Short.MAX_VALUE)
                    .addComponent(entityNameTF, GroupLayout.DEFAULT_SIZE, 379, Short.MAX_VALUE)
                    .addComponent(tableNames, 0, 379, Short.MAX_VALUE)
                    .addComponent(jChemPropTable, GroupLayout.DEFAULT_SIZE, 379, Short.MAX_VALUE))
                .addContainerGap())
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 534, Short.MAX_VALUE)
                    .addContainerGap()))
        );
        // Stacks the four label and field rows. The checkbox panel is positioned independently,
        // 141 pixels below the top.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(tableNameL)
                    .addComponent(tableNames, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(entityNameLabel, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                    .addComponent(entityNameTF, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(tableContents, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tableTypeLabel))
                .addGap(4, 4, 4)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jChemPropTable, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jChemPropsL))
                .addContainerGap(100, Short.MAX_VALUE))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(141, 141, 141)
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(58, Short.MAX_VALUE)))
        );
    }

    private JCheckBox absoluteStereoCB;
    private JCheckBox duplicateFilteringCB;
    private JCheckBox emptyStructureAllowedCB;
    private JLabel entityNameLabel;
    private JTextField entityNameTF;
    private JTextField jChemPropTable;
    private JLabel jChemPropsL;
    private JPanel jPanel1;
    private JTextField tableContents;
    private JLabel tableNameL;
    /**
     * A raw combo holding String labels in the form that loadTableNames builds.
     */
    private JComboBox tableNames;
    private JLabel tableTypeLabel;
    private JCheckBox tautomerDuplicateCheckingCB;
}

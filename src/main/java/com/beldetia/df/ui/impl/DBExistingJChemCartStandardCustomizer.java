/*
 * Edits a DBExistingEntityAbstractJChemNTO options bean that describes an entity built over an
 * existing database table, and keeps a Swing form and that bean in step in both directions.
 * setObject must run first: it binds the bean, looks up the schema capability, fills the table
 * combo, builds the value-generator sub-panel and then attaches dfSupport to the bean. Widget
 * edits reach widgetValueChanged, which calls applyChanges to write them into the bean; bean
 * changes come back through propertyValueChanged and refreshDependentData to update the widgets.
 * The doNotChangeDFItemName flag and the ignore-widget and ignore-bean switches on dfSupport stop
 * each direction from echoing back into the other. The structure column, table type, property
 * table and checkbox widgets are read-only and are refreshed from the bean whenever the selected
 * table changes.
 */
package com.beldetia.df.ui.impl;

import com.beldetia.df.ui.cust.PKGeneratorPanel;
import com.beldetia.ijc.db.dao.data.generators.DFValueGenerator;
import com.im.commons.db.ddl.DBColInfo;
import com.im.commons.db.ddl.DBTableInfo;
import com.im.commons.db.util.SchemaQualifiedName;
import com.im.commons.ui.MacUtil;
import com.im.commons.ui.beans.DFCustomizerSupport;
import com.im.df.api.capabilities.DBSchemaCapability;
import com.im.df.api.ddl.DFSchema;
import com.im.df.api.support.DerivedNames;
import com.im.df.api.util.DIFUtilities;
import com.im.ijc.df.impl.db.entity.DBExistingEntityAbstractJChemNTO;
import com.im.ijcs.api.ddl.JChemCols;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;

/**
 * Also listens to the current PKGeneratorPanel for "generator" events. dfSupport is not declared
 * here, so it is a field inherited from DBExistingAbstractEntityCustomizer and is assigned in the
 * constructor.
 */
public final class DBExistingJChemCartStandardCustomizer extends DBExistingAbstractEntityCustomizer
                                                         implements PropertyChangeListener {

    /**
     * Logs each widget edit and the generator factories at FINE level, and logs at INFO level when
     * the generator panel is hidden.
     */
    private static final Logger LOG = Logger.getLogger(DBExistingJChemCartStandardCustomizer.class.getName());
    /**
     * Schema of the bound bean, set in setObject and used there to look up the DBSchemaCapability.
     */
    private DFSchema schema;
    /**
     * Replaced in setObject and again whenever applyChanges sees a new table. propertyChange
     * compares the event source with this field by identity, so "generator" events from a replaced
     * panel are ignored even though this customizer is still registered on that panel.
     */
    private PKGeneratorPanel generatorCustomizer;
    /**
     * The bean being edited. It is null until setObject runs, and nearly every method dereferences
     * it, so the form cannot be used before setObject.
     */
    private DBExistingEntityAbstractJChemNTO opts;
    /**
     * Wrapper registered on opts in setObject. It refers to dfSupport weakly, so the bean's
     * listener list does not keep the support object reachable by itself.
     */
    private PropertyChangeListener weakDfSupport;

    /**
     * True only while applyChanges runs from widgetValueChanged. It makes refreshDependentData
     * leave entityNameTF alone, so the text the user is typing is not replaced by the bean's value
     * in the middle of an edit.
     */
    boolean doNotChangeDFItemName;
    /**
     * Capability of the schema, cached in setObject. isMultiSchema reads it, so it must be set
     * before loadTableNames runs.
     */
    private DBSchemaCapability dbSchema;

    /**
     * Builds the widgets first, because the property map and the listeners below refer to them. It
     * then installs the two-way bridge, the focus-on-show listener and the column renderer.
     */
    public DBExistingJChemCartStandardCustomizer() {
        initComponents();

        // Links bean property names to widgets. The same names are the ones the two callbacks
        // below branch on, so a name added here needs a matching branch to have any effect on the
        // bean side.
        final Map<String, JComponent> propMap = getPropertiesMap();
        dfSupport = new DFCustomizerSupport(this, propMap) {

            // Bean-to-widget direction. For each known property it re-reads opts and updates the
            // widget only when the shown value differs, so setting an unchanged value does not
            // start another widget edit.
            @Override
            protected void propertyValueChanged(final String propName, final JComponent comp) {
                if ("newDFItemName".equals(propName)) {
                    // Comparing first avoids a document edit when the name is already shown, for
                    // example after applyChanges has just written this same text into the bean.
                    if (!entityNameTF.getText().equals(opts.getNewDFItemName())) {
                        entityNameTF.setText(opts.getNewDFItemName());
                    }
                } else if ("tableName".equals(propName)) {
                    // The combo holds display strings, so the selection is parsed back into a
                    // SchemaQualifiedName before comparing. A null table in the bean leaves the
                    // combo as it is.
                    final SchemaQualifiedName tableForSelectedItem = getTableForSelectedItem();
                    if (opts.getTableName() != null && !opts.getTableName().equals(tableForSelectedItem)) {
                        tableNames.setSelectedItem(opts.getTableName());
                    }
                } else if ("idFieldColumn".equals(propName)) {
                    // A new id column in the bean rebuilds the whole combo model instead of only
                    // changing the selection.
                    fillIdFieldComboFromNTO();
                } else if ("valueGeneratorOptions".equals(propName)) {
                    // If the bean has no generator options, the first factory is used as the one
                    // to select. This requires getValueGeneratorFactories to return at least one
                    // entry; with an empty array the index 0 access throws.
                    final DFValueGenerator.Options vgOpts = opts.getValueGeneratorOptions();
                    final DFValueGenerator.Factory vgFact = vgOpts == null
                                                            ? opts.getValueGeneratorFactories()[0]
                                                            : vgOpts.getFactory();
                    generatorCustomizer.selectFactory(opts.getValueGeneratorFactories(), vgFact, vgOpts);
                }
            }

            // Widget-to-bean direction. It announces the change on this panel, writes all widgets
            // into the bean, and then recomputes validity.
            @Override
            protected void widgetValueChanged(final String propName, final JComponent comp) {
                LOG.log(Level.FINE, "Widget value changed for property {0}", propName);
                // Both values are null, and Component.firePropertyChange only suppresses events
                // whose old and new values are non-null and equal, so this event always reaches
                // the listeners of this panel.
                DBExistingJChemCartStandardCustomizer.this.firePropertyChange(propName, null, null);
                try {
                    // Bean changes are ignored only for the property that was just edited, so the
                    // bean's echo of that value does not push back into the widget being edited.
                    // Changes to other properties that the write causes can still reach their
                    // widgets.
                    doNotChangeDFItemName = true;
                    dfSupport.setIgnoreBeanChangesForThisPropertyOnly(propName);
                    DBExistingJChemCartStandardCustomizer.this.applyChanges();
                } finally {
                    doNotChangeDFItemName = false;
                    dfSupport.setIgnoreBeanChanges(false);
                }
                // Runs after the write, so the error message and the valid flag describe the bean
                // as it now is.
                DBExistingJChemCartStandardCustomizer.this.updateValid();
            }
        };

        // Each time the panel becomes showing, the entity name is selected and focused, so typing
        // replaces the name at once.
        addHierarchyListener(new HierarchyListener() {

            @Override
            public void hierarchyChanged(final HierarchyEvent e) {
                // getChangeFlags is a bit mask; a non-zero AND means the SHOWING_CHANGED bit is
                // set. The isVisible check skips the case where the panel is being hidden.
                if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) > 0
                    && DBExistingJChemCartStandardCustomizer.this.isVisible()) {
                    selectAndFocus();
                }
            }
        });

        // Shows each id column together with its native type. For a DBColInfo named ID with native
        // type NUMBER the entry reads "ID (NUMBER)". Any other value, including null, keeps the
        // default text.
        idFieldColumnCombobox.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(final JList list, final Object value,
                                                          final int index, final boolean isSelected,
                                                          final boolean cellHasFocus) {

                // DefaultListCellRenderer is itself a JLabel and returns itself, so this cast
                // holds.
                final JLabel label = (JLabel)super.getListCellRendererComponent(list,
                                                                                value,
                                                                                index,
                                                                                isSelected,
                                                                                cellHasFocus
                );

                if (value instanceof DBColInfo) {
                    final DBColInfo colInfo = (DBColInfo)value;
                    label.setText(colInfo.getColumnName() + " (" + colInfo.getNativeType().getNativeType() + ")");
                }

                return label;
            }
        });

        // Applies MacUtil.setTransparent to the panel and its two inner containers.
        MacUtil.setTransparent(new JComponent[]{this, jPanel1, generatorPanel});
    }

    /**
     * Keys are bean property names. absoluteStereoCB has no entry, so its state comes only from
     * refreshDependentData and is never written back to the bean.
     */
    @Override
    protected Map<String, JComponent> getPropertiesMap() {

        final Map<String, JComponent> propMap = new HashMap<String, JComponent>();

        propMap.put("tableName", tableNames);
        propMap.put("newDFItemName", entityNameTF);

        propMap.put("duplicateFiltering", duplicateFilteringCB);
        propMap.put("tautomerDuplicateChecking", tautomerDuplicateCheckingCB);
        propMap.put("emptyStructuresAllowed", emptyStructureAllowedCB);
        propMap.put("newDFItemName", entityNameTF);
        propMap.put("idFieldColumn", idFieldColumnCombobox);
        // The generator options have no widget of their own in this form. A new JLabel that is
        // never added to the layout stands in for it, so the name is still present in the map, and
        // propertyValueChanged updates the generator sub-panel instead.
        propMap.put("valueGeneratorOptions", new JLabel());

        return propMap;
    }

    /**
     * selectAll runs at once, but the focus request is deferred with invokeLater. That lets the
     * show event that called this method finish before the field asks for focus in its window.
     */
    private void selectAndFocus() {
        entityNameTF.selectAll();
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                entityNameTF.requestFocusInWindow();
            }
        });
    }

    /**
     * Copies the bean's own error message and validity into dfSupport. It is called after each
     * widget edit, so both always follow the last write.
     */
    private void updateValid() {
        dfSupport.setErrorMessage(opts.getErrorMessage());
        dfSupport.setDataValid(opts.isValid());
    }

    /**
     * Copies bean state into the widgets that depend on the chosen table. It is called from
     * setObject and from applyChanges when the table changes.
     */
    private void refreshDependentData() {
        // The name is copied only when it differs and the method was not reached from a widget
        // edit. Otherwise the user's own text would be overwritten while they type.
        if (!doNotChangeDFItemName && !entityNameTF.getText().equals(opts.getNewDFItemName())) {
            entityNameTF.setText(opts.getNewDFItemName());
        }

        // With no property table in the bean, the method returns here. The read-only fields, the
        // checkboxes and the id combo then keep their previous contents, for example after the
        // table selection is cleared.
        final SchemaQualifiedName jchemTableName = opts.getJChemPropertyTable();
        if (jchemTableName == null) {
            return;
        }
        jChemPropTableTF.setText(getTableLabel(jchemTableName));

        // A null structure column is shown as an empty field rather than as the text "null".
        final String structColName = opts.getStructureColumnName();
        if (structColName == null) {
            structColTF.setText("");
        } else {
            structColTF.setText(structColName);
        }

        // The bean holds the table type as an int, and JChemCols.getTableDisplayName turns it into
        // the text shown.
        final int type = opts.getJChemTableType();
        tableTypeTF.setText(JChemCols.getTableDisplayName(type));

        // These checkboxes are disabled in initComponents, so they only display the bean's flags.
        absoluteStereoCB.setSelected(opts.isAbsoluteStereo());
        duplicateFilteringCB.setSelected(opts.isDuplicateFiltering());
        tautomerDuplicateCheckingCB.setSelected(opts.isTautomerDuplicateChecking());

        // The id combo is rebuilt last, so its choices always match the table just shown.
        fillIdFieldComboFromNTO();
    }

    /**
     * Replaces the whole model with one built from the bean. The combo is enabled only with two or
     * more entries: with 0 or 1 entry there is nothing to choose, so it stays disabled.
     */
    private void fillIdFieldComboFromNTO() {
        idFieldColumnCombobox.setModel(getComboModel(opts));
        idFieldColumnCombobox.setEnabled(idFieldColumnCombobox.getItemCount() > 1);
    }

    /**
     * Binds a new bean. The order of steps matters: the capability lookup comes before
     * loadTableNames, widget updates are ignored while the form is filled, and the bean listener
     * is attached last. The assert only runs when assertions are enabled; a bean of another type
     * fails at the cast with ClassCastException.
     */
    @Override
    public void setObject(final Object bean) {
        assert bean != null;

        // keep opts
        opts = (DBExistingEntityAbstractJChemNTO)bean;
        schema = opts.getSchema();
        // Cached before loadTableNames, because isMultiSchema dereferences dbSchema.
        dbSchema = (DBSchemaCapability)DIFUtilities.findCapability(schema, DBSchemaCapability.class);

        // Fills the combo before the widget-change suppression below is switched on. Any selection
        // event from setModel therefore reaches dfSupport as usual.
        loadTableNames();

        // From here on, programmatic setText and setSelectedItem calls are not treated as user
        // edits and are not written back to the bean.
        dfSupport.setIgnoreWidgetChanges(true);
        // DerivedNames turns the bean's table name into an entity name when a table is already
        // set.
        final DerivedNames derivedNames = DerivedNames.getInstance(opts.getSchema());

        // set table name
        String schemaName = opts.getSchemaImpl().getDefaultDBSchemaName();
        // With a table already chosen, the generator panel gets that table's schema, and the
        // bean's entity name is replaced by one derived from the table name. Any name already in
        // the bean is overwritten.
        if (opts.getTableName() != null) {
            schemaName = opts.getTableName().getSchema();
            opts.setNewDFItemName(derivedNames.createEntityName(opts.getTableName().getTable()));
            tableNames.setSelectedItem(opts.getTableName());
        } else {
            // The combo starts disabled in initComponents. It becomes selectable only when the
            // bean arrives without a table; a bean that already has a table keeps it fixed.
            tableNames.setEnabled(true);

        }

        entityNameTF.setText(opts.getNewDFItemName());

        // vgFactory is null when the bean has no options yet, and PKGeneratorPanel receives that
        // null as its initial factory.
        final DFValueGenerator.Options vgOpts = opts.getValueGeneratorOptions();
        final DFValueGenerator.Factory vgFactory = vgOpts != null ? vgOpts.getFactory() : null;
        generatorCustomizer = new PKGeneratorPanel(opts.getValueGeneratorFactories(),
                                                   vgFactory,
                                                   false,
                                                   schemaName
        );
        // removeAll first, so binding another bean replaces the previous generator panel instead
        // of stacking a second one.
        generatorPanel.removeAll();
        generatorPanel.add(generatorCustomizer, BorderLayout.CENTER);
        generatorCustomizer.addPropertyChangeListener(this);
        // Writes the panel's initial options into the bean, so the bean holds options even if the
        // user never touches the generator panel.
        opts.setValueGeneratorOptions(generatorCustomizer.getOptions());

        // Runs while widget changes are still ignored, so filling the read-only fields and the id
        // combo does not count as an edit.
        refreshDependentData();

        // Attached only after the bean writes above. setNewDFItemName and setValueGeneratorOptions
        // made during binding are therefore not delivered to dfSupport.
        weakDfSupport = WeakListeners.propertyChange(dfSupport, opts);
        opts.addPropertyChangeListener(weakDfSupport);

        // Only from here on do user edits start flowing through widgetValueChanged into the bean.
        dfSupport.setIgnoreWidgetChanges(false);
    }

    /**
     * Turns the combo's display string back into a SchemaQualifiedName, or returns null when
     * nothing is selected. The cast holds because loadTableNames fills the model with strings. An
     * entry without a schema part, as in single-schema mode, gets the default schema: "COMPOUNDS"
     * becomes (default schema, "COMPOUNDS").
     */
    private SchemaQualifiedName getTableForSelectedItem() {
        final String table = (String)tableNames.getSelectedItem();
        if (table == null) {
            return null;
        }

        final String[] splitSchemaFromTable = SchemaQualifiedName.splitSchemaFromTable(table);
        if (splitSchemaFromTable[0] == null) {
            splitSchemaFromTable[0] = opts.getSchemaImpl().getDefaultDBSchemaName();
        }
        return new SchemaQualifiedName(splitSchemaFromTable[0], splitSchemaFromTable[1]);
    }

    /**
     * Uses the same rule as loadTableNames: the qualified toString form when extra schemas exist,
     * otherwise only the table name. The capability is looked up again from getSchemaImpl on each
     * call rather than read from the cached dbSchema.
     */
    private String getTableLabel(final SchemaQualifiedName table) {
        final DBSchemaCapability dbCap = (DBSchemaCapability)DIFUtilities.findCapability(opts.getSchemaImpl(),
                                                                                          DBSchemaCapability.class);
        return dbCap.getExtraSchemas().length > 0 ? table.toString() : table.getTable();
    }

    /**
     * One or more extra schemas means table names are shown with their schema.
     */
    private boolean isMultiSchema() {
        return dbSchema.getExtraSchemas().length > 0;
    }

    /**
     * Builds the table combo model from the bean's available tables and sorts it by the whole
     * display string, so in multi-schema mode the schema part counts in the order.
     */
    private void loadTableNames() {
        final ArrayList<String> allTables = new ArrayList<String>();
        final boolean bMultischema = isMultiSchema();
        for (final DBTableInfo table : opts.getAvailableTables()) {
            final String name =
                    bMultischema ? SchemaQualifiedName.schemaPlusTable(table.getSchema(), table.getName())
                                 : table.getName();
            allTables.add(name);
        }
        Collections.sort(allTables);
        final DefaultComboBoxModel model = new DefaultComboBoxModel(allTables.toArray());
        final SchemaQualifiedName table = opts.getTableName();
        if (table != null) {
            // The preset selection is built in the same format as the entries, so it can match one
            // of them. Without a table there is no selection.
            final String tableStr = bMultischema ? table.toString() : table.getTable();
            model.setSelectedItem(tableStr);
        } else {
            model.setSelectedItem(null);
        }
        // The selection is set on the model before setModel, so the combo shows it as soon as it
        // is installed.
        tableNames.setModel(model);
    }

    /**
     * Writes the widget state into the bean. Widget changes are ignored for the whole call,
     * because it may itself update widgets (the generator panel and the dependent fields), and
     * those updates must not loop back into widgetValueChanged.
     */
    @Override
    public void applyChanges() {
        dfSupport.setIgnoreWidgetChanges(true);
        try {
            // Surrounding spaces are dropped, so " Compounds " is stored as "Compounds".
            final String entityName = entityNameTF.getText().trim();

            final SchemaQualifiedName selectedTable = getTableForSelectedItem();

            // Read before the table is updated below, so it is the schema of the bean's table as
            // it was on entry, or the default schema when there was none.
            String schemaName = opts.getSchemaImpl().getDefaultDBSchemaName();
            if ((opts.getSchema() != null) && (opts.getTableName() != null)) {
                schemaName = opts.getTableName().getSchema();
            }

            final SchemaQualifiedName old = opts.getTableName();
            // Null-safe comparison. Both null gives the same reference, so false. Null and a table
            // gives true. Two equal but distinct objects reach equals, which gives false.
            final boolean tableDiffers =
                    old != selectedTable && (old == null || selectedTable == null || !old.equals(selectedTable));

            // The name is written only when it changed, so an unchanged name causes no bean
            // property change.
            if (!entityName.equals(opts.getNewDFItemName())) {
                opts.setNewDFItemName(entityName);
            }

            // The selected item is a DBColInfo from the combo model. An empty combo has no
            // selection, and the bean's id column is then left as it is.
            final Object selectedItem = idFieldColumnCombobox.getSelectedItem();
            if (selectedItem != null) {
                opts.setIdFieldColumn(((DBColInfo)selectedItem).getColumnName());
            }

            // When a different non-null table is chosen, the name is cleared before the table is
            // set, which drops the name entered for the previous table. Clearing the selection
            // keeps the name.
            if (tableDiffers) {
                if (selectedTable != null) {
                    opts.setNewDFItemName(null);
                }
                opts.setTableName(selectedTable);

                // A new table brings a new generator panel, built with the constructor that takes
                // no initial factory. The bean's options are reset to fresh ones from the first
                // factory, created from empty Properties. With no factories the section is hidden,
                // and the bean's options are left unchanged.
                final DFValueGenerator.Factory[] vgFactories = opts.getValueGeneratorFactories();
                if (vgFactories != null && vgFactories.length != 0) {
                    LOG.fine("Updating value generators");
                    for (int i = 0; i < vgFactories.length; ++i) {
                        LOG.log(Level.FINE, "Generator: {0}", vgFactories[i].getClass().getName());
                    }
                    generatorPanel.setVisible(true);
                    // Replacing the field makes propertyChange ignore "generator" events from the
                    // old panel, whose listener registration stays in place.
                    generatorCustomizer = new PKGeneratorPanel(vgFactories, false, schemaName);
                    generatorPanel.removeAll();
                    generatorPanel.add(generatorCustomizer, BorderLayout.CENTER);
                    generatorCustomizer.addPropertyChangeListener(this);
                    opts.setValueGeneratorOptions(vgFactories[0].createOptions(new Properties()));
                } else {
                    LOG.info("Hiding value generators");
                    generatorPanel.setVisible(false);
                }
            }

            // The dependent fields are refreshed only on a table change. When this call comes from
            // widgetValueChanged, doNotChangeDFItemName is true, so refreshDependentData leaves
            // the name text alone.
            if (tableDiffers) {
                refreshDependentData();
            }
        } finally {
            // Switches widget changes back on even if a bean setter throws.
            dfSupport.setIgnoreWidgetChanges(false);
        }
    }

    /**
     * Only "generator" events from the current generator panel count. They copy that panel's
     * options into the bean.
     */
    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        if (evt.getSource() == generatorCustomizer && "generator".equals(evt.getPropertyName())) {
            opts.setValueGeneratorOptions(generatorCustomizer.getOptions());
        }
    }

    /**
     * Creates and lays out every widget. It sets only the states the rest of the class relies on:
     * the table combo starts disabled, the three info text fields are read-only, and the four
     * checkboxes are disabled. Label and tooltip texts come from NbBundle, keyed by this class.
     */
    private void initComponents() {
        tableNameL = new JLabel();
        tableNames = new JComboBox();
        entityNameLabel = new JLabel();
        entityNameTF = new JTextField();
        structColL = new JLabel();
        structColTF = new JTextField();
        tableTypeL = new JLabel();
        tableTypeTF = new JTextField();
        jChemPropTableL = new JLabel();
        jChemPropTableTF = new JTextField();
        idFieldColumnLabel = new JLabel();
        idFieldColumnCombobox = new JComboBox();
        generatorPanel = new JPanel();
        jPanel1 = new JPanel();
        emptyStructureAllowedCB = new JCheckBox();
        absoluteStereoCB = new JCheckBox();
        duplicateFilteringCB = new JCheckBox();
        tautomerDuplicateCheckingCB = new JCheckBox();

        // The size the panel asks for before the layout stretches it.
        setPreferredSize(new Dimension(442, 206));

        tableNameL.setHorizontalAlignment(SwingConstants.LEFT);
        tableNameL.setLabelFor(tableNames);
        tableNameL.setText(NbBundle.getMessage(DBExistingJChemCartStandardCustomizer.class, "LBL_tableName"));

        // Stays disabled unless setObject finds no table in the bean.
        tableNames.setEnabled(false);

        entityNameLabel.setHorizontalAlignment(SwingConstants.LEFT);
        entityNameLabel.setLabelFor(entityNameTF);
        entityNameLabel.setText(NbBundle.getMessage(DBExistingJChemCartStandardCustomizer.class, "LBL_entityName"));

        entityNameTF.setColumns(30);

        structColL.setLabelFor(structColTF);
        structColL.setText(NbBundle.getMessage(DBExistingJChemCartStandardCustomizer.class, "LBL_structureCol"));

        // The structure column, table type and property table fields are filled only by
        // refreshDependentData and cannot be edited.
        structColTF.setEditable(false);

        tableTypeL.setHorizontalAlignment(SwingConstants.LEFT);
        tableTypeL.setLabelFor(tableTypeTF);
        tableTypeL.setText(NbBundle.getMessage(DBExistingJChemCartStandardCustomizer.class, "LBL_tableType"));

        tableTypeTF.setEditable(false);

        jChemPropTableL.setHorizontalAlignment(SwingConstants.LEFT);
        jChemPropTableL.setLabelFor(jChemPropTableTF);
        jChemPropTableL.setText(NbBundle.getMessage(DBExistingJChemCartStandardCustomizer.class,
                                                    "LBL_JChemPropertiesTable"
                ));

        jChemPropTableTF.setEditable(false);

        idFieldColumnLabel.setText(NbBundle.getMessage(DBExistingJChemCartStandardCustomizer.class,
                                                       "LBL_IdFieldColumn"
                ));

        // BorderLayout lets setObject and applyChanges swap the PKGeneratorPanel in and out at
        // CENTER.
        generatorPanel.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(DBExistingJChemCartStandardCustomizer.class,
                                                                                      "TITLE_ExistingStandardEntity_GeneratorPanel"
        )));
        generatorPanel.setLayout(new BorderLayout());

        emptyStructureAllowedCB.setText(NbBundle.getMessage(DBExistingJChemCartStandardCustomizer.class,
                                                            "LBL_emptyStructureAllowed"
                ));
        emptyStructureAllowedCB.setToolTipText(NbBundle.getMessage(DBExistingJChemCartStandardCustomizer.class,
                                                                   "Tooltip_emptyStructuresAllowed"
        ));
        emptyStructureAllowedCB.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        emptyStructureAllowedCB.setEnabled(false);

        // Checked until the first refreshDependentData call copies the bean's absolute stereo flag
        // into it.
        absoluteStereoCB.setSelected(true);
        absoluteStereoCB.setText(NbBundle.getMessage(DBExistingJChemCartStandardCustomizer.class,
                                                     "LBL_assumeAbsoluteStereoFlag"
                ));
        absoluteStereoCB.setToolTipText(NbBundle.getMessage(DBExistingJChemCartStandardCustomizer.class,
                                                            "Tooltip_absoluteStereo"
        ));
        absoluteStereoCB.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        absoluteStereoCB.setEnabled(false);

        duplicateFilteringCB.setText(NbBundle.getMessage(DBExistingJChemCartStandardCustomizer.class,
                                                         "LBL_duplicateFiltering"
                ));
        duplicateFilteringCB.setToolTipText(NbBundle.getMessage(DBExistingJChemCartStandardCustomizer.class,
                                                                "Tooltip_duplicateFiltering"
        ));
        duplicateFilteringCB.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        duplicateFilteringCB.setEnabled(false);

        tautomerDuplicateCheckingCB.setText(NbBundle.getMessage(DBExistingJChemCartStandardCustomizer.class,
                                                                "LBL_tautomerDupChecking"
                ));
        tautomerDuplicateCheckingCB.setToolTipText(NbBundle.getMessage(DBExistingJChemCartStandardCustomizer.class,
                                                                       "Tooltip_tautomerDuplicateChecking"
        ));
        // This checkbox gets a 1-pixel border, where the others get 0, and a fixed 205 by 17 size
        // as its minimum, preferred and maximum.
        tautomerDuplicateCheckingCB.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        tautomerDuplicateCheckingCB.setEnabled(false);
        tautomerDuplicateCheckingCB.setMaximumSize(new Dimension(205, 17));
        tautomerDuplicateCheckingCB.setMinimumSize(new Dimension(205, 17));
        tautomerDuplicateCheckingCB.setPreferredSize(new Dimension(205, 17));

        // Stacks the four checkboxes vertically, left aligned at their preferred sizes, with a
        // flexible gap to their right.
        final GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout
                                                 .createParallelGroup(GroupLayout.Alignment.LEADING)
                                                 .addGroup(jPanel1Layout.createSequentialGroup()
                                                                   .addGroup(jPanel1Layout
                                                                                     .createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                                     .addComponent(
                                                                                             duplicateFilteringCB)
                                                                                     .addComponent(absoluteStereoCB)
                                                                                     .addComponent(
                                                                                             emptyStructureAllowedCB)
                                                                                     .addComponent(
                                                                                             tautomerDuplicateCheckingCB,
                                                                                             GroupLayout.PREFERRED_SIZE,
                                                                                             GroupLayout.DEFAULT_SIZE,
                                                                                             GroupLayout.PREFERRED_SIZE
                                                                                     )
                                                                   ).addContainerGap(GroupLayout.DEFAULT_SIZE,
                                                                                     Short.MAX_VALUE
                                                                   )
                                                 ));
        jPanel1Layout.setVerticalGroup(jPanel1Layout
                                               .createParallelGroup(GroupLayout.Alignment.LEADING)
                                               .addGroup(jPanel1Layout.createSequentialGroup()
                                                                 .addComponent(emptyStructureAllowedCB)
                                                                 .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                 .addComponent(absoluteStereoCB)
                                                                 .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                 .addComponent(duplicateFilteringCB)
                                                                 .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                 .addComponent(tautomerDuplicateCheckingCB,
                                                                               GroupLayout.PREFERRED_SIZE,
                                                                               GroupLayout.DEFAULT_SIZE,
                                                                               GroupLayout.PREFERRED_SIZE
                                                                 )
                                               ));

        // Two columns: labels on the left, and on the right the table combo, the four text fields
        // with the checkbox panel beside them, and the id combo. The generator panel spans the
        // full width below them.
        final GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout
                                          .createParallelGroup(GroupLayout.Alignment.LEADING)
                                          .addGroup(layout.createSequentialGroup()
                                                            .addContainerGap()
                                                            .addGroup(layout
                                                                              .createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                              .addGroup(layout.createSequentialGroup()
                                                                                                .addGroup(layout
                                                                                                                  .createParallelGroup(
                                                                                                                          GroupLayout.Alignment.LEADING)
                                                                                                                  .addComponent(
                                                                                                                          tableNameL)
                                                                                                                  .addComponent(
                                                                                                                          entityNameLabel)
                                                                                                                  .addComponent(
                                                                                                                          structColL)
                                                                                                                  .addComponent(
                                                                                                                          tableTypeL)
                                                                                                                  .addComponent(
                                                                                                                          jChemPropTableL)
                                                                                                                  .addComponent(
                                                                                                                          idFieldColumnLabel)
                                                                                                )
                                                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                                                .addGroup(layout
                                                                                                                  .createParallelGroup(
                                                                                                                          GroupLayout.Alignment.LEADING)
                                                                                                                  .addComponent(
                                                                                                                          tableNames,
                                                                                                                          0,
                                                                                                                          252,
                                                                                                                          Short.MAX_VALUE
                                                                                                                  )
                                                                                                                  .addGroup(
                                                                                                                          GroupLayout.Alignment.TRAILING,
                                                                                                                          layout
                                                                                                                                  .createSequentialGroup()
                                                                                                                                  .addGroup(
                                                                                                                                          layout
                                                                                                                                                  .createParallelGroup(
                                                                                                                                                          GroupLayout.Alignment.TRAILING)
                                                                                                                                                  .addComponent(
                                                                                                                                                          jChemPropTableTF,
                                                                                                                                                          GroupLayout.Alignment.LEADING,
                                                                                                                                                          GroupLayout.DEFAULT_SIZE,
                                                                                                                                                          17,
                                                                                                                                                          Short.MAX_VALUE
                                                                                                                                                  )
                                                                                                                                                  .addComponent(
                                                                                                                                                          tableTypeTF,
                                                                                                                                                          GroupLayout.Alignment.LEADING,
                                                                                                                                                          GroupLayout.DEFAULT_SIZE,
                                                                                                                                                          17,
                                                                                                                                                          Short.MAX_VALUE
                                                                                                                                                  )
                                                                                                                                                  .addComponent(
                                                                                                                                                          structColTF,
                                                                                                                                                          GroupLayout.Alignment.LEADING,
                                                                                                                                                          GroupLayout.DEFAULT_SIZE,
                                                                                                                                                          17,
                                                                                                                                                          Short.MAX_VALUE
                                                                                                                                                  )
                                                                                                                                                  .addComponent(
                                                                                                                                                          entityNameTF,
                                                                                                                                                          GroupLayout.Alignment.LEADING,
                                                                                                                                                          GroupLayout.DEFAULT_SIZE,
                                                                                                                                                          17,
                                                                                                                                                          Short.MAX_VALUE
                                                                                                                                                  )
                                                                                                                                  ).addGap(12, 12, 12)
                                                                                                                                  .addComponent(
                                                                                                                                          jPanel1,
                                                                                                                                          GroupLayout.PREFERRED_SIZE,
                                                                                                                                          GroupLayout.DEFAULT_SIZE,
                                                                                                                                          GroupLayout.PREFERRED_SIZE
                                                                                                                                  )
                                                                                                                  )
                                                                                                                  .addComponent(
                                                                                                                          idFieldColumnCombobox,
                                                                                                                          0,
                                                                                                                          252,
                                                                                                                          Short.MAX_VALUE
                                                                                                                  )
                                                                                                )
                                                                              )
                                                                              .addComponent(generatorPanel,
                                                                                            GroupLayout.DEFAULT_SIZE,
                                                                                            402,
                                                                                            Short.MAX_VALUE
                                                                              )
                                                            ).addContainerGap()
                                          ));
        // Rows go top to bottom. The four text-field rows share a band with the checkbox panel.
        // The generator panel comes last and takes all extra height through Short.MAX_VALUE.
        layout.setVerticalGroup(layout
                                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                          .addContainerGap()
                                                          .addGroup(layout
                                                                            .createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                            .addComponent(tableNameL)
                                                                            .addComponent(tableNames,
                                                                                          GroupLayout.PREFERRED_SIZE,
                                                                                          GroupLayout.DEFAULT_SIZE,
                                                                                          GroupLayout.PREFERRED_SIZE
                                                                            )
                                                          )
                                                          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                          .addGroup(layout.createParallelGroup(
                                                                  GroupLayout.Alignment.TRAILING
                                                          )
                                                                            .addGroup(layout
                                                                                              .createSequentialGroup()
                                                                                              .addGroup(layout
                                                                                                                .createParallelGroup(
                                                                                                                        GroupLayout.Alignment.BASELINE)
                                                                                                                .addComponent(
                                                                                                                        entityNameLabel,
                                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                                        17,
                                                                                                                        GroupLayout.PREFERRED_SIZE
                                                                                                                )
                                                                                                                .addComponent(
                                                                                                                        entityNameTF,
                                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                                        GroupLayout.DEFAULT_SIZE,
                                                                                                                        GroupLayout.PREFERRED_SIZE
                                                                                                                )
                                                                                              )
                                                                                              .addPreferredGap(
                                                                                                      LayoutStyle.ComponentPlacement.RELATED)
                                                                                              .addGroup(layout
                                                                                                                .createParallelGroup(
                                                                                                                        GroupLayout.Alignment.BASELINE)
                                                                                                                .addComponent(
                                                                                                                        structColL)
                                                                                                                .addComponent(
                                                                                                                        structColTF,
                                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                                        GroupLayout.DEFAULT_SIZE,
                                                                                                                        GroupLayout.PREFERRED_SIZE
                                                                                                                )
                                                                                              )
                                                                                              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                                              .addGroup(layout
                                                                                                                .createParallelGroup(
                                                                                                                        GroupLayout.Alignment.BASELINE)
                                                                                                                .addComponent(
                                                                                                                        tableTypeTF,
                                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                                        GroupLayout.DEFAULT_SIZE,
                                                                                                                        GroupLayout.PREFERRED_SIZE
                                                                                                                )
                                                                                                                .addComponent(
                                                                                                                        tableTypeL)
                                                                                              )
                                                                                              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                                              .addGroup(layout
                                                                                                                .createParallelGroup(
                                                                                                                        GroupLayout.Alignment.BASELINE)
                                                                                                                .addComponent(
                                                                                                                        jChemPropTableTF,
                                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                                        GroupLayout.DEFAULT_SIZE,
                                                                                                                        GroupLayout.PREFERRED_SIZE
                                                                                                                )
                                                                                                                .addComponent(
                                                                                                                        jChemPropTableL)
                                                                                              )
                                                                            )
                                                                            .addComponent(jPanel1,
                                                                                          GroupLayout.PREFERRED_SIZE,
                                                                                          GroupLayout.DEFAULT_SIZE,
                                                                                          GroupLayout.PREFERRED_SIZE
                                                                            )
                                                          )
                                                          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                            .addComponent(idFieldColumnLabel)
                                                                            .addComponent(idFieldColumnCombobox,
                                                                                          GroupLayout.PREFERRED_SIZE,
                                                                                          GroupLayout.DEFAULT_SIZE,
                                                                                          GroupLayout.PREFERRED_SIZE
                                                                            )
                                                          )
                                                          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                          .addComponent(generatorPanel,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        Short.MAX_VALUE
                                                          )
                                                          .addContainerGap()
                                        ));
    }

    /**
     * Widgets created in initComponents. Those named in getPropertiesMap are the ones dfSupport
     * connects to bean properties.
     */
    private JCheckBox absoluteStereoCB;
    private JCheckBox duplicateFilteringCB;
    private JCheckBox emptyStructureAllowedCB;
    private JLabel entityNameLabel;
    private JTextField entityNameTF;
    private JPanel generatorPanel;
    private JComboBox idFieldColumnCombobox;
    private JLabel idFieldColumnLabel;
    private JLabel jChemPropTableL;
    private JTextField jChemPropTableTF;
    private JPanel jPanel1;
    private JLabel structColL;
    private JTextField structColTF;
    private JLabel tableNameL;
    private JComboBox tableNames;
    private JLabel tableTypeL;
    private JTextField tableTypeTF;
    private JCheckBox tautomerDuplicateCheckingCB;
}

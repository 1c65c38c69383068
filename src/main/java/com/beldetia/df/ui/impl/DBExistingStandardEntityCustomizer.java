/*
 * Swing customizer for a DBExistingEntityNTO bean: the user picks an existing table, an entity
 * name, an id column and a primary-key value generator. setObject binds a bean: it fills the table
 * list, defaults to the first table, derives the entity name, rebuilds the PKGeneratorPanel and
 * only then subscribes to the bean through a weak listener. After that, changes flow both ways
 * through dfSupport: widget edits reach applyChanges, which writes into the NTO, and NTO property
 * events refresh the widgets. The ignore flags on dfSupport and the uiChange field stop each
 * direction from echoing back into the other. Generator events arrive through propertyChange, and
 * every write ends with updateValid pushing the NTO's error message and validity.
 */
package com.beldetia.df.ui.impl;

import com.beldetia.df.ui.cust.PKGeneratorPanel;
import com.beldetia.dif.db.api.entity.newtype.DBExistingEntityNTO;
import com.beldetia.ijc.db.dao.data.generators.DFValueGenerator;
import com.im.commons.db.ddl.DBColInfo;
import com.im.commons.db.ddl.DBTableInfo;
import com.im.commons.db.util.SchemaQualifiedName;
import com.im.commons.ui.MacUtil;
import com.im.commons.ui.beans.DFCustomizerSupport;
import com.im.df.api.capabilities.DBSchemaCapability;
import com.im.df.api.support.DerivedNames;
import com.im.df.api.util.DIFUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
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
 * Implements PropertyChangeListener so it can receive the "generator" events of the
 * PKGeneratorPanel that setObject creates.
 */
public final class DBExistingStandardEntityCustomizer extends DBExistingAbstractEntityCustomizer implements PropertyChangeListener {
    static private final Logger logger = Logger.getLogger(DBExistingStandardEntityCustomizer.class.getName());
    /**
     * Bean being edited; it is null until setObject runs, so the methods that read it depend on
     * setObject having been called first.
     */
    private DBExistingEntityNTO opts;
    /**
     * Replaced with a new panel on every setObject call.
     */
    private PKGeneratorPanel generatorCustomizer;
    /**
     * Kept so that the same wrapper instance can be removed from the previous bean when setObject
     * rebinds.
     */
    private PropertyChangeListener weakDfSupport;
    /**
     * True only while widgetValueChanged runs applyChanges, which then skips writing the name back
     * into the text field the user is typing in.
     */
    private boolean uiChange = false;
    private JLabel entityNameLabel;
    private JTextField entityNameTF;
    private JPanel generatorPanel;
    private JComboBox idFieldColumnCombobox;
    private JLabel idFieldColumnLabel;
    private JLabel tableNameL;
    private JComboBox tableNames;

    public DBExistingStandardEntityCustomizer() {
        initComponents();
        // Binds bean property names to widgets; "valueGeneratorOptions" maps to a throwaway JLabel
        // so that changes to that property still reach propertyValueChanged, while the generator
        // UI itself lives in generatorCustomizer.
        final Map<String, JComponent> propMap = getPropertiesMap();
        dfSupport = new DFCustomizerSupport(this, propMap) {
            @Override
            protected void propertyValueChanged(final String propName, final JComponent c) {
                // Bean-to-widget direction; each branch compares values before setting them, so an
                // unchanged value does not trigger another widget event.
                if ("newDFItemName".equals(propName)) {
                    final String valueFromBean = opts.getNewDFItemName();
                    logger.log(Level.FINER, "Property {0} changed to {1}", new Object[] { propName, valueFromBean });
                    if (!entityNameTF.getText().equals(valueFromBean)) {
                        entityNameTF.setText(valueFromBean); // Setting the new value to the widget.
                    }
                } else if ("tableName".equals(propName)) {
                    final SchemaQualifiedName valueFromBean = opts.getTableName();
                    logger.log(Level.FINER, "Property {0} changed to {1}", new Object[] { propName, valueFromBean });
                    final SchemaQualifiedName selectedValue = getTableForSelectedItem();
                    // Reselects only when the bean's table differs from the current selection,
                    // converting it to the same label form used for the combo entries.
                    if (selectedValue == null || !selectedValue.equals(valueFromBean)) {
                        tableNames.setSelectedItem(getTableLabel(valueFromBean));
                    }
                } else if ("idFieldColumn".equals(propName)) {
                    // The id column list is rebuilt from the NTO, which also recomputes whether
                    // the combo is enabled.
                    fillIdFieldComboFromNTO();
                } else if ("valueGeneratorOptions".equals(propName)) {
                    final DFValueGenerator.Options vgOpts = opts.getValueGeneratorOptions();
                    // With no options set, falls back to the first available factory, so the
                    // factories array must not be empty here.
                    final DFValueGenerator.Factory vgFact = vgOpts == null ? opts.getValueGeneratorFactories()[0] : vgOpts.getFactory();
                    generatorCustomizer.selectFactory(opts.getValueGeneratorFactories(), vgFact, vgOpts);
                } else {
                    logger.log(Level.FINER, "Property {0} changed", propName);
                }
            }

            @Override
            protected void widgetValueChanged(final String propName, final JComponent comp) {
                // This method is called when the value of the widgets changed.
                logger.log(Level.FINE, "Widget value changed for property {0}", propName);
                // With both old and new values null, java.beans still fires the event, so
                // listeners only learn which property changed.
                DBExistingStandardEntityCustomizer.this.firePropertyChange(propName, null, null);
                try {
                    // Marks the write as user-originated and mutes bean echoes for this one
                    // property, so the NTO's resulting event cannot overwrite the widget; the
                    // finally block resets both flags even if applyChanges throws.
                    uiChange = true;
                    dfSupport.setIgnoreBeanChangesForThisPropertyOnly(propName);
                    DBExistingStandardEntityCustomizer.this.applyChanges();
                } finally {
                    uiChange = false;
                    dfSupport.setIgnoreBeanChanges(false);
                }
                // Validity is recomputed after every widget-driven write.
                updateValid();
            }
        };
        // Shows each column as its name plus its native type, e.g. a column ID of type NUMBER
        // renders as "ID (NUMBER)"; other values keep the default text.
        idFieldColumnCombobox.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value instanceof DBColInfo) {
                    DBColInfo colInfo = (DBColInfo) value;
                    label.setText(colInfo.getColumnName() + " (" + colInfo.getNativeType().getNativeType() + ")");
                }
                return label;
            }
        });
        addHierarchyListener(new HierarchyListener() {
            @Override
            public void hierarchyChanged(final HierarchyEvent e) {
                // Reacts to SHOWING_CHANGED events, so the name field gets the focus each time the
                // panel is shown, not when it is only moved or resized.
                if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) > 0) {
                    if (isVisible()) {
                        selectAndFocus();
                    }
                }
            }
        });
        MacUtil.setTransparent(new JComponent[] { this, generatorPanel });
    }

    @Override
    protected Map<String, JComponent> getPropertiesMap() {
        final Map<String, JComponent> propMap = new HashMap<String, JComponent>();
        propMap.put("tableName", tableNames);
        propMap.put("newDFItemName", entityNameTF);
        propMap.put("idFieldColumn", idFieldColumnCombobox);
        propMap.put("valueGeneratorOptions", new JLabel());
        return propMap;
    }

    private void selectAndFocus() {
        // Selecting the whole name lets typing replace the derived default at once.
        entityNameTF.selectAll();
        // The focus request is deferred until the current event finishes, giving the component
        // time to become showing.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                entityNameTF.requestFocusInWindow();
            }
        });
    }

    /**
     * Rebuilds a qualified name from the selected label string; an unqualified label from a
     * single-schema database gets the default schema, e.g. "ORDERS" becomes (default schema,
     * "ORDERS").
     */
    private SchemaQualifiedName getTableForSelectedItem() {
        final String table = (String) tableNames.getSelectedItem();
        final String[] splitSchemaFromTable = SchemaQualifiedName.splitSchemaFromTable(table);
        if (splitSchemaFromTable[0] == null) {
            splitSchemaFromTable[0] = opts.getSchemaImpl().getDefaultDBSchemaName();
        }
        final SchemaQualifiedName s = new SchemaQualifiedName(splitSchemaFromTable[0], splitSchemaFromTable[1]);
        return s;
    }

    private void updateValid() {
        dfSupport.setErrorMessage(opts.getErrorMessage());
        dfSupport.setDataValid(opts.isValid());
    }

    /**
     * Picks the qualified text when extra schemas exist and the bare table name otherwise, the
     * same qualified-or-bare choice setObject makes for the model entries.
     */
    private String getTableLabel(final SchemaQualifiedName table) {
        final DBSchemaCapability dbCap = (DBSchemaCapability) DIFUtilities.findCapability(opts.getSchemaImpl(), DBSchemaCapability.class);
        return (dbCap.getExtraSchemas().length > 0) ? table.toString() : table.getTable();
    }

    @Override
    public void setObject(final Object bean) {
        assert bean instanceof DBExistingEntityNTO;
        // Detaches from the previous bean before switching, so its events no longer reach this
        // panel.
        if (opts != null) {
            opts.removePropertyChangeListener(weakDfSupport);
        }
        if (bean == opts) {
            Logger.getLogger(this.getClass().getName()).info("The same opts instance registered two times.");
        }
        opts = (DBExistingEntityNTO) bean;
        // Both directions stay muted while the widgets and bean are being populated.
        dfSupport.setIgnoreWidgetChanges(true);
        dfSupport.setIgnoreBeanChanges(true); // we don't care about any other changes fired from the NTO.
        final Vector<String> allTables = new Vector<String>();
        final boolean multiSchema = opts.getSchemaImpl().getExtraSchemas().length > 0;
        for (DBTableInfo table : opts.getAvailableTables()) {
            // Only tables the NTO accepts are offered.
            if (opts.acceptsTable(table)) {
                if (multiSchema) {
                    allTables.add(SchemaQualifiedName.schemaPlusTable(table.getSchema(), table.getName()));
                } else {
                    allTables.add(table.getName());
                }
            }
        }
        // Entries are sorted as strings, so with several schemas they group by their schema
        // prefix.
        Collections.sort(allTables);
        final DefaultComboBoxModel model = new DefaultComboBoxModel(allTables);
        // The DefaultComboBoxModel constructor preselects the first element; clearing it means
        // only the explicit selection below counts.
        model.setSelectedItem(null);
        tableNames.setModel(model);
        // With zero or one table there is nothing to choose, so the combo is disabled.
        tableNames.setEnabled(allTables.size() > 1);
        SchemaQualifiedName s = opts.getTableName();
        // When the bean has no table, the first sorted entry is used, split and defaulted the same
        // way as in getTableForSelectedItem.
        if (s == null && tableNames.getModel().getSize() > 0) { // If not set, set it to the 1st item
            final String item = (String) tableNames.getModel().getElementAt(0);
            final String[] splitSchemaFromTable = SchemaQualifiedName.splitSchemaFromTable(item);
            if (splitSchemaFromTable[0] == null) {
                splitSchemaFromTable[0] = opts.getSchemaImpl().getDefaultDBSchemaName();
            }
            s = new SchemaQualifiedName(splitSchemaFromTable[0], splitSchemaFromTable[1]);
        }
        // Writes the table to the bean, rebuilds the id columns, and then always replaces the
        // bean's entity name with one derived from the table name.
        if (s != null) {
            tableNames.setSelectedItem(getTableLabel(s));
            opts.setTableName(s);
            fillIdFieldComboFromNTO();
            final DerivedNames dn = DerivedNames.getInstance(opts.getSchema());
            if (opts.getTableName() != null) {
                opts.setNewDFItemName(dn.createEntityName(opts.getTableName().getTable()));
            }
        }
        entityNameTF.setText(opts.getNewDFItemName());
        generatorPanel.setVisible(true);
        final DFValueGenerator.Options vgOpts = opts.getValueGeneratorOptions();
        // The new generator panel preselects the bean's current factory, or none if no options are
        // set yet.
        final DFValueGenerator.Factory vgFactory = vgOpts != null ? vgOpts.getFactory() : null;
        final String schemaName = opts.getTableName() != null ? opts.getTableName().getSchema() : null;
        generatorCustomizer = new PKGeneratorPanel(opts.getValueGeneratorFactories(), vgFactory, false, schemaName);
        generatorPanel.removeAll();
        generatorPanel.add(generatorCustomizer, BorderLayout.CENTER);
        generatorCustomizer.addPropertyChangeListener(this);
        // Pushes the panel's initial options into the NTO, so the bean matches what the panel
        // shows.
        opts.setValueGeneratorOptions(generatorCustomizer.getOptions());
        updateValid();
        // The weak wrapper keeps the bean from holding this customizer alive; it is registered
        // after the initial writes, so those writes are not reported back as bean events.
        weakDfSupport = WeakListeners.propertyChange(dfSupport, opts);
        opts.addPropertyChangeListener(weakDfSupport);
        dfSupport.setIgnoreWidgetChanges(false);
        dfSupport.setIgnoreBeanChanges(false);
        // Runs the id-column handler once with no event, which sets the generator's visibility for
        // the initially selected column.
        idFieldColumnComboboxActionPerformed(null);
    }

    private void fillIdFieldComboFromNTO() {
        idFieldColumnCombobox.setModel(getComboModel(opts));
        // Enabled only when there is more than one column to choose from.
        idFieldColumnCombobox.setEnabled(idFieldColumnCombobox.getItemCount() > 1);
    }

    @Override
    public void applyChanges() {
        // Muted so that setting the text field below is not treated as a new user edit.
        dfSupport.setIgnoreWidgetChanges(true);
        try {
            final SchemaQualifiedName s = getTableForSelectedItem();
            // A different table clears the name and skips the id column, which belongs to the old
            // table's list; the same table copies both the name and the id column from the
            // widgets.
            if (s == null || !s.equals(opts.getTableName())) {
                opts.setNewDFItemName(null);
                opts.setTableName(s);
            } else {
                opts.setNewDFItemName(entityNameTF.getText());
                opts.setIdFieldColumn(((DBColInfo) idFieldColumnCombobox.getSelectedItem()).getColumnName());
            }
            // For calls not started by a widget edit, the field shows the NTO's name, which
            // setTableName may have changed.
            if (!uiChange) {
                final String name = opts.getNewDFItemName();
                entityNameTF.setText(name);
            }
        } finally {
            dfSupport.setIgnoreWidgetChanges(false);
        }
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        // The identity check ignores events from panels created by earlier setObject calls, which
        // remain subscribed to this listener.
        if (evt.getSource() == generatorCustomizer && "generator".equals(evt.getPropertyName())) {
            opts.setValueGeneratorOptions(generatorCustomizer.getOptions());
            updateValid();
        }
    }

    /**
     * Creates the widgets, takes the label texts from the resource bundle and lays them out with
     * GroupLayout.
     */
    private void initComponents() {
        tableNameL = new JLabel();
        tableNames = new JComboBox();
        entityNameLabel = new JLabel();
        entityNameTF = new JTextField();
        idFieldColumnLabel = new JLabel();
        idFieldColumnCombobox = new JComboBox();
        generatorPanel = new JPanel();
        tableNameL.setHorizontalAlignment(SwingConstants.LEFT);
        tableNameL.setText(NbBundle.getMessage(DBExistingStandardEntityCustomizer.class, "LBL_tableName"));
        entityNameLabel.setHorizontalAlignment(SwingConstants.LEFT);
        entityNameLabel.setLabelFor(entityNameTF);
        entityNameLabel.setText(NbBundle.getMessage(DBExistingStandardEntityCustomizer.class, "LBL_entityName"));
        entityNameTF.setColumns(30);
        idFieldColumnLabel.setText(NbBundle.getMessage(DBExistingStandardEntityCustomizer.class, "LBL_IdFieldColumn"));
        idFieldColumnCombobox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                idFieldColumnComboboxActionPerformed(evt);
            }
        });
        generatorPanel.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(DBExistingStandardEntityCustomizer.class, "TITLE_ExistingStandardEntity_GeneratorPanel")));
        generatorPanel.setLayout(new BorderLayout());
        final GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(generatorPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 469, 32767).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(tableNameL).addComponent(entityNameLabel).addComponent(idFieldColumnLabel)).addGap(13, 13, 13).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(entityNameTF, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 309, 32767).addComponent(tableNames, GroupLayout.Alignment.TRAILING, 0, 309, 32767).addComponent(idFieldColumnCombobox, 0, 309, 32767)))).addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(tableNameL).addComponent(tableNames, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(entityNameLabel, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE).addComponent(entityNameTF, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(idFieldColumnLabel).addComponent(idFieldColumnCombobox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(generatorPanel, GroupLayout.DEFAULT_SIZE, 87, 32767).addContainerGap()));
    }

    private void idFieldColumnComboboxActionPerformed(final ActionEvent evt) {
        final DBColInfo col = (DBColInfo) idFieldColumnCombobox.getSelectedItem();
        // Null when the id column list is empty; nothing changes then.
        if (col != null) {
            // The generator box is shown only for STANDARD_COLUMN id columns, but the panel
            // receives the implementation type even while it is hidden.
            final boolean vis = col.getImplementationType() == DBColInfo.ImplementationType.STANDARD_COLUMN;
            generatorCustomizer.setColImplType(col.getImplementationType());
            generatorPanel.setVisible(vis);
        }
    }
}

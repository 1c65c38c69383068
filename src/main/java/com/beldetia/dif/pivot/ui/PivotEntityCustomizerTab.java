/*
 * Provides a Swing editor tab for a pivot entity definition, working either on an existing pivot
 * entity (DBEntityPivotImpl) or on options for a pivot entity still to be created
 * (DBNewEntityPivotNTO). setObject binds one bean, fills the widgets from its
 * PivotEntityDefinition and registers a weak listener, so bean property changes come back through
 * propertyValueChanged and widget edits go out through widgetValueChanged. For a new entity, the
 * as-buttons move source fields from the fields table into the row, column, value and extra value
 * lists, and the up, down and remove buttons reorder or return them; each step writes to ntOptions
 * through setFields at once. For an existing entity, only the name and the order and aggregation
 * cells stay editable, and applyChanges writes them back under a lock. originalFields and the
 * fields table rows share one index order, which the selection and button handlers depend on.
 */
package com.beldetia.dif.pivot.ui;

import com.beldetia.dif.db.util.DBNameUtils;
import com.beldetia.dif.pivot.api.dto.PivotEntityDefinition;
import com.beldetia.dif.pivot.api.dto.PivotFieldDefinition;
import com.beldetia.dif.pivot.api.dto.PivotFieldType;
import com.beldetia.dif.pivot.impl.entity.DBEntityPivotImpl;
import com.beldetia.dif.pivot.impl.entity.DBNewEntityPivotNTO;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLock;
import com.im.commons.progress.DFLockable;
import com.im.commons.progress.EnvUtils;
import com.im.commons.ui.MacUtil;
import com.im.commons.ui.beans.DFCustomizer;
import com.im.commons.ui.beans.DFCustomizerSupport;
import com.im.df.api.capabilities.DFFieldDataTypeCapability;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFFields;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.ddl.DFSchema;
import com.im.df.api.support.PropertiesEditingConfigurable;
import com.im.df.api.util.DIFUtilities;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;

/**
 * The table models, combo boxes and row vectors are used as raw types throughout, so unchecked
 * warnings are silenced for the whole class.
 */
@SuppressWarnings("unchecked")
public final class PivotEntityCustomizerTab extends JPanel implements DFCustomizer {

    /**
     * Links each property name from getPropertiesMap to its widget and holds the valid, modified
     * and error-message state; its anonymous subclass below moves values between the bound bean
     * and the widgets.
     */
    private final DFCustomizerSupport dfcSupport;
    /**
     * Weak wrapper around dfcSupport that is registered on the currently bound bean; it is kept so
     * setObject can remove it from the previous bean before binding another.
     */
    private PropertyChangeListener weakDfcSupport;
    /**
     * Records which of entity or ntOptions is bound; it stays UNKNOWN until setObject receives a
     * bean of a recognised type, and most handlers do nothing in UNKNOWN.
     */
    private Mode mode;

    private static enum Mode {
	UNKNOWN,
	ENTITY,
	NTO
    }

    /**
     * Source fields shown in fieldsTable, in the same order as its rows, so a selected row index
     * is also an index into this list; fillFieldsTable replaces it each time it rebuilds the
     * table.
     */
    private List<DFField> originalFields = new ArrayList<DFField>();
    /**
     * Bound existing pivot entity; non-null only in ENTITY mode.
     */
    private DBEntityPivotImpl entity;
    /**
     * Checks the edited name in ENTITY mode; it is built from the schema's entities and the
     * entity's name at bind time, and returns null when the name is accepted.
     */
    private DBNameUtils.Validator entityNameValidator;
    /**
     * Bound new-entity options; non-null only in NTO mode.
     */
    private DBNewEntityPivotNTO ntOptions;
    /**
     * Model index of the order cell, which sits after the name (0) and type (1) cells in all four
     * pivot tables.
     */
    private static final int ORDER_COLUMN = 2;
    /**
     * Model index of the aggregation cell, which only the values and extra values tables have.
     */
    private static final int AGGREGATION_COLUMN = 3;

    /**
     * Builds the widgets before anything else, because getPropertiesMap reads the widget fields
     * and would put nulls into the support's map if it ran first.
     */
    public PivotEntityCustomizerTab() {
	initComponents();
	initComponentsCustom();
	this.mode = Mode.UNKNOWN;
	Map<String, JComponent> map = getPropertiesMap();
	// This subclass carries both directions of sync: propertyValueChanged copies bean changes into
	// widgets, and widgetValueChanged copies widget edits into the bean or into the modified flag.
	this.dfcSupport = new DFCustomizerSupport(this, map) {
	    @Override
	    protected void propertyValueChanged(String propName, JComponent comp) {
		// may only be called if bean is ok
		if (mode == Mode.UNKNOWN) {
		    // With no bean bound there is nothing to read the new value from, so the event is
		    // ignored.
		    return;
		}
		if (propName.equals("name")) {
		    String oldName = entityTextField.getText();
		    String newName = (mode == Mode.ENTITY) ? entity.getName() : ntOptions.getNewDFItemName();
		    // The text is only replaced when it differs, so when the bean is just echoing the
		    // user's own edit the field is not rewritten and no further widget event follows.
		    if (!Objects.equal(oldName, newName)) {
			entityTextField.setText(newName);
		    }
		}
		else if (propName.equals("DBNewEntityPivotNTO.PROP_ORIGINAL_ENTITY_ID")) {
		    // A new source entity invalidates the field lists, so the combo follows the bean and
		    // initFieldsTable rebuilds the fields table; in NTO mode that also empties all four
		    // pivot lists.
		    String newId = getEntityDefinition().getOriginalEntityId();
		    originalEntityComboBox.setSelectedItem(newId);
		    initFieldsTable(newId);
		}
		else if (propName.equals("DBNewEntityPivotNTO.PROP_ROW_FIELDS")
				|| propName.equals("DBNewEntityPivotNTO.PROP_COLUMN_FIELDS")
				|| propName.equals("DBNewEntityPivotNTO.PROP_VALUE_FIELDS")
				|| propName.equals("DBNewEntityPivotNTO.PROP_EXTRA_VALUE_FIELDS")) {
		    // prop2type turns the property name into a PivotFieldType; value-type tables are
		    // refilled with the extra aggregation cell.
		    if (comp instanceof JTable) {
			PivotFieldType type = DBNewEntityPivotNTO.prop2type(propName);
			List<PivotFieldDefinition> fieldDefs = getEntityDefinition().getFieldDefinitions(type);
			fillPivotFieldsTable((JTable) comp, fieldDefs, PivotFieldType.isValue(type));
		    }
		}
	    }

	    @Override
	    protected void widgetValueChanged(String propName, JComponent comp) {
		// In ENTITY mode widget edits are not written to the entity here; only the modified flag
		// is computed, and applyChanges writes later. The flag reflects only the property of the
		// current call.
		boolean modified;
		switch (mode) {
		    case ENTITY:
			modified = false;
			if (propName.equals("name")) {
			    modified = true;
			}
			else if ((propName.equals("DBNewEntityPivotNTO.PROP_VALUE_FIELDS") || propName.equals("DBNewEntityPivotNTO.PROP_EXTRA_VALUE_FIELDS"))
					&& (comp instanceof JTable)) {
			    JTable table = (JTable) comp;
			    // Each element of the data vector is one table row, in model order, holding the
			    // cells that fillPivotFieldsTable added.
			    Vector<Vector> tableRows = ((DefaultTableModel) table.getModel()).getDataVector();
			    PivotFieldType type = DBNewEntityPivotNTO.prop2type(propName);
			    List<PivotFieldDefinition> fieldDefs = entity.getEntityDefinition().getFieldDefinitions(type);
			    // The stored definitions are compared with the table cells row by row; any
			    // difference in order or aggregation marks the tab modified.
			    modified = fieldsChanged(fieldDefs, tableRows);
			}
			dfcSupport.setModified(modified);
			break;
		    case NTO:
			// NTO mode writes edits straight into ntOptions, so nothing is held back for
			// applyChanges.
			if (propName.equals("name")) {
			    String oldName = ntOptions.getNewDFItemName();
			    String newName = entityTextField.getText();
			    if (!Objects.equal(oldName, newName)) {
				ntOptions.setNewDFItemName(newName);
			    }
			}
			else if (propName.equals("DBNewEntityPivotNTO.PROP_ORIGINAL_ENTITY_ID")) {
			    String oldId = ntOptions.getEntityDefinition().getOriginalEntityId();
			    String newId = (String) originalEntityComboBox.getSelectedItem();
			    if (!Objects.equal(oldId, newId)) {
				ntOptions.setOriginalEntityId(newId);
			    }
			}
			break;
		}
		// Validity is recomputed after each widget edit so the name check and the options' own
		// check stay current.
		updateValid();
	    }

	    // Pairs the i-th definition with the i-th table row, which holds as long as the table was
	    // filled from this same list by fillPivotFieldsTable. Example: a definition with order ASC
	    // whose row now shows DESC in column 2 returns true without checking its aggregation.
	    private boolean fieldsChanged(List<PivotFieldDefinition> fieldDefs, Vector<Vector> tableRows) {
		for (int i = 0; i < fieldDefs.size(); i++) {
		    PivotFieldDefinition fieldDef = fieldDefs.get(i);
		    Vector tableRow = tableRows.get(i);
		    PivotFieldDefinition.Order order = (PivotFieldDefinition.Order) tableRow.get(ORDER_COLUMN);
		    if (!fieldDef.getOrder().equals(order)) {
			return true;
		    }
		    PivotFieldDefinition.Aggregation aggregation = (PivotFieldDefinition.Aggregation) tableRow.get(AGGREGATION_COLUMN);
		    if (!fieldDef.getAggregation().equals(aggregation)) {
			return true;
		    }
		}
		return false;
	    }
	};
	MacUtil.setTransparent(this);
    }

    /**
     * A widget is enabled only when the view is not read-only, the forceReadOnly client property
     * is not set, a configuration is given and that configuration allows editing the widget's
     * property; a null configuration disables every mapped widget.
     */
    private void updateComponentsEnableStatus(boolean readOnlyMode, PropertiesEditingConfigurable config) {
	readOnlyMode |= isForceReadOnly();
	for (Map.Entry<String, JComponent> entry : getPropertiesMap().entrySet()) {
	    String propName = entry.getKey();
	    JComponent comp = entry.getValue();
	    boolean b = !readOnlyMode && (config != null) && config.isPropertyEditable(propName);
	    comp.setEnabled(b);
	}
    }

    /**
     * The forceReadOnly client property can be set by the container; when it is missing it counts
     * as false.
     */
    private boolean isForceReadOnly() {
	Boolean forceRo = (Boolean) getClientProperty("forceReadOnly");
	return (forceRo != null) && forceRo;
    }

    /**
     * Returns a new map on each call, keyed by the property names that dfcSupport and
     * PropertiesEditingConfigurable use; it covers the name field, the source entity combo, the
     * four pivot tables and both checkboxes.
     */
    private Map<String, JComponent> getPropertiesMap() {
	Map<String, JComponent> map = new HashMap<String, JComponent>();
	map.put("name", entityTextField);
	map.put("DBNewEntityPivotNTO.PROP_ORIGINAL_ENTITY_ID", originalEntityComboBox);
	map.put("DBNewEntityPivotNTO.PROP_ROW_FIELDS", rowsTable);
	map.put("DBNewEntityPivotNTO.PROP_COLUMN_FIELDS", columnsTable);
	map.put("DBNewEntityPivotNTO.PROP_VALUE_FIELDS", valuesTable);
	map.put("DBNewEntityPivotNTO.PROP_EXTRA_VALUE_FIELDS", extraValuesTable);
	map.put("DBNewEntityPivotNTO.PROP_ALLOW_EMPTY_FIELDS", allowEmptyFieldsCheckBox);
	map.put("DBNewEntityPivotNTO.PROP_SHOW_EMPTY_ROWS", showEmptyRowsCheckBox);
	return map;
    }

    /**
     * Reads the definition of whichever bean is bound; any mode other than ENTITY reads ntOptions,
     * so a bean must already be bound.
     */
    private PivotEntityDefinition getEntityDefinition() {
	return (mode == Mode.ENTITY) ? entity.getEntityDefinition() : ntOptions.getEntityDefinition();
    }

    /**
     * Publishes validity to dfcSupport: ENTITY mode checks the typed name with the validator, NTO
     * mode trusts the options' own isValid and message, and with no bean the tab is invalid with a
     * no-bean message.
     */
    private void updateValid() {
	String msg;
	switch (mode) {
	    case ENTITY:
		msg = entityNameValidator.validate(entityTextField.getText());
		dfcSupport.setDataValid(msg == null);
		dfcSupport.setErrorMessage(msg);
		break;
	    case NTO:
		dfcSupport.setDataValid(ntOptions.isValid());
		dfcSupport.setErrorMessage(ntOptions.getErrorMessage());
		break;
	    default:
		dfcSupport.setDataValid(false);
		dfcSupport.setErrorMessage(NbBundle.getMessage(PivotEntityCustomizerTab.class, "MSG_noBean"));
		break;
	}
    }

    /**
     * Widget changes are ignored for the whole rebind, so setting texts, selections and table rows
     * here does not reach widgetValueChanged; the finally block turns them back on even if binding
     * throws.
     */
    @Override
    public void setObject(Object bean) {
	dfcSupport.setIgnoreWidgetChanges(true);
	try {
	    // The listener is removed from the previously bound bean first, so an old bean can no
	    // longer push changes into this panel.
	    switch (mode) {
		case ENTITY:
		    entity.removePropertyChangeListener(weakDfcSupport);
		    break;
		case NTO:
		    ntOptions.removePropertyChangeListener(weakDfcSupport);
		    break;
	    }
	    // Both references are cleared and mode is reset, so a bean of another type, or null,
	    // leaves the tab unbound and updateValid then reports it invalid.
	    this.entity = null;
	    this.ntOptions = null;
	    mode = Mode.UNKNOWN;
	    if (bean instanceof DBEntityPivotImpl) {
		mode = Mode.ENTITY;
		entity = (DBEntityPivotImpl) bean;
		// An entity that is locked forever makes every mapped widget read-only; the entity itself
		// is passed as the configuration that decides which properties are editable.
		updateComponentsEnableStatus(DIFUtilities.getLockable(entity).isLockedForever(), entity);
		entityNameValidator = new DBNameUtils.DefaultValidator(DBNameUtils.VType.ENTITY,
				entity.getSchema().getEntities(), entity.getName());
		entityTextField.setText(entity.getName());
		// Fields are filled after the validator exists, since the name text set just before it is
		// what updateValid checks at the end.
		PivotEntityDefinition entityDefinition = entity.getEntityDefinition();
		initOriginalEntity(entityDefinition);
		allowEmptyFieldsCheckBox.setSelected(entityDefinition.isAllowEmptyFields());
		showEmptyRowsCheckBox.setSelected(entityDefinition.isShowEmptyRows());
		// refine GUI
		originalEntityComboBox.setEnabled(false);
		fieldsTable.setEnabled(false);
		rowsTable.setEnabled(false);
		columnsTable.setEnabled(false);
		disableButtons();
		allowEmptyFieldsCheckBox.setEnabled(false);
		showEmptyRowsCheckBox.setEnabled(false);
		// The weak wrapper lets the entity hold this listener without keeping the panel alive; it
		// is added last, after the widgets reflect the bean.
		weakDfcSupport = WeakListeners.propertyChange(dfcSupport, entity);
		entity.addPropertyChangeListener(weakDfcSupport);
	    }
	    else if (bean instanceof DBNewEntityPivotNTO) {
		mode = Mode.NTO;
		ntOptions = (DBNewEntityPivotNTO) bean;
		entityTextField.setText(ntOptions.getNewDFItemName());
		PivotEntityDefinition entityDefinition = ntOptions.getEntityDefinition();
		// Loading the combo also runs initFieldsTable, which in NTO mode empties the row, column,
		// value and extra value lists of the bound options.
		initOriginalEntity(entityDefinition);
		// disable buttons until something is selected
		disableButtons();
		allowEmptyFieldsCheckBox.setSelected(entityDefinition.isAllowEmptyFields());
		showEmptyRowsCheckBox.setSelected(entityDefinition.isShowEmptyRows());
		weakDfcSupport = WeakListeners.propertyChange(dfcSupport, ntOptions);
		ntOptions.addPropertyChangeListener(weakDfcSupport);
	    }
	    // All of the name is selected, so typing replaces it.
	    entityTextField.selectAll();
	    // The widgets now match the bean exactly, so nothing counts as modified yet.
	    dfcSupport.setModified(false);
	    updateValid();
	}
	finally {
	    dfcSupport.setIgnoreWidgetChanges(false);
	}
    }

    /**
     * The combo lists the ids of the schema's entities, leaving out the two listed entity types,
     * sorted by name; the renderer shows names for the ids. The stored source entity id is then
     * selected and its fields are loaded.
     */
    private void initOriginalEntity(PivotEntityDefinition entityDefinition) {
	List<DFItem> entities = filterItems(getSchema().getEntities().getItems(), false,
			"IJC_Default_Implementation_v1_DBEntityPivot",
			"IJC_Default_Implementation_v1_DBEntitySql");
	// Sorting happens on the items before ids are taken, so combo order follows entity names even
	// though the combo holds ids.
	Collections.sort(entities, new ItemNameComparator());
	List<String> entityIds = entities.stream().
			map((e) -> e.getId()).
			collect(Collectors.toList());
	initComboBox(originalEntityComboBox, entityIds);
	String entityId = entityDefinition.getOriginalEntityId();
	originalEntityComboBox.setSelectedItem(entityId);
	initFieldsTable(entityId);
    }

    /**
     * Turns off every transfer and reorder button, so none can act on a stale selection right
     * after binding.
     */
    private void disableButtons() {
	// fields table buttons
	asColumnButton.setEnabled(false);
	asRowButton.setEnabled(false);
	asValueButton.setEnabled(false);
	asExtraValueButton.setEnabled(false);
	// columns table buttons
	columnDownButton.setEnabled(false);
	columnRemoveButton.setEnabled(false);
	columnUpButton.setEnabled(false);
	// rows table buttons
	rowDownButton.setEnabled(false);
	rowRemoveButton.setEnabled(false);
	rowUpButton.setEnabled(false);
	// values table buttons
	valueDownButton.setEnabled(false);
	valueRemoveButton.setEnabled(false);
	valueUpButton.setEnabled(false);
	// extra values table buttons
	extraValueDownButton.setEnabled(false);
	extraValueRemoveButton.setEnabled(false);
	extraValueUpButton.setEnabled(false);
    }

    /**
     * Loads the source entity's fields; a null id gives an empty fields table.
     */
    private void initFieldsTable(String entityId) {
	List<DFField> fields;
	if (entityId == null) {
	    fields = new ArrayList<DFField>();
	}
	else {
	    DFEntity ent = getEntity(entityId);
	    fields = ent.getFields().getItems();
	}
	// In NTO mode a change of source entity drops every pivot field chosen so far, since those ids
	// point into the previous entity.
	if (mode == Mode.NTO) {
	    // clear all pivot fields and re-init tables
	    ImmutableList<PivotFieldDefinition> newFieldDefs = ImmutableList.of();
	    ntOptions.setFields(PivotFieldType.ROW, newFieldDefs);
	    ntOptions.setFields(PivotFieldType.COLUMN, newFieldDefs);
	    ntOptions.setFields(PivotFieldType.VALUE, newFieldDefs);
	    ntOptions.setFields(PivotFieldType.EXTRA_VALUE, newFieldDefs);
	    // update tables
	    resetTableRows(rowsTable);
	    resetTableRows(columnsTable);
	    resetTableRows(valuesTable);
	    resetTableRows(extraValuesTable);
	}
	else { // "Entity" mode
	    // load "used" fields to corresponding tables
	    PivotEntityDefinition entityDefinition = entity.getEntityDefinition();
	    List<PivotFieldDefinition> rowFieldDefs = entityDefinition.getFieldDefinitions(PivotFieldType.ROW);
	    List<PivotFieldDefinition> columnFieldDefs = entityDefinition.getFieldDefinitions(PivotFieldType.COLUMN);
	    List<PivotFieldDefinition> valueFieldDefs = entityDefinition.getFieldDefinitions(PivotFieldType.VALUE);
	    List<PivotFieldDefinition> extraValueFieldDefs = entityDefinition.getFieldDefinitions(PivotFieldType.EXTRA_VALUE);
	    // update tables
	    fillPivotFieldsTable(rowsTable, rowFieldDefs, false);
	    fillPivotFieldsTable(columnsTable, columnFieldDefs, false);
	    fillPivotFieldsTable(valuesTable, valueFieldDefs, true);
	    fillPivotFieldsTable(extraValuesTable, extraValueFieldDefs, true);
	    // update fields
	    Set<String> usedIds = new HashSet<String>();
	    usedIds.addAll(collectOrigIds(rowFieldDefs));
	    usedIds.addAll(collectOrigIds(columnFieldDefs));
	    usedIds.addAll(collectOrigIds(valueFieldDefs));
	    usedIds.addAll(collectOrigIds(extraValueFieldDefs));
	    List<DFField> notUsedFields = new LinkedList<DFField>();
	    for (DFField field : fields) {
		if (!usedIds.contains(field.getId())) {
		    notUsedFields.add(field);
		}
	    }
	    fields = notUsedFields;
	}
	fillFieldsTable(fields);
    }

    /**
     * Returns the source field id of each definition, in list order and with duplicates kept.
     */
    private List<String> collectOrigIds(List<PivotFieldDefinition> fieldDefs) {
	List<String> ids = Lists.newArrayList();
	for (PivotFieldDefinition fieldDef : fieldDefs) {
	    ids.add(fieldDef.getOriginalFieldId());
	}
	return ids;
    }

    /**
     * Orders items by name using String.compareTo, which is case sensitive: "Zeta" sorts before
     * "alpha" because upper-case letters come first.
     */
    private static class ItemNameComparator implements Comparator<DFItem> {

	@Override
	public int compare(DFItem a, DFItem b) {
	    return a.getName().compareTo(b.getName());
	}
    }

    /**
     * Rebuilds fieldsTable and originalFields together, so row i and originalFields index i always
     * name the same field. The passed list is sorted in place before copying, and fields without a
     * data type capability are left out of both.
     */
    private void fillFieldsTable(List<DFField> fields) {
	DefaultTableModel model = resetTableRows(fieldsTable);
	originalFields = Lists.newArrayList();
	Collections.sort(fields, new ItemNameComparator());
	for (DFField field : fields) {
	    DFFieldDataTypeCapability fdtc = DIFUtilities.findCapability(field, DFFieldDataTypeCapability.class);
	    if (fdtc != null) {
		model.addRow(new String[]{field.getName(), fdtc.getDataTypeName()});
		originalFields.add(field);
	    }
	}
    }

    /**
     * Adds one row per definition in list order, showing the source field's name and data type.
     * Value tables get four cells (name, type, order, aggregation) and the others three, matching
     * their models; a field without a data type capability makes checkNotNull throw
     * NullPointerException with the message "fdtc".
     */
    private void fillPivotFieldsTable(JTable table, List<PivotFieldDefinition> fieldDefs, boolean isValueField) {
	DefaultTableModel model = resetTableRows(table);
	for (PivotFieldDefinition fieldDef : fieldDefs) {
	    DFField origField = getField(fieldDef.getOriginalFieldId());
	    DFFieldDataTypeCapability fdtc = DIFUtilities.findCapability(origField, DFFieldDataTypeCapability.class);
	    Preconditions.checkNotNull(fdtc, "fdtc");
	    Object[] rowData = isValueField
			    ? new Object[]{origField.getName(), fdtc.getDataTypeName(),
							fieldDef.getOrder(),
							fieldDef.getAggregation()}
			    : new Object[]{origField.getName(), fdtc.getDataTypeName(),
							fieldDef.getOrder()};
	    model.addRow(rowData);
	}
    }

    /**
     * Clears the rows but keeps the columns and their editors, and returns the model so the caller
     * can refill it.
     */
    private static DefaultTableModel resetTableRows(JTable table) {
	DefaultTableModel model = (DefaultTableModel) table.getModel();
	model.setRowCount(0);
	return model;
    }

    /**
     * When in is false and types are given, items of those types are excluded; otherwise only
     * items of the listed types are kept. Example: with the two pivot and SQL types and in false,
     * an SQL entity is dropped and any other entity kept; with no types at all the result is empty
     * either way.
     */
    private static List<DFItem> filterItems(List<? extends DFItem> items, boolean in, String... types) {
	final Set<String> allowedTypes = Sets.newHashSet(types);
	List<DFItem> result = Lists.newArrayList();
	for (DFItem item : items) {
	    if ((!allowedTypes.isEmpty() && !in) ? !allowedTypes.contains(item.getType()) : allowedTypes.contains(item.getType())) {
		result.add(item);
	    }
	}
	return result;
    }

    /**
     * Replaces the combo's model; DefaultComboBoxModel built from a non-empty array starts with
     * its first item selected, so callers set the wanted selection afterwards.
     */
    private static void initComboBox(JComboBox cb, List<String> items) {
	cb.setModel(new DefaultComboBoxModel<>(items.toArray(new String[items.size()])));
    }

    /**
     * Looks the entity up by id in the bound bean's schema.
     */
    private DFEntity getEntity(String entityId) {
	return getSchema().findItemById(entityId, DFEntity.class);
    }

    /**
     * Looks the field up by id in the bound bean's schema; the id may belong to any entity of that
     * schema.
     */
    private DFField getField(String fieldId) {
	return getSchema().findItemById(fieldId, DFField.class);
    }

    /**
     * Picks the schema of whichever bean is bound; with no bean it returns null.
     */
    private DFSchema getSchema() {
	switch (mode) {
	    case ENTITY:
		return entity.getSchema();
	    case NTO:
		return ntOptions.getSchemaImpl();
	    default:
		return null;
	}
    }

    @Override
    public boolean isDataValid() {
	return dfcSupport.isDataValid();
    }

    @Override
    public boolean isModified() {
	return dfcSupport.isModified();
    }

    @Override
    public String getErrorMessage() {
	return dfcSupport.getErrorMessage();
    }

    /**
     * Only an existing entity has a lock; asking for one in any other mode throws
     * IllegalStateException.
     */
    @Override
    public DFLockable getLockable() {
	if (mode == Mode.ENTITY) {
	    return DIFUtilities.getLockable(entity);
	}
	throw new IllegalStateException("Cannot provide lockable when not in entity mode");
    }

    /**
     * Rebinding the entity reloads every widget from it and discards unapplied edits; outside
     * ENTITY mode entity is null, so the panel unbinds and mode becomes UNKNOWN.
     */
    @Override
    public void cancelChanges() {
	setObject(entity);
    }

    /**
     * In ENTITY mode a lock is obtained and a write environment is built around it before writing;
     * in other modes a null environment is passed on.
     */
    @Override
    public void applyChanges() {
	DFEnvironmentRW env = null;
	if (mode == Mode.ENTITY) {
	    DFLock lock = DIFUtilities.getLockable(entity).obtainLock(
			    NbBundle.getMessage(PivotEntityCustomizerTab.class, "REASON_updatingPivotEntity"));
	    env = EnvUtils.createDefaultEnvironmentRW(lock, NbBundle.getMessage(PivotEntityCustomizerTab.class, "REASON_updatingPivotEntity"), false);
	}
	try {
	    applyChanges(env);
	}
	finally {
	    // The finally block finishes the feedback and releases the lock even when applying fails,
	    // so the entity is not left locked.
	    if (env != null) {
		env.getFeedback().finish();
		env.getLock().release();
	    }
	}
    }

    /**
     * Widget events are ignored while the bean is written to, so the bean's own property events
     * cannot be mistaken for user edits.
     */
    @Override
    public void applyChanges(DFEnvironmentRW env) {
	dfcSupport.setIgnoreWidgetChanges(true);
	try {
	    switch (mode) {
		case ENTITY:
		    // name
		    String value = entityTextField.getText();
		    // The name is written only when it differs from the current one.
		    if (!entity.getName().equals(value)) {
			entity.setName(value, env);
		    }
		    // value fields
		    PivotEntityDefinition entityDefinition = entity.getEntityDefinition();
		    List<PivotFieldDefinition> valueFieldDefs = entityDefinition.getFieldDefinitions(PivotFieldType.VALUE);
		    Vector<Vector> tableRows = ((DefaultTableModel) valuesTable.getModel()).getDataVector();
		    // The value definitions are rebuilt from the table cells; this relies on the table
		    // rows being in the same order as the stored definitions.
		    entity.setValueFields(generateValueFields(valueFieldDefs, tableRows), env);
		    // extra value fields
		    valueFieldDefs = entityDefinition.getFieldDefinitions(PivotFieldType.EXTRA_VALUE);
		    tableRows = ((DefaultTableModel) extraValuesTable.getModel()).getDataVector();
		    entity.setExtraValueFields(generateValueFields(valueFieldDefs, tableRows), env);
		    // Rebinding reloads every widget from the saved entity and clears the modified flag.
		    setObject(entity);
		    break;
		case NTO:
		    // In NTO mode most edits reached ntOptions already; the name and source entity id are
		    // copied once more so the options match the widgets.
		    ntOptions.setNewDFItemName(entityTextField.getText());
		    ntOptions.setOriginalEntityId((String) originalEntityComboBox.getSelectedItem());
		    break;
		default:
		    dfcSupport.setDataValid(false);
		    dfcSupport.setErrorMessage(NbBundle.getMessage(PivotEntityCustomizerTab.class, "MSG_noBean"));
		    break;
	    }
	}
	finally {
	    dfcSupport.setIgnoreWidgetChanges(false);
	}
    }

    /**
     * Builds new definitions that keep each stored source field id and take order from cell 2 and
     * aggregation from cell 3 of the row at the same index. Example: a definition for field X with
     * a table row whose order cell shows DESC yields a new X definition with DESC.
     */
    private List<PivotFieldDefinition> generateValueFields(List<PivotFieldDefinition> fieldDefs, Vector<Vector> tableRows) {
	List<PivotFieldDefinition> newValueFieldDefs = Lists.newArrayList();
	for (int i = 0; i < fieldDefs.size(); i++) {
	    PivotFieldDefinition fieldDef = fieldDefs.get(i);
	    Vector tableRow = tableRows.get(i);
	    PivotFieldDefinition newValueFieldDef = new PivotFieldDefinition(fieldDef.getOriginalFieldId(),
			    (PivotFieldDefinition.Order) tableRow.get(ORDER_COLUMN),
			    (PivotFieldDefinition.Aggregation) tableRow.get(AGGREGATION_COLUMN));
	    newValueFieldDefs.add(newValueFieldDef);
	}
	return newValueFieldDefs;
    }

    /**
     * The combo stores entity ids, so this renderer swaps in the entity's name while the default
     * renderer still supplies colours and borders for selection and focus.
     */
    private final class EntitiesComboRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(final JList list, final Object value,
			final int index, final boolean isSelected, final boolean cellHasFocus) {

	    // A null value renders as empty text; an id with no matching entity, or a non-string
	    // value, renders as the not-found message with the value filled in.
	    String txt = null;
	    if (value == null) {
		txt = "";
	    }
	    else if (value instanceof String) {
		DFEntity ent = getEntity((String) value);
		if (ent != null) {
		    txt = ent.getName();
		}
	    }
	    if (txt == null) {
		txt = NbBundle.getMessage(PivotEntityCustomizerTab.class, "DESC_entityNotFound", value);
	    }
	    JLabel lbl = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	    lbl.setText(txt);
	    return lbl;
	}
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
        // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Creates every widget, then sets labels, button handlers and the group layout; custom
        // table models and editors are added afterwards in initComponentsCustom.
        entityLabel = new JLabel();
        entityTextField = new JTextField();
        originalEntityLabel = new JLabel();
        originalEntityComboBox = new JComboBox<>();
        rowsScrollPane = new JScrollPane();
        rowsTable = new JTable();
        fieldsScrollPane = new JScrollPane();
        fieldsTable = new JTable();
        rowUpButton = new JButton();
        rowDownButton = new JButton();
        rowRemoveButton = new JButton();
        asRowButton = new JButton();
        asColumnButton = new JButton();
        asValueButton = new JButton();
        asExtraValueButton = new JButton();
        columnsScrollPane = new JScrollPane();
        columnsTable = new JTable();
        valuesScrollPane = new JScrollPane();
        valuesTable = new JTable();
        columnUpButton = new JButton();
        columnDownButton = new JButton();
        columnRemoveButton = new JButton();
        valueUpButton = new JButton();
        valueDownButton = new JButton();
        valueRemoveButton = new JButton();
        allowEmptyFieldsCheckBox = new JCheckBox();
        extraValuesScrollPane = new JScrollPane();
        extraValuesTable = new JTable();
        extraValueUpButton = new JButton();
        extraValueDownButton = new JButton();
        extraValueRemoveButton = new JButton();
        showEmptyRowsCheckBox = new JCheckBox();

        entityLabel.setHorizontalAlignment(SwingConstants.LEFT);
        entityLabel.setLabelFor(entityTextField);
        entityLabel.setText(NbBundle.getMessage(PivotEntityCustomizerTab.class, "LBL_entityName")); // NOI18N

        originalEntityLabel.setText(NbBundle.getMessage(PivotEntityCustomizerTab.class, "LBL_PivotOriginalEntity")); // NOI18N

        // The renderer turns stored ids into entity names for display.
        originalEntityComboBox.setRenderer(new EntitiesComboRenderer());

        // Column reordering is off in every table, so view column indices stay equal to model
        // indices; ORDER_COLUMN and AGGREGATION_COLUMN are checked against getEditingColumn, which
        // returns a view index.
        rowsTable.getTableHeader().setReorderingAllowed(false);
        rowsScrollPane.setViewportView(rowsTable);
        rowsTable.getAccessibleContext().setAccessibleDescription("");

        fieldsTable.getTableHeader().setReorderingAllowed(false);
        fieldsScrollPane.setViewportView(fieldsTable);

        // Each button's listener forwards to a named handler method further down.
        rowUpButton.setText(NbBundle.getMessage(PivotEntityCustomizerTab.class, "LBL_PivotUp")); // NOI18N
        rowUpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rowUpButtonActionPerformed(evt);
            }
        });

        rowDownButton.setText(NbBundle.getMessage(PivotEntityCustomizerTab.class, "LBL_PivotDown")); // NOI18N
        rowDownButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rowDownButtonActionPerformed(evt);
            }
        });

        rowRemoveButton.setText(NbBundle.getMessage(PivotEntityCustomizerTab.class, "LBL_PivotRemove")); // NOI18N
        rowRemoveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rowRemoveButtonActionPerformed(evt);
            }
        });

        asRowButton.setText(NbBundle.getMessage(PivotEntityCustomizerTab.class, "LBL_PivotAsRow")); // NOI18N
        asRowButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                asRowButtonActionPerformed(evt);
            }
        });

        asColumnButton.setText(NbBundle.getMessage(PivotEntityCustomizerTab.class, "LBL_PivotAsColumn")); // NOI18N
        asColumnButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                asColumnButtonActionPerformed(evt);
            }
        });

        asValueButton.setText(NbBundle.getMessage(PivotEntityCustomizerTab.class, "LBL_PivotAsValue")); // NOI18N
        asValueButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                asValueButtonActionPerformed(evt);
            }
        });

        asExtraValueButton.setText(NbBundle.getMessage(PivotEntityCustomizerTab.class, "LBL_PivotAsExtraValue")); // NOI18N
        asExtraValueButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                asExtraValueButtonActionPerformed(evt);
            }
        });

        columnsTable.getTableHeader().setReorderingAllowed(false);
        columnsScrollPane.setViewportView(columnsTable);

        valuesTable.getTableHeader().setReorderingAllowed(false);
        valuesScrollPane.setViewportView(valuesTable);

        columnUpButton.setText(NbBundle.getMessage(PivotEntityCustomizerTab.class, "LBL_PivotUp")); // NOI18N
        columnUpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                columnUpButtonActionPerformed(evt);
            }
        });

        columnDownButton.setText(NbBundle.getMessage(PivotEntityCustomizerTab.class, "LBL_PivotDown")); // NOI18N
        columnDownButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                columnDownButtonActionPerformed(evt);
            }
        });

        columnRemoveButton.setText(NbBundle.getMessage(PivotEntityCustomizerTab.class, "LBL_PivotRemove")); // NOI18N
        columnRemoveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                columnRemoveButtonActionPerformed(evt);
            }
        });

        valueUpButton.setText(NbBundle.getMessage(PivotEntityCustomizerTab.class, "LBL_PivotUp")); // NOI18N
        valueUpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                valueUpButtonActionPerformed(evt);
            }
        });

        valueDownButton.setText(NbBundle.getMessage(PivotEntityCustomizerTab.class, "LBL_PivotDown")); // NOI18N
        valueDownButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                valueDownButtonActionPerformed(evt);
            }
        });

        valueRemoveButton.setText(NbBundle.getMessage(PivotEntityCustomizerTab.class, "LBL_PivotRemove")); // NOI18N
        valueRemoveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                valueRemoveButtonActionPerformed(evt);
            }
        });

        // The two checkboxes write straight to ntOptions, and only in NTO mode.
        allowEmptyFieldsCheckBox.setText(NbBundle.getMessage(PivotEntityCustomizerTab.class, "LBL_PivotAllowEmptyFields")); // NOI18N
        allowEmptyFieldsCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                allowEmptyFieldsCheckBoxActionPerformed(evt);
            }
        });

        extraValuesTable.getTableHeader().setReorderingAllowed(false);
        extraValuesScrollPane.setViewportView(extraValuesTable);

        extraValueUpButton.setText(NbBundle.getMessage(PivotEntityCustomizerTab.class, "LBL_PivotUp")); // NOI18N
        extraValueUpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                extraValueUpButtonActionPerformed(evt);
            }
        });

        extraValueDownButton.setText(NbBundle.getMessage(PivotEntityCustomizerTab.class, "LBL_PivotDown")); // NOI18N
        extraValueDownButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                extraValueDownButtonActionPerformed(evt);
            }
        });

        extraValueRemoveButton.setText(NbBundle.getMessage(PivotEntityCustomizerTab.class, "LBL_PivotRemove")); // NOI18N
        extraValueRemoveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                extraValueRemoveButtonActionPerformed(evt);
            }
        });

        showEmptyRowsCheckBox.setText(NbBundle.getMessage(PivotEntityCustomizerTab.class, "LBL_PivotShowEmptyRows")); // NOI18N
        showEmptyRowsCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showEmptyRowsCheckBoxActionPerformed(evt);
            }
        });

        // The horizontal layout has three columns: name, source entity, fields table and the
        // as-buttons on the left; the four pivot tables and the two checkboxes in the middle; and
        // the up, down and remove buttons on the right.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(entityLabel, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(originalEntityComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(entityTextField)))
                    .addComponent(originalEntityLabel, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(asRowButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(asColumnButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(asValueButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(asExtraValueButton))
                    .addComponent(fieldsScrollPane, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(rowsScrollPane, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(columnsScrollPane, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(valuesScrollPane, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(extraValuesScrollPane, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(allowEmptyFieldsCheckBox, GroupLayout.PREFERRED_SIZE, 175, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(showEmptyRowsCheckBox, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(valueUpButton, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)
                    .addComponent(valueDownButton, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)
                    .addComponent(valueRemoveButton)
                    .addComponent(extraValueUpButton, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)
                    .addComponent(extraValueDownButton, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)
                    .addComponent(extraValueRemoveButton)
                    .addComponent(columnDownButton, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)
                    .addComponent(columnUpButton, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)
                    .addComponent(columnRemoveButton)
                    .addComponent(rowUpButton, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)
                    .addComponent(rowDownButton, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)
                    .addComponent(rowRemoveButton))
                .addContainerGap())
        );

        // All twelve up, down and remove buttons share one width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {columnDownButton, columnRemoveButton, columnUpButton, extraValueDownButton, extraValueRemoveButton, extraValueUpButton, rowDownButton, rowRemoveButton, rowUpButton, valueDownButton, valueRemoveButton, valueUpButton});

        // The vertical layout stacks each pivot table next to its three buttons with 18-pixel
        // gaps, runs the name, source entity and fields table down the left side, and puts the
        // checkboxes and as-buttons on one centred bottom row.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(rowUpButton)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(rowDownButton)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(rowRemoveButton))
                            .addComponent(rowsScrollPane, GroupLayout.DEFAULT_SIZE, 97, Short.MAX_VALUE))
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(columnUpButton)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(columnDownButton)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(columnRemoveButton))
                            .addComponent(columnsScrollPane, GroupLayout.DEFAULT_SIZE, 97, Short.MAX_VALUE))
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(valueUpButton)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(valueDownButton)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(valueRemoveButton))
                            .addComponent(valuesScrollPane, GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE))
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(extraValuesScrollPane, GroupLayout.DEFAULT_SIZE, 99, Short.MAX_VALUE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(extraValueUpButton)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(extraValueDownButton)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(extraValueRemoveButton))))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(entityLabel)
                            .addComponent(entityTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(originalEntityLabel)
                            .addComponent(originalEntityComboBox, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(18, 18, 18)
                        .addComponent(fieldsScrollPane, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.CENTER)
                    .addComponent(allowEmptyFieldsCheckBox)
                    .addComponent(asValueButton)
                    .addComponent(asColumnButton)
                    .addComponent(asRowButton)
                    .addComponent(asExtraValueButton)
                    .addComponent(showEmptyRowsCheckBox))
                .addContainerGap())
        );

        // The reorder buttons share one height, and the next call gives the four as-buttons one
        // height as well.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {columnDownButton, columnRemoveButton, columnUpButton, extraValueDownButton, extraValueRemoveButton, extraValueUpButton, rowDownButton, rowRemoveButton, rowUpButton, valueDownButton, valueRemoveButton, valueUpButton});

        layout.linkSize(SwingConstants.VERTICAL, new Component[] {asColumnButton, asExtraValueButton, asRowButton, asValueButton});

    }// </editor-fold>//GEN-END:initComponents

    /**
     * The models must be set first, because setModel builds fresh columns and would drop any
     * editor added before it; the change listeners come last, once the editors exist.
     */
    @SuppressWarnings("null")
    private void initComponentsCustom() {
	setTableModels();
	// terminating the edit on focus lost
	String terminateEdit = "terminateEditOnFocusLost";
	rowsTable.putClientProperty(terminateEdit, Boolean.TRUE);
	columnsTable.putClientProperty(terminateEdit, Boolean.TRUE);
	valuesTable.putClientProperty(terminateEdit, Boolean.TRUE);
	extraValuesTable.putClientProperty(terminateEdit, Boolean.TRUE);
	// selection model
	int selectionMode = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
	fieldsTable.setSelectionMode(selectionMode);
	rowsTable.setSelectionMode(selectionMode);
	columnsTable.setSelectionMode(selectionMode);
	valuesTable.setSelectionMode(selectionMode);
	extraValuesTable.setSelectionMode(selectionMode);
	addTableSelectionListeners();
	// order and aggregation columns
	PivotFieldDefinition.Order[] values = PivotFieldDefinition.Order.values();
	JTable[] tablesWithOrder = {rowsTable, columnsTable, valuesTable, extraValuesTable};
	for (JTable table : tablesWithOrder) {
	    TableColumn orderColumn = table.getColumnModel().getColumn(ORDER_COLUMN);
	    orderColumn.setCellEditor(new DefaultCellEditor(new JComboBox(values)));
	}
	// Aggregation cells offer only the values that forNumberType returns; which rows may be edited
	// is decided by the models' isCellEditable.
	List<PivotFieldDefinition.Aggregation> aggregations = PivotFieldDefinition.Aggregation.forNumberType();
	PivotFieldDefinition.Aggregation[] aggsArray = aggregations.toArray(new PivotFieldDefinition.Aggregation[aggregations.size()]);
	JTable[] tablesWithAggregation = {valuesTable, extraValuesTable};
	for (JTable table : tablesWithAggregation) {
	    TableColumn aggregationColumn = table.getColumnModel().getColumn(AGGREGATION_COLUMN);
	    aggregationColumn.setCellEditor(new DefaultCellEditor(new JComboBox(aggsArray)));
	}
	addTableChangeListeners();
    }

    /**
     * Gives each table a DefaultTableModel with a fixed column class per column, so JTable picks a
     * matching renderer, and a per-column editable flag; the source fields table is read-only.
     */
    private void setTableModels() {
	// original fields
	fieldsTable.setModel(new DefaultTableModel(
			new String[]{
			    NbBundle.getMessage(PivotEntityCustomizerTab.class, "LBL_PivotField"),
			    NbBundle.getMessage(PivotEntityCustomizerTab.class, "LBL_PivotType")
			}, 0) {
			    private final Class[] types = new Class[]{String.class, String.class};
			    private final boolean[] canEdit = new boolean[]{false, false};

			    @Override
			    public Class getColumnClass(int columnIndex) {
				return types[columnIndex];
			    }

			    @Override
			    public boolean isCellEditable(int rowIndex, int columnIndex) {
				return canEdit[columnIndex];
			    }
			});
	// row fields
	rowsTable.setModel(new DefaultTableModel(
			new String[]{
			    NbBundle.getMessage(PivotEntityCustomizerTab.class, "LBL_PivotRowField"),
			    NbBundle.getMessage(PivotEntityCustomizerTab.class, "LBL_PivotType"),
			    NbBundle.getMessage(PivotEntityCustomizerTab.class, "LBL_PivotOrder")
			}, 0) {
			    private final Class[] types = new Class[]{String.class, String.class, PivotFieldDefinition.Order.class};
			    private final boolean[] canEdit = new boolean[]{false, false, true};

			    @Override
			    public Class getColumnClass(int columnIndex) {
				return types[columnIndex];
			    }

			    @Override
			    public boolean isCellEditable(int rowIndex, int columnIndex) {
				return canEdit[columnIndex];
			    }
			});
	// column fields
	columnsTable.setModel(new DefaultTableModel(
			new String[]{
			    NbBundle.getMessage(PivotEntityCustomizerTab.class, "LBL_PivotColumnField"),
			    NbBundle.getMessage(PivotEntityCustomizerTab.class, "LBL_PivotType"),
			    NbBundle.getMessage(PivotEntityCustomizerTab.class, "LBL_PivotOrder")
			}, 0) {
			    private final Class[] types = new Class[]{String.class, String.class, PivotFieldDefinition.Order.class};
			    private final boolean[] canEdit = new boolean[]{false, false, true};

			    @Override
			    public Class getColumnClass(int columnIndex) {
				return types[columnIndex];
			    }

			    @Override
			    public boolean isCellEditable(int rowIndex, int columnIndex) {
				return canEdit[columnIndex];
			    }
			});
	// value fields
	valuesTable.setModel(new DefaultTableModel(
			new String[]{
			    NbBundle.getMessage(PivotEntityCustomizerTab.class, "LBL_PivotValueField"),
			    NbBundle.getMessage(PivotEntityCustomizerTab.class, "LBL_PivotType"),
			    NbBundle.getMessage(PivotEntityCustomizerTab.class, "LBL_PivotOrder"),
			    NbBundle.getMessage(PivotEntityCustomizerTab.class, "LBL_PivotAggregation")
			}, 0) {
			    private final Class[] types = new Class[]{String.class, String.class, PivotFieldDefinition.Order.class, PivotFieldDefinition.Aggregation.class};
			    private final boolean[] canEdit = new boolean[]{false, false, true, true};

			    @Override
			    public Class getColumnClass(int columnIndex) {
				return types[columnIndex];
			    }

			    @Override
			    public boolean isCellEditable(int rowIndex, int columnIndex) {
				// Aggregation can be edited only for source fields that are integer or float; the
				// row index is used to look up the VALUE definitions, so table rows must stay in
				// definition order.
				if (columnIndex == AGGREGATION_COLUMN) {
				    List<PivotFieldDefinition> valueDefs = getEntityDefinition().getFieldDefinitions(PivotFieldType.VALUE);
				    DFField origField = getField(valueDefs.get(rowIndex).getOriginalFieldId());
				    return DFFields.isInteger(origField) || DFFields.isFloat(origField);
				}
				return canEdit[columnIndex];
			    }
			});
	// extra value fields
	extraValuesTable.setModel(new DefaultTableModel(
			new String[]{
			    NbBundle.getMessage(PivotEntityCustomizerTab.class, "LBL_PivotExtraValueField"),
			    NbBundle.getMessage(PivotEntityCustomizerTab.class, "LBL_PivotType"),
			    NbBundle.getMessage(PivotEntityCustomizerTab.class, "LBL_PivotOrder"),
			    NbBundle.getMessage(PivotEntityCustomizerTab.class, "LBL_PivotAggregation")
			}, 0) {
			    private final Class[] types = new Class[]{String.class, String.class, PivotFieldDefinition.Order.class, PivotFieldDefinition.Aggregation.class};
			    private final boolean[] canEdit = new boolean[]{false, false, true, true};

			    @Override
			    public Class getColumnClass(int columnIndex) {
				return types[columnIndex];
			    }

			    @Override
			    public boolean isCellEditable(int rowIndex, int columnIndex) {
				// Same rule as the values table, read from the EXTRA_VALUE definitions.
				if (columnIndex == AGGREGATION_COLUMN) {
				    List<PivotFieldDefinition> valueDefs = getEntityDefinition().getFieldDefinitions(PivotFieldType.EXTRA_VALUE);
				    DFField origField = getField(valueDefs.get(rowIndex).getOriginalFieldId());
				    return DFFields.isInteger(origField) || DFFields.isFloat(origField);
				}
				return canEdit[columnIndex];
			    }
			});
    }

    /**
     * Acts only in NTO mode. Up needs the lowest selected row above 0 and down needs the highest
     * below the last index. Example: rows 2 and 0 selected in a three-row list sort to [0, 2], so
     * both up and down are off and only remove is on.
     */
    private void enableUpDownRemoveButtons(PivotFieldType type, JTable table,
		    JButton up, JButton down, JButton remove) {
	if (mode == Mode.NTO) {
	    int[] selectedRows = table.getSelectedRows();
	    boolean selected = (selectedRows.length != 0);
	    if (selected) {
		Arrays.sort(selectedRows);
		int minIndex = selectedRows[0];
		int maxIndex = selectedRows[selectedRows.length - 1];
		List<PivotFieldDefinition> fieldDefs = ntOptions.getEntityDefinition().getFieldDefinitions(type);
		up.setEnabled(minIndex > 0);
		down.setEnabled(maxIndex < fieldDefs.size() - 1);
	    }
	    remove.setEnabled(selected);
	}
    }

    /**
     * Each selection listener re-evaluates its buttons on every selection change.
     */
    private void addTableSelectionListeners() {
	fieldsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

	    @Override
	    public void valueChanged(ListSelectionEvent e) {
		int[] selectedRows = fieldsTable.getSelectedRows();
		if (selectedRows.length == 0) {
		    asRowButton.setEnabled(false);
		    asColumnButton.setEnabled(false);
		    asValueButton.setEnabled(false);
		    asExtraValueButton.setEnabled(false);
		}
		else {
		    // Row and column need every selected field to be non-calculated and integer, float or
		    // non-URL text; value and extra value only need no URL and no structure field.
		    // Example: an integer field plus a URL field turns off all four buttons.
		    boolean allComparable = true;
		    boolean allValue = true;
		    for (int selectedRow : selectedRows) {
			// The selected row index is used directly as an index into originalFields, which
			// fillFieldsTable keeps in row order.
			DFField field = originalFields.get(selectedRow);
			allComparable = allComparable
					&& !DFFields.isCalculated(field)
					&& (DFFields.isInteger(field)
					|| (DFFields.isText(field) && !DFFields.isURL(field))
					|| DFFields.isFloat(field));
			allValue = allValue && !DFFields.isURL(field) && !DFFields.isStructure(field);
		    }
		    asRowButton.setEnabled(allComparable);
		    asColumnButton.setEnabled(allComparable);
		    asValueButton.setEnabled(allValue);
		    asExtraValueButton.setEnabled(allValue);
		}
	    }
	});
	rowsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

	    @Override
	    public void valueChanged(ListSelectionEvent e) {
		enableUpDownRemoveButtons(PivotFieldType.ROW, rowsTable, rowUpButton, rowDownButton, rowRemoveButton);
	    }
	});
	columnsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

	    @Override
	    public void valueChanged(ListSelectionEvent e) {
		enableUpDownRemoveButtons(PivotFieldType.COLUMN, columnsTable, columnUpButton, columnDownButton, columnRemoveButton);
	    }
	});
	valuesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

	    @Override
	    public void valueChanged(ListSelectionEvent e) {
		enableUpDownRemoveButtons(PivotFieldType.VALUE, valuesTable, valueUpButton, valueDownButton, valueRemoveButton);
	    }
	});
	extraValuesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

	    @Override
	    public void valueChanged(ListSelectionEvent e) {
		enableUpDownRemoveButtons(PivotFieldType.EXTRA_VALUE, extraValuesTable, extraValueUpButton, extraValueDownButton, extraValueRemoveButton);
	    }
	});
    }

    /**
     * JTable reports editor changes as property changes; an old value that is a DefaultCellEditor
     * means an edit has just ended. Editing row and column are still set at that point, so the
     * committed combo value can be read from the old editor.
     */
    private void propertyChangeInTable(PropertyChangeEvent evt, PivotFieldType type, JTable table) {
	Object obj = evt.getOldValue();
	if (obj instanceof DefaultCellEditor && mode == Mode.NTO) {
	    DefaultCellEditor newValue = (DefaultCellEditor) obj;
	    int rowIndex = table.getEditingRow();
	    // The list is copied because setFields takes a whole new list; the edited definition at
	    // the editing row is changed and the copy is stored back. Only NTO mode does this, since
	    // ENTITY mode keeps edits in the table until applyChanges.
	    List<PivotFieldDefinition> fieldDefs = new ArrayList<PivotFieldDefinition>(ntOptions.getEntityDefinition().getFieldDefinitions(type));
	    PivotFieldDefinition fieldDef = fieldDefs.get(rowIndex);
	    int columnIndex = table.getEditingColumn();
	    if (columnIndex == ORDER_COLUMN) {
		JComboBox cb = (JComboBox) newValue.getComponent();
		PivotFieldDefinition.Order order = (PivotFieldDefinition.Order) cb.getSelectedItem();
		fieldDef.setOrder(order);
		ntOptions.setFields(type, fieldDefs);
	    }
	    else if (columnIndex == AGGREGATION_COLUMN) {
		JComboBox cb = (JComboBox) newValue.getComponent();
		PivotFieldDefinition.Aggregation agg = (PivotFieldDefinition.Aggregation) cb.getSelectedItem();
		fieldDef.setAggregation(agg);
		ntOptions.setFields(type, fieldDefs);
	    }
	}
    }

    /**
     * One change listener per pivot table, each bound to its own field type.
     */
    private void addTableChangeListeners() {
	rowsTable.addPropertyChangeListener(new PropertyChangeListener() {
	    @Override
	    public void propertyChange(PropertyChangeEvent evt) {
		propertyChangeInTable(evt, PivotFieldType.ROW, rowsTable);
	    }
	});
	columnsTable.addPropertyChangeListener(new PropertyChangeListener() {
	    @Override
	    public void propertyChange(PropertyChangeEvent evt) {
		propertyChangeInTable(evt, PivotFieldType.COLUMN, columnsTable);
	    }
	});
	valuesTable.addPropertyChangeListener(new PropertyChangeListener() {
	    @Override
	    public void propertyChange(PropertyChangeEvent evt) {
		propertyChangeInTable(evt, PivotFieldType.VALUE, valuesTable);
	    }
	});
	extraValuesTable.addPropertyChangeListener(new PropertyChangeListener() {
	    @Override
	    public void propertyChange(PropertyChangeEvent evt) {
		propertyChangeInTable(evt, PivotFieldType.EXTRA_VALUE, extraValuesTable);
	    }
	});
    }

    /**
     * Appends the selected source fields, in ascending row order, to the end of the target list
     * with order ASC; value types get aggregation NONE and the others none at all. Only NTO mode
     * does this.
     */
    private void asButtonActionPerformed(PivotFieldType type) {
	int[] selectedRows = fieldsTable.getSelectedRows();
	int length = selectedRows.length;
	if (length != 0) {
	    Arrays.sort(selectedRows);
	    if (mode == Mode.NTO) {
		List<PivotFieldDefinition> fieldDefs = new ArrayList<PivotFieldDefinition>(
				ntOptions.getEntityDefinition().getFieldDefinitions(type));
		PivotFieldDefinition.Aggregation agg = PivotFieldType.isValue(type)
				? PivotFieldDefinition.Aggregation.NONE
				: null;
		for (int index : selectedRows) {
		    DFField selectedField = originalFields.get(index);
		    PivotFieldDefinition newFieldDef = new PivotFieldDefinition(selectedField.getId(),
				    PivotFieldDefinition.Order.ASC, agg);
		    fieldDefs.add(newFieldDef);
		}
		ntOptions.setFields(type, fieldDefs);
		// Removal runs from the highest index down, so earlier removals do not shift later ones.
		// Example: rows [1, 3] of [A, B, C, D] remove D, then B, leaving [A, C].
		for (int i = length - 1; i >= 0; i--) {
		    originalFields.remove(selectedRows[i]);
		}
		// Rebuilding keeps the table rows and originalFields aligned after the removal.
		fillFieldsTable(originalFields);
	    }
	}
    }

    /**
     * The four as-button handlers differ only in the target field type.
     */
    private void asRowButtonActionPerformed(ActionEvent evt) {
	asButtonActionPerformed(PivotFieldType.ROW);
    }

    private void asColumnButtonActionPerformed(ActionEvent evt) {
	asButtonActionPerformed(PivotFieldType.COLUMN);
    }

    private void asValueButtonActionPerformed(ActionEvent evt) {
	asButtonActionPerformed(PivotFieldType.VALUE);
    }

    private void asExtraValueButtonActionPerformed(ActionEvent evt) {
	asButtonActionPerformed(PivotFieldType.EXTRA_VALUE);
    }

    /**
     * Swaps the entries at the two indices in place.
     */
    private void swapRows(List<PivotFieldDefinition> rows, int indexA, int indexB) {
	PivotFieldDefinition upper = rows.get(indexA);
	PivotFieldDefinition lower = rows.get(indexB);
	rows.set(indexA, lower);
	rows.set(indexB, upper);
    }

    /**
     * Moves each selected row up one, working from the top so a block of selected rows moves as a
     * unit. Example: [A, B, C, D] with rows 1 and 2 selected gives [B, A, C, D], then [B, C, A,
     * D]; the selection then moves to rows 0 and 1.
     */
    private void upButtonActionPerformed(PivotFieldType type, JTable table) {
	int[] selectedRows = table.getSelectedRows();
	if (selectedRows.length != 0) {
	    Arrays.sort(selectedRows);
	    if (mode == Mode.NTO) {
		int minIndex = selectedRows[0];
		if (minIndex > 0) {
		    List<PivotFieldDefinition> fieldDefs = new ArrayList<PivotFieldDefinition>(
				    ntOptions.getEntityDefinition().getFieldDefinitions(type));
		    for (int selectedRow : selectedRows) {
			swapRows(fieldDefs, selectedRow - 1, selectedRow);
		    }
		    ntOptions.setFields(type, fieldDefs);
		    table.clearSelection();
		    for (int selectedRow : selectedRows) {
			table.addRowSelectionInterval(selectedRow - 1, selectedRow - 1);
		    }
		}
	    }
	}
    }

    /**
     * Moves each selected row down one, working from the bottom. Example: [A, B, C, D] with rows 1
     * and 2 selected swaps 3 and 2, then 2 and 1, giving [A, D, B, C]; the selection then moves to
     * rows 2 and 3.
     */
    private void downButtonActionPerformed(PivotFieldType type, JTable table) {
	int[] selectedRows = table.getSelectedRows();
	int length = selectedRows.length;
	if (length != 0) {
	    Arrays.sort(selectedRows);
	    if (mode == Mode.NTO) {
		int maxIndex = selectedRows[selectedRows.length - 1];
		List<PivotFieldDefinition> fieldDefs = new ArrayList<PivotFieldDefinition>(
				ntOptions.getEntityDefinition().getFieldDefinitions(type));
		if (maxIndex < fieldDefs.size() - 1) {
		    for (int i = length - 1; i >= 0; i--) {
			int selectedRow = selectedRows[i];
			swapRows(fieldDefs, selectedRow + 1, selectedRow);
		    }
		    ntOptions.setFields(type, fieldDefs);
		    table.clearSelection();
		    for (int selectedRow : selectedRows) {
			table.addRowSelectionInterval(selectedRow + 1, selectedRow + 1);
		    }
		}
	    }
	}
    }

    /**
     * Removes the selected definitions from the highest index down and returns each source field,
     * found by its id, to originalFields; fillFieldsTable then sorts it back by name.
     */
    private void removeButtonActionPerformed(PivotFieldType type, JTable table) {
	int[] selectedRows = table.getSelectedRows();
	int length = selectedRows.length;
	if (length != 0) {
	    Arrays.sort(selectedRows);
	    if (mode == Mode.NTO) {
		List<PivotFieldDefinition> fieldDefs = new ArrayList<PivotFieldDefinition>(
				ntOptions.getEntityDefinition().getFieldDefinitions(type));
		for (int i = length - 1; i >= 0; i--) {
		    PivotFieldDefinition fieldDef = fieldDefs.remove(selectedRows[i]);
		    originalFields.add(getField(fieldDef.getOriginalFieldId()));
		}
		ntOptions.setFields(type, fieldDefs);
		fillFieldsTable(originalFields);
	    }
	}
    }

    /**
     * The row, column, value and extra value button handlers only pass their own field type and
     * table to the shared handlers.
     */
    private void rowUpButtonActionPerformed(ActionEvent evt) {
	upButtonActionPerformed(PivotFieldType.ROW, rowsTable);
    }

    private void rowDownButtonActionPerformed(ActionEvent evt) {
	downButtonActionPerformed(PivotFieldType.ROW, rowsTable);
    }

    private void rowRemoveButtonActionPerformed(ActionEvent evt) {
	removeButtonActionPerformed(PivotFieldType.ROW, rowsTable);
    }

    private void columnUpButtonActionPerformed(ActionEvent evt) {
	upButtonActionPerformed(PivotFieldType.COLUMN, columnsTable);
    }

    private void columnDownButtonActionPerformed(ActionEvent evt) {
	downButtonActionPerformed(PivotFieldType.COLUMN, columnsTable);
    }

    private void columnRemoveButtonActionPerformed(ActionEvent evt) {
	removeButtonActionPerformed(PivotFieldType.COLUMN, columnsTable);
    }

    private void valueUpButtonActionPerformed(ActionEvent evt) {
	upButtonActionPerformed(PivotFieldType.VALUE, valuesTable);
    }

    private void valueDownButtonActionPerformed(ActionEvent evt) {
	downButtonActionPerformed(PivotFieldType.VALUE, valuesTable);
    }

    private void valueRemoveButtonActionPerformed(ActionEvent evt) {
	removeButtonActionPerformed(PivotFieldType.VALUE, valuesTable);
    }

    /**
     * Only NTO mode writes the flag; in ENTITY mode setObject has disabled this checkbox.
     */
    private void allowEmptyFieldsCheckBoxActionPerformed(ActionEvent evt) {
	if (mode == Mode.NTO) {
	    boolean selected = allowEmptyFieldsCheckBox.isSelected();
	    ntOptions.setAllowEmptyFields(selected);
	}
    }

    private void extraValueUpButtonActionPerformed(ActionEvent evt) {
	upButtonActionPerformed(PivotFieldType.EXTRA_VALUE, extraValuesTable);
    }

    private void extraValueDownButtonActionPerformed(ActionEvent evt) {
	downButtonActionPerformed(PivotFieldType.EXTRA_VALUE, extraValuesTable);
    }

    private void extraValueRemoveButtonActionPerformed(ActionEvent evt) {
	removeButtonActionPerformed(PivotFieldType.EXTRA_VALUE, extraValuesTable);
    }

    /**
     * Same as the other checkbox, for the show-empty-rows flag.
     */
    private void showEmptyRowsCheckBoxActionPerformed(ActionEvent evt) {
	if (mode == Mode.NTO) {
	    boolean selected = showEmptyRowsCheckBox.isSelected();
	    ntOptions.setShowEmptyRows(selected);
	}
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JCheckBox allowEmptyFieldsCheckBox;
    /**
     * Widgets created in initComponents; getPropertiesMap exposes eight of them to dfcSupport, and
     * the rest are labels, scroll panes and buttons driven by this class's own handlers.
     */
    private JButton asColumnButton;
    private JButton asExtraValueButton;
    private JButton asRowButton;
    private JButton asValueButton;
    private JButton columnDownButton;
    private JButton columnRemoveButton;
    private JButton columnUpButton;
    private JScrollPane columnsScrollPane;
    private JTable columnsTable;
    private JLabel entityLabel;
    private JTextField entityTextField;
    private JButton extraValueDownButton;
    private JButton extraValueRemoveButton;
    private JButton extraValueUpButton;
    private JScrollPane extraValuesScrollPane;
    private JTable extraValuesTable;
    private JScrollPane fieldsScrollPane;
    private JTable fieldsTable;
    private JComboBox originalEntityComboBox;
    private JLabel originalEntityLabel;
    private JButton rowDownButton;
    private JButton rowRemoveButton;
    private JButton rowUpButton;
    private JScrollPane rowsScrollPane;
    private JTable rowsTable;
    private JCheckBox showEmptyRowsCheckBox;
    private JButton valueDownButton;
    private JButton valueRemoveButton;
    private JButton valueUpButton;
    private JScrollPane valuesScrollPane;
    private JTable valuesTable;
    // End of variables declaration//GEN-END:variables
}

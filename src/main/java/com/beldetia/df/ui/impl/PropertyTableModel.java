package com.beldetia.df.ui.impl;

import com.google.common.collect.Maps;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.util.ExtraDFItemProperty;

import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

import org.openide.util.NbBundle;

/**
 * A read-only table model listing extra properties of a DF item: one row per
 * property, with its display name and display value.
 */
final class PropertyTableModel<I extends DFItem> extends AbstractTableModel {

    private static final Logger LOG = Logger.getLogger(PropertyTableModel.class.getName());
    private static final long serialVersionUID = 1L;

    // The LinkedHashMap keeps the ordering of the elements (equal to the way we put them in)
    private final Map<ExtraDFItemProperty<I, ?>, Object> container = Maps.newLinkedHashMap();

    /**
     * Re-putting an existing property keeps its row position, since LinkedHashMap keeps the first
     * insertion order. Each put fires a full data change.
     */
    public <T> void put(ExtraDFItemProperty<I, T> property, T value) {
        container.put(property, value);
        fireTableDataChanged();
    }

    /*
     * Updates the model using the given serialized value, raise exception if parsing goes wrong -
     * but it won't add the property to the container in that case.
     */
    public <T> void putParsedProperty(ExtraDFItemProperty<I, T> property, I item, String serializedValue) {
        // parse runs before put, so if parsing throws, the model is left unchanged.
        T parsedValue = (T) property.parse(item, serializedValue);
        put(property, parsedValue);
    }

    public <T> T get(ExtraDFItemProperty<I, T> property) {
        // The unchecked cast holds as long as values enter only through put or putParsedProperty,
        // which tie the value type to the property's type.
        return (T) container.get(property);
    }

    /**
     * Generic per entry, so each value is handed over together with its property's own type.
     */
    public interface EntryCallback<I extends DFItem> {

        <T> void onEntry(ExtraDFItemProperty<I, T> property, T value);
    }

    public void foreach(EntryCallback<I> callback) {
        for (Map.Entry<ExtraDFItemProperty<I, ?>, Object> entry : container.entrySet()) {
            // Widening to Object lets the stored value pass through without a cast per entry.
            ExtraDFItemProperty<I, Object> key = (ExtraDFItemProperty<I, Object>) entry.getKey();
            callback.onEntry(key, entry.getValue());
        }
    }

    public void clear() {
        container.clear();
    }

    @Override
    public int getRowCount() {
        return container.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    /*
     * Gives back the n'th property by iterating through the Map's key set.
     */
    public ExtraDFItemProperty<I, ?> getNthProperty(int rowIndex) {
        // Slow element get by index method using an iterator.
        final Iterator<ExtraDFItemProperty<I, ?>> iterator = container.keySet().iterator();

        // Linear walk: row n takes n+1 iterator steps, so each getValueAt costs time proportional
        // to the row index. Rows out of range, negative ones included, log a warning and return
        // null.
        for (int i = 0; i < getRowCount(); ++i) {
            final ExtraDFItemProperty<I, ?> property = iterator.next();
            if (i == rowIndex) {
                return property;
            }
        }

        LOG.log(Level.WARNING, "Requested rowIndex{0} which is not present,", rowIndex);
        return null;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        final ExtraDFItemProperty<I, ?> property = getNthProperty(rowIndex);

        // A missing row shows as an empty cell instead of throwing.
        if (property == null) {
            return null;
        }

        // Column 0 shows the display name; any other index shows the display value.
        if (columnIndex == 0) {
            return property.getDisplayName();
        } else {
            return getDisplayValue(property);
        }
    }

    private <T> String getDisplayValue(ExtraDFItemProperty<I, T> property) {
        return property.getDisplayValue(get(property));
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // The model is read-only.
        throw new UnsupportedOperationException();
    }

    /*
     * Retrieves the name of the column with the specified index in the view.
     */
    @Override
    public String getColumnName(int column) {
        // Column 0 takes the name heading and every other index the value heading.
        return NbBundle.getMessage(PropertyTableModel.class, column == 0
                ? "ExtraAttributesTab.button.column.name"
                : "ExtraAttributesTab.button.column.value");
    }

    /*
     * Returns true if the cell at rowIndex and columnIndex is editable. Otherwise, setValueAt on the
     * cell will not change the value of that cell.
     *
     * @return false, since modifications are disabled
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    /*
     * Returns <code>String.class</code>; both columns show display strings.
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }

}

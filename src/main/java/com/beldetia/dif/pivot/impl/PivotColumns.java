/*
 * Derives the column labels of a pivot from its source rows. compute reads each row's row-field
 * and column-field values as key lists. Rows with any null key are skipped unless empty fields are
 * allowed. The distinct column-key lists are collected in a TreeMap, sorted field by field by each
 * field's Order, and the labels come out in that sorted order, each made by joining its values
 * with ", ".
 */
package com.beldetia.dif.pivot.impl;

import com.beldetia.dif.pivot.api.dto.PivotEntityDefinition;
import com.beldetia.dif.pivot.api.dto.PivotFieldDefinition;
import com.beldetia.dif.pivot.api.dto.PivotFieldType;
import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The columns of a pivot: one per distinct combination of the column fields' values in the rows of
 * its source, labelled with those values.
 */
public final class PivotColumns {

    private PivotColumns() {
    }

    /**
     * @param source the source rows, each a map of source field ids to values
     * @return the labels of the columns, in the order of the column fields
     */
    public static List<String> compute(PivotEntityDefinition def, List<Map<String, Object>> source) {
        List<PivotFieldDefinition> rowDefs = def.getFieldDefinitions(PivotFieldType.ROW);
        List<PivotFieldDefinition> columnDefs = def.getFieldDefinitions(PivotFieldType.COLUMN);
        // The TreeMap both removes duplicate combinations and sorts them; keys the comparator
        // ranks equal share one entry, and the later label replaces the earlier one.
        Map<List<Object>, String> labels = new TreeMap<>(order(columnDefs));
        for (Map<String, Object> s : source) {
            List<Object> rowKeys = valuesOf(s, rowDefs);
            List<Object> columnKeys = valuesOf(s, columnDefs);
            // Row keys are only checked for nulls. When empty fields are not allowed, a source row
            // with an empty row value adds no column, even if its column values are all filled.
            if (def.isAllowEmptyFields() || !(rowKeys.contains(null) || columnKeys.contains(null))) {
                // Example: column fields Year (ASC) and Site (DESC), with rows (2020,B), (2020,A)
                // and (2019,A), give the labels "2019, A", "2020, B", "2020, A".
                labels.put(columnKeys, label(columnKeys));
            }
        }
        return new ArrayList<>(labels.values());
    }

    /** The values of the column fields shown as one text. */
    private static String label(List<Object> columnKeys) {
        List<String> texts = new ArrayList<>();
        for (Object o : columnKeys) {
            // A null value shows as empty text, so the keys (null, "A") are labelled ", A".
            texts.add(o == null ? "" : o.toString());
        }
        return Joiner.on(", ").join(texts);
    }

    private static List<Object> valuesOf(Map<String, Object> sourceRow, List<PivotFieldDefinition> defs) {
        List<Object> values = new ArrayList<>();
        for (PivotFieldDefinition d : defs) {
            values.add(sourceRow.get(d.getOriginalFieldId()));
        }
        return values;
    }

    /** Compares the values in the order of each field, empty values first. */
    private static Comparator<List<Object>> order(final List<PivotFieldDefinition> defs) {
        return (a, b) -> {
            for (int i = 0; i < defs.size(); i++) {
                int c = compare(a.get(i), b.get(i));
                if (c != 0) {
                    return defs.get(i).getOrder() == PivotFieldDefinition.Order.DESC ? -c : c;
                }
            }
            return 0;
        };
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            // Null sorts before any value, and DESC in the comparator above reverses this, putting
            // nulls last.
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        // The values of one field must be Comparable with each other; mixed types would throw
        // ClassCastException here.
        return ((Comparable<Object>) a).compareTo(b);
    }
}

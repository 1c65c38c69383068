package com.beldetia.dif.pivot.impl;

import com.beldetia.dif.pivot.api.dto.PivotEntityDefinition;
import com.beldetia.dif.pivot.api.dto.PivotFieldDefinition;
import com.beldetia.dif.pivot.api.dto.PivotFieldType;
import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * The rows of a pivot computed from the rows of its source: one row per distinct combination of
 * the row fields' values; one column per distinct combination of the column fields' values, in
 * which each value field is aggregated; the extra value fields aggregated over the whole row.
 */
public final class PivotRows {

    private final List<String> columns;
    private final List<Row> rows;

    private PivotRows(List<String> columns, List<Row> rows) {
        this.columns = columns;
        this.rows = rows;
    }

    /** The labels of the columns, in their order. */
    public List<String> getColumns() {
        return columns;
    }

    public List<Row> getRows() {
        return rows;
    }

    /** One pivot row. */
    public static final class Row {

        private final List<Object> keys;
        private final Map<String, Object[]> cells = new HashMap<>();
        private final Object[] extras;

        Row(List<Object> keys, Object[] extras) {
            this.keys = keys;
            this.extras = extras;
        }

        /** The values of the row fields. */
        public List<Object> getKeys() {
            return keys;
        }

        /**
         * @return the aggregate of the value field (by its index) in the column, or null
         */
        public Object getValue(String column, int valueIndex) {
            Object[] values = cells.get(column);
            return values == null ? null : values[valueIndex];
        }

        /** The aggregates of the extra value fields. */
        public Object[] getExtras() {
            return extras;
        }
    }

    /**
     * @param source the source rows, each a map of source field ids to values
     */
    public static PivotRows compute(PivotEntityDefinition def, List<Map<String, Object>> source) {
        List<PivotFieldDefinition> rowDefs = def.getFieldDefinitions(PivotFieldType.ROW);
        List<PivotFieldDefinition> columnDefs = def.getFieldDefinitions(PivotFieldType.COLUMN);
        List<PivotFieldDefinition> valueDefs = def.getFieldDefinitions(PivotFieldType.VALUE);
        List<PivotFieldDefinition> extraDefs = def.getFieldDefinitions(PivotFieldType.EXTRA_VALUE);
        // row keys -> column keys -> the values of each value field; row keys -> extra values
        Map<List<Object>, Map<List<Object>, List<List<Object>>>> cells = new TreeMap<>(order(rowDefs));
        Map<List<Object>, List<List<Object>>> extras = new HashMap<>();
        Map<List<Object>, String> columnLabels = new TreeMap<>(order(columnDefs));
        for (Map<String, Object> s : source) {
            List<Object> rowKeys = valuesOf(s, rowDefs);
            List<Object> columnKeys = valuesOf(s, columnDefs);
            if (!def.isAllowEmptyFields() && (rowKeys.contains(null) || columnKeys.contains(null))) {
                continue;
            }
            columnLabels.put(columnKeys, label(columnKeys));
            add(cells.computeIfAbsent(rowKeys, k -> new HashMap<>()).computeIfAbsent(columnKeys, k -> lists(valueDefs.size())),
                    valuesOf(s, valueDefs));
            add(extras.computeIfAbsent(rowKeys, k -> lists(extraDefs.size())), valuesOf(s, extraDefs));
        }
        List<Row> rows = new ArrayList<>();
        for (Map.Entry<List<Object>, Map<List<Object>, List<List<Object>>>> e : cells.entrySet()) {
            Row row = new Row(e.getKey(), aggregate(extraDefs, extras.get(e.getKey())));
            boolean hasValue = false;
            for (Map.Entry<List<Object>, List<List<Object>>> cell : e.getValue().entrySet()) {
                row.cells.put(columnLabels.get(cell.getKey()), aggregate(valueDefs, cell.getValue()));
                hasValue |= cell.getValue().stream().anyMatch(values -> values.stream().anyMatch(Objects::nonNull));
            }
            if (hasValue || def.isShowEmptyRows()) {
                rows.add(row);
            }
        }
        return new PivotRows(new ArrayList<>(columnLabels.values()), rows);
    }

    /** The values of the column fields shown as one text. */
    private static String label(List<Object> columnKeys) {
        List<String> texts = new ArrayList<>();
        for (Object o : columnKeys) {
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

    private static List<List<Object>> lists(int count) {
        List<List<Object>> lists = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            lists.add(new ArrayList<>());
        }
        return lists;
    }

    private static void add(List<List<Object>> lists, List<Object> values) {
        for (int i = 0; i < values.size(); i++) {
            lists.get(i).add(values.get(i));
        }
    }

    private static Object[] aggregate(List<PivotFieldDefinition> defs, List<List<Object>> values) {
        Object[] result = new Object[defs.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = aggregate(defs.get(i).getAggregation(), values.get(i));
        }
        return result;
    }

    /** The aggregate of the values; empty values are left out. */
    static Object aggregate(PivotFieldDefinition.Aggregation aggregation, List<Object> values) {
        List<Object> present = new ArrayList<>();
        for (Object v : values) {
            if (v != null) {
                present.add(v);
            }
        }
        if (aggregation == PivotFieldDefinition.Aggregation.COUNT) {
            return present.size();
        }
        if (present.isEmpty()) {
            return null;
        }
        switch (aggregation) {
            case SUM:
                return sum(present);
            case MIN:
                return present.stream().min(PivotRows::compare).get();
            case MAX:
                return present.stream().max(PivotRows::compare).get();
            default:
                return present.get(0);
        }
    }

    private static Number sum(List<Object> numbers) {
        long integral = 0;
        double real = 0;
        boolean isIntegral = true;
        for (Object o : numbers) {
            Number n = (Number) o;
            isIntegral &= n instanceof Integer || n instanceof Long;
            integral += n.longValue();
            real += n.doubleValue();
        }
        return isIntegral ? (Number) integral : (Number) real;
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
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}

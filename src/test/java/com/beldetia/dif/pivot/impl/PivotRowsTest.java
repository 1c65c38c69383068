package com.beldetia.dif.pivot.impl;

import com.beldetia.dif.pivot.api.dto.PivotEntityDefinition;
import com.beldetia.dif.pivot.api.dto.PivotFieldDefinition;
import com.beldetia.dif.pivot.api.dto.PivotFieldDefinition.Aggregation;
import com.beldetia.dif.pivot.api.dto.PivotFieldDefinition.Order;
import com.beldetia.dif.pivot.api.dto.PivotFieldType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PivotRowsTest {

    private static PivotEntityDefinition definition(Order rowOrder, Aggregation... values) {
        PivotEntityDefinition def = new PivotEntityDefinition();
        def.setFieldDefinitions(PivotFieldType.ROW, Collections.singletonList(new PivotFieldDefinition("r", rowOrder, null)));
        def.setFieldDefinitions(PivotFieldType.COLUMN, Collections.singletonList(new PivotFieldDefinition("c", Order.ASC, null)));
        List<PivotFieldDefinition> defs = new ArrayList<>();
        for (Aggregation a : values) {
            defs.add(new PivotFieldDefinition("v", Order.ASC, a));
        }
        def.setFieldDefinitions(PivotFieldType.VALUE, defs);
        return def;
    }

    private static List<Map<String, Object>> source(Object[]... rows) {
        List<Map<String, Object>> source = new ArrayList<>();
        for (Object[] r : rows) {
            Map<String, Object> m = new HashMap<>();
            m.put("r", r[0]);
            m.put("c", r[1]);
            m.put("v", r[2]);
            source.add(m);
        }
        return source;
    }

    @Test
    void eachCellIsAggregatedAndRowsAndColumnsFollowTheirOrder() {
        PivotRows p = PivotRows.compute(definition(Order.DESC, Aggregation.SUM, Aggregation.COUNT, Aggregation.MIN,
                Aggregation.MAX, Aggregation.NONE), source(new Object[]{"a", 2, 3}, new Object[]{"a", 2, 2},
                new Object[]{"a", 10, null}, new Object[]{"b", 2, 5}));
        assertEquals(Arrays.asList("2", "10"), p.getColumns());
        assertEquals(Arrays.asList("b", "a"), Arrays.asList(p.getRows().get(0).getKeys().get(0), p.getRows().get(1).getKeys().get(0)));
        PivotRows.Row a = p.getRows().get(1);
        assertEquals(Arrays.asList(5L, 2, 2, 3, 3), Arrays.asList(a.getValue("2", 0), a.getValue("2", 1), a.getValue("2", 2),
                a.getValue("2", 3), a.getValue("2", 4)));
        assertEquals(Arrays.asList(null, 0), Arrays.asList(a.getValue("10", 0), a.getValue("10", 1)));
        assertNull(p.getRows().get(0).getValue("10", 1));
        assertEquals(3.5, PivotRows.aggregate(Aggregation.SUM, Arrays.asList(1.5, null, 2)));
    }

    @Test
    void emptyKeysAndRowsWithoutValuesShowOnlyWhenAllowed() {
        PivotEntityDefinition def = definition(Order.ASC, Aggregation.SUM);
        List<Map<String, Object>> source = source(new Object[]{"a", 1, null}, new Object[]{null, 1, 4}, new Object[]{"b", null, 1});
        assertTrue(PivotRows.compute(def, source).getRows().isEmpty());
        def.setAllowEmptyFields(true);
        assertEquals(2, PivotRows.compute(def, source).getRows().size());
        def.setShowEmptyRows(true);
        PivotRows p = PivotRows.compute(def, source);
        assertEquals(Arrays.asList(null, "a", "b"), Arrays.asList(p.getRows().get(0).getKeys().get(0),
                p.getRows().get(1).getKeys().get(0), p.getRows().get(2).getKeys().get(0)));
        assertEquals(Arrays.asList("", "1"), p.getColumns());
        assertEquals(4L, p.getRows().get(0).getValue("1", 0));
    }
}

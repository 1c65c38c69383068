/*
 * Tests PivotColumns.compute, which takes a definition with one row field and one column field and
 * returns the distinct column keys of the source rows, as strings, ordered by the column field's
 * order.
 */
package com.beldetia.dif.pivot.impl;

import com.beldetia.dif.pivot.api.dto.PivotEntityDefinition;
import com.beldetia.dif.pivot.api.dto.PivotFieldDefinition;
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

class PivotColumnsTest {

    @Test
    void columnsFollowTheirOrderAndEmptyKeysCountOnlyWhenAllowed() {
        PivotEntityDefinition def = new PivotEntityDefinition();
        def.setFieldDefinitions(PivotFieldType.ROW, Collections.singletonList(new PivotFieldDefinition("r", Order.ASC, null)));
        def.setFieldDefinitions(PivotFieldType.COLUMN, Collections.singletonList(new PivotFieldDefinition("c", Order.DESC, null)));
        List<Map<String, Object>> source = new ArrayList<>();
        // There are five rows: "a"/2 occurs twice, one row has a null row value and one has a null
        // column value.
        for (Object[] r : new Object[][]{{"a", 2}, {"b", 10}, {"a", 2}, {null, 5}, {"b", null}}) {
            Map<String, Object> m = new HashMap<>();
            m.put("r", r[0]);
            m.put("c", r[1]);
            source.add(m);
        }
        // Rows with a null row or column value are dropped, and the duplicate 2 appears once.
        // Under DESC, "10" comes before "2", so the keys are ordered as numbers, not as text.
        assertEquals(Arrays.asList("10", "2"), PivotColumns.compute(def, source));
        def.setAllowEmptyFields(true);
        // When empty fields are allowed, the 5 from the row with no row value is kept. The null
        // column value becomes an empty key and sorts last.
        assertEquals(Arrays.asList("10", "5", "2", ""), PivotColumns.compute(def, source));
    }
}

/*
 * Tests NewWSEntityNTO.parseConfig, which reads one "name: type" per line, trims names,
 * upper-cases types and skips blank lines. A bad line, an unknown type, a repeated name or a
 * config with no field throws IllegalArgumentException with a telling message.
 */
package com.beldetia.dif.ws.impl.entity;

import com.beldetia.dif.ws.api.dto.WSFieldDefinition;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class NewWSEntityNTOTest {

    private static String error(String config) {
        return assertThrows(IllegalArgumentException.class, () -> NewWSEntityNTO.parseConfig(config)).getMessage();
    }

    @Test
    void configNamesOneFieldPerLineAndTellsWhatIsWrong() {
        List<WSFieldDefinition> defs = NewWSEntityNTO.parseConfig(" id : integer \n\nTaken: DATETIME");
        assertEquals("id", defs.get(0).getName());
        assertEquals("INTEGER", defs.get(0).getType());
        assertEquals("DATETIME", defs.get(1).getType());
        assertTrue(error("a: TEXT\nb TEXT").startsWith("Line 2 "));
        assertTrue(error("a: STRUCTURE").startsWith("Line 1 "));
        // Names are compared ignoring case, so "a" and "A" count as the same field.
        assertTrue(error("a: TEXT\nA: FLOAT").contains("field A twice"));
        assertTrue(error(" \n").contains("names no field"));
    }
}

package com.im.ijc.scripting.api;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ScriptTest {

    @Test
    void validateReportsCompileErrors() {
        assertFalse(Script.newInstance("def x = field\nreturn [x, 2]", "Pick list script").validate().isPresent());
        String errors = Script.newInstance("def x = (1 + ", "Pick list script").validate().orNull();
        assertNotNull(errors);
        assertTrue(errors.contains("Pick list script: 1: Unexpected input"), errors);
    }
}

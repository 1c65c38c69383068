/*
 * Checks that View.load turns blank input into a view with no widgets, and throws IOException for
 * an unknown widget, a root other than view, and unclosed markup.
 */
package com.beldetia.ijc.form.api;

import java.io.IOException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ViewTest {

    @Test
    void onlyViewDefinitionsLoad() throws Exception {
        assertTrue(View.load("  ").getWidgets().isEmpty());
        assertThrows(IOException.class, () -> View.load("<view><slider/></view>"));
        assertThrows(IOException.class, () -> View.load("<form/>"));
        assertThrows(IOException.class, () -> View.load("<view>"));
    }
}

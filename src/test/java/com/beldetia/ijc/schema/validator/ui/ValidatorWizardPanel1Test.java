/*
 * Checks that the validator wizard's first panel is valid only when the file name in its visual
 * component names an existing file: a missing path leaves it invalid, and a newly created empty
 * file makes it valid.
 */
package com.beldetia.ijc.schema.validator.ui;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.util.actions.SystemAction;

import static org.junit.jupiter.api.Assertions.*;

class ValidatorWizardPanel1Test {

    @Test
    void nextNeedsAnExistingFile(@TempDir File dir) throws Exception {
        ValidatorWizardPanel1 panel = new ValidatorWizardPanel1(SystemAction.get(SchemaValidatorAction.class));
        ValidatorVisualPanel1 component = (ValidatorVisualPanel1) panel.getComponent();
        component.setFileName(new File(dir, "nosuch.ijs").getPath());
        assertFalse(panel.isValid());
        File ijs = new File(dir, "schema.ijs");
        assertTrue(ijs.createNewFile());
        component.setFileName(ijs.getPath());
        assertTrue(panel.isValid());
    }
}

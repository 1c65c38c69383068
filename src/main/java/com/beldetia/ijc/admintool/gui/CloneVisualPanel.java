/*
 * Supplies the clone page's caption for the new-name field and its page title, and reuses the
 * shared schema-name form.
 */
package com.beldetia.ijc.admintool.gui;

import org.openide.util.NbBundle;

/**
 * Wizard page of the clone operation: the schema to copy and the name of the copy.
 */
public final class CloneVisualPanel extends SchemaNameVisualPanel {

    public CloneVisualPanel(CloneWizardPanel panel) {
        // Every edit of the new name calls the wizard step's fireChangeEvent, so the step can
        // check its validity again.
        super(NbBundle.getMessage(CloneVisualPanel.class, "CloneVisualPanel.targetLabel.text"), panel::fireChangeEvent);
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(CloneVisualPanel.class, "CloneVisualPanel.name");
    }
}

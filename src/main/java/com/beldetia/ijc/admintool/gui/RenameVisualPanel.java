/*
 * Supplies the rename page's caption for the new-name field and its page title, and reuses the
 * shared schema-name form.
 */
package com.beldetia.ijc.admintool.gui;

import org.openide.util.NbBundle;

/**
 * Wizard page of the rename operation: the schema and its new name.
 */
public final class RenameVisualPanel extends SchemaNameVisualPanel {

    public RenameVisualPanel(RenameWizardPanel panel) {
        // Every edit of the new name calls the rename step's fireChangeEvent, so the step can
        // recheck its validity.
        super(NbBundle.getMessage(RenameVisualPanel.class, "RenameVisualPanel.targetLabel.text"), panel::fireChangeEvent);
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(RenameVisualPanel.class, "RenameVisualPanel.name");
    }
}

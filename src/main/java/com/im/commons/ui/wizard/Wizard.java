/*
 * Wraps a WizardDescriptor built on a page iterator. createDialog must run before showDialog,
 * which only makes the stored dialog visible. putProperty stores values that the pages can read
 * from the descriptor.
 */
package com.im.commons.ui.wizard;

import java.awt.Dialog;
import java.text.MessageFormat;

import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;

/**
 * A wizard shown in a dialog: the pages of its iterator, with properties shared by the pages.
 */
public final class Wizard {

    private final WizardDescriptor descriptor;
    private Dialog dialog;

    public Wizard(WizardIterator iterator) {
        descriptor = new WizardDescriptor(iterator);
    }

    /** Makes the dialog of the wizard, laid out and sized. */
    public Dialog createDialog(String title) {
        // The "{0}" format makes the dialog title exactly the given text.
        descriptor.setTitleFormat(new MessageFormat("{0}"));
        descriptor.setTitle(title);
        dialog = DialogDisplayer.getDefault().createDialog(descriptor);
        // Sizes the dialog to its content's preferred size before it is shown.
        dialog.pack();
        return dialog;
    }

    public void putProperty(String name, Object value) {
        descriptor.putProperty(name, value);
    }

    /** Shows the dialog made by {@link #createDialog(String)}. */
    public void showDialog() {
        dialog.setVisible(true);
    }
}

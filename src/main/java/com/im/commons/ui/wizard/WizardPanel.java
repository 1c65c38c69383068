/*
 * Base for wizard pages: a page is valid unless a subclass says otherwise, and it relays change
 * events to listeners such as the wizard descriptor.
 */
package com.im.commons.ui.wizard;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;

/**
 * A page of a {@link Wizard}; it tells its listeners when its validity may have changed.
 */
public abstract class WizardPanel implements WizardDescriptor.Panel<WizardDescriptor> {

    private final ChangeSupport changeSupport = new ChangeSupport(this);

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public boolean isValid() {
        // Pages that check their input override this; the wizard reads it to enable moving on.
        return true;
    }

    @Override
    public void addChangeListener(ChangeListener l) {
        changeSupport.addChangeListener(l);
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        changeSupport.removeChangeListener(l);
    }

    /**
     * Subclasses call this after an edit, so that listeners read isValid again.
     */
    public void fireChangeEvent() {
        changeSupport.fireChange();
    }
}

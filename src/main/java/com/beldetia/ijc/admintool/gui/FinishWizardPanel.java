package com.beldetia.ijc.admintool.gui;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;

/**
 * Last wizard step, where the operations are run; always valid.
 */
public class FinishWizardPanel implements WizardDescriptor.Panel<WizardDescriptor> {

    private FinishVisualPanel component;

    @Override
    public FinishVisualPanel getComponent() {
        if (component == null) {
            component = new FinishVisualPanel();
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        return new HelpCtx("adminTool_manual");
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void addChangeListener(ChangeListener l) {
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
    }

    @Override
    public void readSettings(WizardDescriptor wiz) {
    }

    @Override
    public void storeSettings(WizardDescriptor wiz) {
    }
}

/*
 * Gives the wizard its last page, created lazily, with the general manual as its help topic.
 */
package com.beldetia.ijc.admintool.gui;

import com.im.commons.ui.wizard.WizardPanel;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;

/**
 * Last wizard step, where the operations are run; always valid.
 */
public class FinishWizardPanel extends WizardPanel {

    /**
     * Created on the first getComponent call and reused afterwards, so every call returns the same
     * page.
     */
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

    /**
     * Keeps no values in the wizard descriptor; readSettings and storeSettings both do nothing.
     */
    @Override
    public void readSettings(WizardDescriptor wiz) {
    }

    @Override
    public void storeSettings(WizardDescriptor wiz) {
    }
}

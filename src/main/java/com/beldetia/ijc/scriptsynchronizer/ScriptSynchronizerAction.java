/*
 * Menu action that opens the script synchronizer panel in a dialog. performAction checks that it
 * runs on the event dispatch thread, and asynchronous returns false so the action is not moved off
 * that thread.
 */
package com.beldetia.ijc.scriptsynchronizer;

import com.beldetia.ijc.scriptsynchronizer.ui.SynchMainPanel;
import com.im.commons.ui.UIUtilities;

import java.awt.Dialog;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

public final class ScriptSynchronizerAction extends CallableSystemAction {

    @Override
    public void performAction() {
        UIUtilities.checkEDT();
        // The third argument, false, makes the dialog non-modal, and the empty options array shows
        // no standard buttons.
        DialogDescriptor descriptor = new DialogDescriptor(new SynchMainPanel(),
                NbBundle.getMessage(ScriptSynchronizerAction.class, "ScriptSynchronizer_Title"),
                false,
                new Object[]{},
                null,
                DialogDescriptor.DEFAULT_ALIGN,
                null,
                null);
        Dialog dlg = null;
        try {
            DialogDisplayer ds = DialogDisplayer.getDefault();
            Dialog dialog = ds.createDialog(descriptor);
            // The dialog is fixed in size and returns control as soon as it is shown, since it is
            // non-modal.
            dialog.setResizable(false);
            dialog.setVisible(true);
        } finally {
            if (dlg != null) {
                dlg.dispose();
            }
        }
    }

    @Override
    protected boolean asynchronous() {
        return false;
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(ScriptSynchronizerAction.class, "CTL_ScriptSynchronizer");
    }

    @Override
    protected String iconResource() {
        return "com/beldetia/ijc/scriptsynchronizer/ui/images/disk_silver_sync-2.png";
    }

    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
    
}

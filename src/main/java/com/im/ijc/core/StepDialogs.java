/*
 * Shows each step of opening a schema to the user. A GenericMessageStateOpts step is only shown as
 * a message. Any other step is shown in a dialog built from its customizer, and opening goes on
 * only if the user presses OK.
 */
package com.im.ijc.core;

import com.im.commons.ui.beans.BeanUtils;
import com.im.df.impl.db.sprovider.DBSchemaProviderImpl;
import com.im.df.impl.db.sprovider.GenericMessageStateOpts;

import javax.swing.JComponent;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;

/**
 * Shows each step of opening a schema in a dialog with its customizer.
 */
final class StepDialogs implements DBSchemaProviderImpl.StepUI {

    @Override
    public boolean show(Object options) {
        if (options instanceof GenericMessageStateOpts) {
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(((GenericMessageStateOpts) options).getMessage()));
            // A plain message always lets opening continue.
            return true;
        }
        JComponent customizer = BeanUtils.findUICustomizer(options, true);
        if (customizer == null) {
            // Every other step must have a customizer found by BeanUtils, or opening fails with
            // this exception.
            throw new IllegalStateException("No customizer of " + options.getClass().getName());
        }
        DialogDescriptor dd = new DialogDescriptor(customizer, NbBundle.getMessage(StepDialogs.class, "TITLE_OpenSchema"));
        // Any close but OK, such as Cancel, returns false, and SchemaOpener then stops opening.
        return DialogDisplayer.getDefault().notify(dd) == DialogDescriptor.OK_OPTION;
    }
}

/*
 * Serves as the program's DialogDisplayer service. It wraps a NetBeans fallback displayer, sends
 * dialog descriptors through createDialog and a shown dialog, and passes everything else to the
 * fallback.
 */
package com.im.ijc.core;

import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.Constructor;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.lookup.ServiceProvider;

/**
 * The dialogs of the program: the NetBeans fallback, except that a dialog descriptor, and so a
 * wizard, is shown through createDialog. The fallback's notify closes the dialog on every button,
 * while createDialog keeps it open on the buttons that are not closing options and passes their
 * actions to the descriptor's listener.
 */
@ServiceProvider(service = DialogDisplayer.class)
public final class DialogDisplayerImpl extends DialogDisplayer {

    private final DialogDisplayer fallback;

    public DialogDisplayerImpl() throws ReflectiveOperationException {
        // The fallback is the nested Trivial class of DialogDisplayer, built by reflection. If the
        // class or its constructor is missing, the reflective exception stops construction.
        Constructor<?> c = Class.forName("org.openide.DialogDisplayer$Trivial").getDeclaredConstructor();
        c.setAccessible(true);
        fallback = (DialogDisplayer) c.newInstance();
    }

    @Override
    public Object notify(NotifyDescriptor descriptor) {
        // Plain notify descriptors, and all descriptors in a headless environment where no window
        // can be shown, stay with the fallback.
        if (!(descriptor instanceof DialogDescriptor) || GraphicsEnvironment.isHeadless()) {
            return fallback.notify(descriptor);
        }
        Dialog dialog = createDialog((DialogDescriptor) descriptor);
        // Only a modal descriptor, like the ones ExplorerActions builds, makes this call block
        // until the dialog closes, so that the value read next is the button that was pressed.
        dialog.setVisible(true);
        Object value = descriptor.getValue();
        // A dialog closed without pressing a button leaves the value null. It is reported as
        // CLOSED_OPTION, so callers comparing with their own OK button see no OK.
        return value == null ? NotifyDescriptor.CLOSED_OPTION : value;
    }

    @Override
    public Dialog createDialog(DialogDescriptor descriptor) {
        return fallback.createDialog(descriptor);
    }
}

/*
 * Runs the "New ..." and "Properties..." dialogs of the schema explorer. Each dialog is a
 * DialogDescriptor around the object's customizer, with its own OK button. followValidity keeps
 * that button enabled only while the customizer, or the AbstractNTO options object, is valid, and
 * shows the error message in the notification line. After OK, newItem obtains a lock, applies the
 * customizer's changes and creates the item in a default environment, and releases both in all
 * cases. properties applies changes without a lock of its own, and calls cancelChanges when the
 * dialog is not confirmed.
 */
package com.im.ijc.core;

import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLock;
import com.im.commons.progress.DFLockable;
import com.im.commons.progress.EnvUtils;
import com.im.commons.ui.Dialogs;
import com.im.commons.ui.beans.BeanUtils;
import com.im.commons.ui.beans.DFCustomizer;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.ddl.DFItems;
import com.im.df.api.ddl.DFSchema;
import com.im.df.api.support.DFNewType;
import com.im.df.api.util.DIFUtilities;
import com.im.df.impl.db.AbstractNTO;

import java.beans.Customizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComponent;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotificationLineSupport;
import org.openide.util.NbBundle;

/**
 * "New ..." on a container and "Properties..." on an item: the customizer in a dialog whose OK
 * follows the customizer's validity.
 */
final class ExplorerActions {

    /**
     * Failures are logged at INFO with their stack trace, while the user sees only the localized
     * message in an error dialog.
     */
    private static final Logger LOG = Logger.getLogger(ExplorerActions.class.getName());

    private ExplorerActions() {
    }

    /**
     * Looks the key up in the bundle of this class's package, and formats the arguments into the
     * message.
     */
    private static String msg(String key, Object... args) {
        return NbBundle.getMessage(ExplorerActions.class, key, args);
    }

    /**
     * Shows the customizer of the new type's options; OK applies the customizer's changes, when
     * it has any, and creates the item under the container's lock.
     */
    static void newItem(DFItem owner, DFItems<?> container, DFNewType<?> type) {
        NewItemHost host = new NewItemHost(container);
        // A type whose options have no UI customizer gets an error dialog, and nothing is created.
        if (!host.show(type)) {
            Dialogs.showError(msg("MSG_NoCustomizer", type.getName()));
            return;
        }
        // Identity comparison with the host's own button. Cancel, closing the window and any other
        // value all end here without changes.
        if (DialogDisplayer.getDefault().notify(host.dd) != host.ok) {
            return;
        }
        // Read after the dialog, not taken from the parameter, because the customizer may have
        // switched the host to another new type while the dialog was open.
        DFNewType<?> newType = host.newType;
        JComponent customizer = host.customizer;
        // Data tree items and schema scripts are locked with the schema's user lockable.
        // Everything else is locked with the owner's own lockable.
        DFLockable lockable = isUserItems(owner, container) ? owner.getSchema().getUserLockable() : DIFUtilities.getLockable(owner);
        String reason = msg("LOCK_New", newType.getName());
        try {
            // Obtaining the lock is inside the try, so a RuntimeException here is reported like a
            // failed creation. The finally below is then not reached, and there is no lock to
            // release.
            DFLock lock = lockable.obtainLock(reason);
            DFEnvironmentRW env = EnvUtils.createDefaultEnvironmentRW(lock, reason, false);
            try {
                // Edits are applied before create, so the new item is built from the changed
                // options. An unmodified customizer is left alone.
                if (customizer instanceof DFCustomizer && ((DFCustomizer) customizer).isModified()) {
                    ((DFCustomizer) customizer).applyChanges(env);
                }
                newType.create(env);
            } finally {
                // The feedback is finished and the lock released even when applying or creating
                // throws, in that order.
                env.getFeedback().finish();
                lock.release();
            }
        } catch (RuntimeException ex) {
            LOG.log(Level.INFO, "Cannot create " + newType.getName(), ex);
            Dialogs.showError(msg("MSG_CannotCreate", newType.getName(), ex.getLocalizedMessage()));
        }
    }

    /**
     * The dialog of a new item. A customizer may ask it to show another new type of the container
     * instead: the customizer gets this host under the client property "switchCustomizer" and each
     * new type of the container under "switchCustomizer" followed by the simple name of the new
     * type's class, and calls {@link #switchCustomizer(Object)} with one of them.
     */
    public static final class NewItemHost {

        /**
         * Only used to offer the container's other new types to the customizer.
         */
        private final DFItems<?> container;
        /**
         * One button for the life of the host, so that the identity check in newItem still matches
         * after a customizer switch.
         */
        private final JButton ok = new JButton(msg("LBL_OK"));
        /**
         * Null until the first show. Later shows reuse the same descriptor, so the open dialog is
         * updated instead of replaced.
         */
        private DialogDescriptor dd;
        private DFNewType<?> newType;
        private JComponent customizer;

        NewItemHost(DFItems<?> container) {
            this.container = container;
        }

        /** Shows the customizer of the new type's options; false when it has none. */
        boolean show(DFNewType<?> type) {
            Object options = type.getOptions();
            JComponent c = BeanUtils.findUICustomizer(options, false);
            if (c == null) {
                return false;
            }
            // The client properties are set before setObject, so they are in place when the
            // customizer receives the options. The key for each type is "switchCustomizer" plus
            // its class's simple name.
            c.putClientProperty("switchCustomizer", this);
            for (DFNewType<?> nt : container.getNewTypes()) {
                c.putClientProperty("switchCustomizer" + nt.getClass().getSimpleName(), nt);
            }
            ((Customizer) c).setObject(options);
            newType = type;
            customizer = c;
            // On a switch, only the title and the message (the customizer) of the shown descriptor
            // change. Its OK and Cancel buttons stay.
            if (dd == null) {
                dd = createDialog(c, ok, msg("TITLE_New", type.getName()));
            } else {
                dd.setTitle(msg("TITLE_New", type.getName()));
                dd.setMessage(c);
            }
            followValidity(ok, dd, c, options);
            return true;
        }

        /** Shows the new type's customizer instead; OK then creates an item of that type. */
        public void switchCustomizer(Object type) {
            // The argument must be a DFNewType, or the cast throws. If that type has no
            // customizer, show returns before changing anything, so the current customizer and
            // type stay in the dialog.
            show((DFNewType<?>) type);
        }
    }

    /** Views, lists, queries and scripts belong to the user who makes them. */
    private static boolean isUserItems(DFItem owner, DFItems<?> container) {
        // Every container under a data tree (views, lists, queries, scripts) holds user items.
        if (owner instanceof DFDataTree) {
            return true;
        }
        // Under a schema, only the script container is a user container, matched by identity with
        // the schema's scripts. Entities, relationships and data trees fall through to false.
        return owner instanceof DFSchema && container == ((DFSchema) owner).getScripts();
    }

    /**
     * Shows the item's customizer; OK applies the changes (the customizer takes the item's lock),
     * Cancel drops them.
     */
    static void properties(DFItem item) {
        JComponent customizer = BeanUtils.findUICustomizer(item, false);
        if (customizer == null) {
            Dialogs.showError(msg("MSG_NoCustomizer", item.getName()));
            return;
        }
        DFLockable lockable = DIFUtilities.getLockable(item);
        // An item whose lockable is locked forever is shown read-only. An item without a lockable
        // is edited normally.
        if (lockable != null && lockable.isLockedForever()) {
            customizer.putClientProperty("forceReadOnly", Boolean.TRUE);
        }
        ((Customizer) customizer).setObject(item);
        // After OK, an unmodified customizer applies nothing. A failed apply is logged and shown,
        // and the dialog is not reopened.
        if (showDialog(customizer, item, msg("TITLE_Properties", item.getName()))) {
            if (customizer instanceof DFCustomizer && ((DFCustomizer) customizer).isModified()) {
                try {
                    ((DFCustomizer) customizer).applyChanges();
                } catch (RuntimeException ex) {
                    LOG.log(Level.INFO, "Cannot change " + item.getName(), ex);
                    Dialogs.showError(msg("MSG_CannotChange", item.getName(), ex.getLocalizedMessage()));
                }
            }
        } else if (customizer instanceof DFCustomizer) {
            ((DFCustomizer) customizer).cancelChanges();
        }
    }

    /**
     * Shows the customizer with OK and Cancel; OK is enabled while the customizer (or, for a plain
     * customizer, the options object) is valid, and the customizer's error message shows below.
     * @return whether OK was pressed
     */
    private static boolean showDialog(JComponent customizer, Object bean, String title) {
        final JButton ok = new JButton(msg("LBL_OK"));
        DialogDescriptor dd = createDialog(customizer, ok, title);
        followValidity(ok, dd, customizer, bean);
        return DialogDisplayer.getDefault().notify(dd) == ok;
    }

    private static DialogDescriptor createDialog(JComponent customizer, JButton ok, String title) {
        // Modal with OK initially selected, and with no help context and no button listener.
        DialogDescriptor dd = new DialogDescriptor(customizer, title, true, new Object[]{ok, DialogDescriptor.CANCEL_OPTION},
                ok, DialogDescriptor.DEFAULT_ALIGN, null, null);
        // The notification line must exist before followValidity asks the descriptor for it, or
        // that call yields null.
        dd.createNotificationLineSupport();
        return dd;
    }

    /** OK follows the validity of the customizer, or of the options object of a plain one. */
    private static void followValidity(final JButton ok, DialogDescriptor dd, JComponent customizer, Object bean) {
        final NotificationLineSupport line = dd.getNotificationLineSupport();
        if (customizer instanceof DFCustomizer) {
            final DFCustomizer c = (DFCustomizer) customizer;
            // Run once now for the initial state, and again on every relevant change.
            Runnable update = () -> showValidity(ok, line, c.isDataValid(), c.getErrorMessage());
            update.run();
            c.addPropertyChangeListener(e -> {
                // Only changes of validity or of the error message refresh the button and the
                // line.
                if (DFCustomizer.PROP_DATA_VALID.equals(e.getPropertyName())
                        || DFCustomizer.PROP_ERROR_MESSAGE.equals(e.getPropertyName())) {
                    update.run();
                }
            });
            // A customizer that reads its validity from the options object fires no change of it.
            if (bean instanceof AbstractNTO) {
                ((AbstractNTO) bean).addPropertyChangeListener(e -> update.run());
            }
        } else if (bean instanceof AbstractNTO) {
            final AbstractNTO nto = (AbstractNTO) bean;
            // A plain customizer follows the options object on any of its property changes. A bean
            // that is neither kind leaves OK enabled and the line empty.
            showValidity(ok, line, nto.isValid(), nto.getErrorMessage());
            nto.addPropertyChangeListener(e -> showValidity(ok, line, nto.isValid(), nto.getErrorMessage()));
        }
    }

    private static void showValidity(JButton ok, NotificationLineSupport line, boolean valid, String message) {
        ok.setEnabled(valid);
        // An empty or missing message clears the line, even while OK is disabled.
        if (message == null || message.isEmpty()) {
            line.clearMessages();
        } else {
            line.setErrorMessage(message);
        }
    }
}

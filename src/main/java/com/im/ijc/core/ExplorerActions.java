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
import org.openide.util.NbBundle;

/**
 * "New ..." on a container and "Properties..." on an item: the customizer in a dialog whose OK
 * follows the customizer's validity.
 */
final class ExplorerActions {

    private static final Logger LOG = Logger.getLogger(ExplorerActions.class.getName());

    private ExplorerActions() {
    }

    private static String msg(String key, Object... args) {
        return NbBundle.getMessage(ExplorerActions.class, key, args);
    }

    /**
     * Shows the customizer of the new type's options; OK creates the item under the container's
     * lock.
     * @return the item made, or null
     */
    static Object newItem(DFItem owner, DFItems<?> container, DFNewType<?> newType) {
        Object options = newType.getOptions();
        JComponent customizer = BeanUtils.findUICustomizer(options, true);
        if (customizer == null) {
            Dialogs.showError(msg("MSG_NoCustomizer", newType.getName()));
            return null;
        }
        if (!showDialog(customizer, options, msg("TITLE_New", newType.getName()))) {
            return null;
        }
        DFLockable lockable = isUserItems(owner, container) ? owner.getSchema().getUserLockable() : DIFUtilities.getLockable(owner);
        String reason = msg("LOCK_New", newType.getName());
        try {
            DFLock lock = lockable.obtainLock(reason);
            DFEnvironmentRW env = EnvUtils.createDefaultEnvironmentRW(lock, reason, false);
            try {
                if (customizer instanceof DFCustomizer) {
                    ((DFCustomizer) customizer).applyChanges(env);
                }
                return newType.create(env).get(0);
            } finally {
                env.getFeedback().finish();
                lock.release();
            }
        } catch (RuntimeException ex) {
            LOG.log(Level.INFO, "Cannot create " + newType.getName(), ex);
            Dialogs.showError(msg("MSG_CannotCreate", newType.getName(), ex.getLocalizedMessage()));
            return null;
        }
    }

    /** Views, lists, queries and scripts belong to the user who makes them. */
    private static boolean isUserItems(DFItem owner, DFItems<?> container) {
        if (owner instanceof DFDataTree) {
            return true;
        }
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
        if (lockable != null && lockable.isLockedForever()) {
            customizer.putClientProperty("forceReadOnly", Boolean.TRUE);
        }
        ((Customizer) customizer).setObject(item);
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
     * customizer, the options object) is valid.
     * @return whether OK was pressed
     */
    private static boolean showDialog(JComponent customizer, Object bean, String title) {
        final JButton ok = new JButton(NbBundle.getMessage(ExplorerActions.class, "LBL_OK"));
        if (customizer instanceof DFCustomizer) {
            final DFCustomizer c = (DFCustomizer) customizer;
            ok.setEnabled(c.isDataValid());
            c.addPropertyChangeListener(e -> {
                if (DFCustomizer.PROP_DATA_VALID.equals(e.getPropertyName())) {
                    ok.setEnabled(c.isDataValid());
                }
            });
        } else if (bean instanceof AbstractNTO) {
            final AbstractNTO nto = (AbstractNTO) bean;
            ok.setEnabled(nto.isValid());
            nto.addPropertyChangeListener(e -> ok.setEnabled(nto.isValid()));
        }
        DialogDescriptor dd = new DialogDescriptor(customizer, title, true, new Object[]{ok, DialogDescriptor.CANCEL_OPTION},
                ok, DialogDescriptor.DEFAULT_ALIGN, null, null);
        return DialogDisplayer.getDefault().notify(dd) == ok;
    }
}

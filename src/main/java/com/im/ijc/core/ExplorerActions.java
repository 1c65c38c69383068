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
     * Shows the customizer of the new type's options; OK applies the customizer's changes, when
     * it has any, and creates the item under the container's lock.
     * @return the item made, or null
     */
    static Object newItem(DFItem owner, DFItems<?> container, DFNewType<?> newType) {
        Object options = newType.getOptions();
        JComponent customizer = BeanUtils.findUICustomizer(options, true);
        if (customizer == null) {
            Dialogs.showError(msg("MSG_NoCustomizer", newType.getName()));
            return null;
        }
        DialogDescriptor dd = new DialogDescriptor(customizer, msg("TITLE_New", newType.getName()));
        followValidity(dd, customizer, options);
        if (DialogDisplayer.getDefault().notify(dd) != DialogDescriptor.OK_OPTION) {
            return null;
        }
        DFLockable lockable = isUserItems(owner, container) ? owner.getSchema().getUserLockable() : DIFUtilities.getLockable(owner);
        String reason = msg("LOCK_New", newType.getName());
        try {
            DFLock lock = lockable.obtainLock(reason);
            DFEnvironmentRW env = EnvUtils.createDefaultEnvironmentRW(lock, reason, false);
            try {
                if (customizer instanceof DFCustomizer && ((DFCustomizer) customizer).isModified()) {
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
        DialogDescriptor dd = new DialogDescriptor(customizer, msg("TITLE_Properties", item.getName()));
        followValidity(dd, customizer, item);
        if (DialogDisplayer.getDefault().notify(dd) == DialogDescriptor.OK_OPTION) {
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

    /** OK is enabled while the customizer (or, for a plain customizer, the options) is valid. */
    private static void followValidity(final DialogDescriptor dd, JComponent customizer, Object bean) {
        if (customizer instanceof DFCustomizer) {
            final DFCustomizer c = (DFCustomizer) customizer;
            dd.setValid(c.isDataValid());
            c.addPropertyChangeListener(e -> {
                if (DFCustomizer.PROP_DATA_VALID.equals(e.getPropertyName())) {
                    dd.setValid(c.isDataValid());
                }
            });
        } else if (bean instanceof AbstractNTO) {
            final AbstractNTO nto = (AbstractNTO) bean;
            dd.setValid(nto.isValid());
            nto.addPropertyChangeListener(e -> dd.setValid(nto.isValid()));
        }
    }
}

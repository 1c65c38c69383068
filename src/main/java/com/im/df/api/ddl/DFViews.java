/*
 * Saves an edited form view back into its schema view, taking the view's lock and creating a
 * default environment around the write, then closing both afterwards.
 */
package com.im.df.api.ddl;

import com.beldetia.ijc.form.api.View;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLock;
import com.im.commons.progress.EnvUtils;
import com.im.df.api.util.DIFUtilities;

import org.openide.util.NbBundle;

/**
 * Helpers for views.
 */
public final class DFViews {

    private DFViews() {
    }

    /**
     * Stores the definition as the configuration of the view, under the view's lock.
     */
    public static void update(DFView dfView, View view) {
        // The localized reason names the view and is passed both to the lock and to the
        // environment.
        String reason = NbBundle.getMessage(DFViews.class, "DFViews.update", dfView.getName());
        DFLock lock = DIFUtilities.getLockable(dfView).obtainLock(reason);
        DFEnvironmentRW env = EnvUtils.createDefaultEnvironmentRW(lock, reason, false);
        try {
            dfView.setConfiguration(view.save(), env);
        } finally {
            env.getFeedback().finish();
            lock.release();
        }
    }
}

/*
 * Runs a task in two phases: phase 1 on a shared RequestProcessor with a progress handle, then
 * phase 2 queued to the AWT event thread. start only posts the work and returns at once.
 */
package com.im.commons.progress;

import java.awt.EventQueue;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.util.RequestProcessor;

/**
 * Runs a read-only task in two phases: the first off the AWT thread with a progress indicator, the
 * second in the AWT thread.
 */
public abstract class UIBackgroundRunnerRO {

    private static final RequestProcessor RP = new RequestProcessor(UIBackgroundRunnerRO.class);

    private final String title;

    /**
     * @param cancellable whether the user may cancel the first phase; such tasks are not cancelled
     *     here
     */
    protected UIBackgroundRunnerRO(String title, boolean cancellable) {
        this.title = title;
    }

    public abstract void phase1InRequestProcessor();

    public abstract void phase2InAWT();

    public void start() {
        RP.post(() -> {
            ProgressHandle handle = ProgressHandle.createHandle(title);
            handle.start();
            try {
                phase1InRequestProcessor();
            } finally {
                // The handle is finished even when phase 1 throws. Phase 2 is queued only after
                // phase 1 returns normally, so a failure skips it.
                handle.finish();
            }
            EventQueue.invokeLater(this::phase2InAWT);
        });
    }
}

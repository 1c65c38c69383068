/*
 * Builds task environments that bundle a new DFFeedback with a lock or with nothing. When asked,
 * it also puts the title into the status line.
 */
package com.im.commons.progress;

/**
 * Makes task environments.
 */
public final class EnvUtils {

    private EnvUtils() {
    }

    /**
     * @param lock the lock the task holds
     * @param title the title of the task, shown with its progress
     * @param showProgress whether a progress indicator is shown while the task runs
     */
    public static DFEnvironmentRW createDefaultEnvironmentRW(final DFLock lock, final String title, boolean showProgress) {
        final DFFeedback feedback = new DFFeedback();
        if (showProgress) {
            // No displayer being registered is allowed; the title is then simply not shown.
            DFStatusDisplayer displayer = DFStatusDisplayer.getDefault();
            if (displayer != null) {
                displayer.setStatusText(title);
            }
        }
        return new DFEnvironmentRW() {
            @Override
            public DFLock getLock() {
                return lock;
            }

            @Override
            public DFFeedback getFeedback() {
                return feedback;
            }
        };
    }

    public static DFEnvironmentRO createDefaultEnvironmentRO(String title) {
        final DFFeedback feedback = new DFFeedback();
        // DFEnvironmentRO has a single method, so a lambda returning the same feedback each time
        // implements it.
        return () -> feedback;
    }
}

/*
 * Adapts an Observer to a java.util.logging Logger: report lines go out at INFO and progress at
 * FINE, so progress shows only when the logger lets FINE through.
 */
package com.beldetia.ijc.admintool.api;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Ready-made observers.
 */
public final class Observers {

    private Observers() {
    }

    /** An observer writing the report and the progress to the logger. */
    public static Observer javaLogging(final Logger logger) {
        return new Observer() {
            @Override
            public void log(String message) {
                logger.info(message);
            }

            @Override
            public void progress(String message, int units, int totalUnits) {
                // Logs, e.g., "Orders [2/5]" for the second of five units.
                logger.log(Level.FINE, "{0} [{1}/{2}]", new Object[]{message, units, totalUnits});
            }

            @Override
            public void progress(String message) {
                logger.log(Level.FINE, message);
            }
        };
    }
}

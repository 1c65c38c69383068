/*
 * Schedules a background warm-up and, through the nested Close task, releases native clipboard and
 * image-export resources on Windows. run() only queues work on the shared RequestProcessor and
 * returns at once. Close falls back to a second release path when the first one throws, and it
 * never lets an exception escape.
 */
package com.beldetia.df.ui;

import beldetia.marvin.modules.datatransfer.ClipboardHandler;
import beldetia.marvin.modules.datatransfer.MarvinOLETransfer;
import beldetia.util.ImageExportUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.RequestProcessor;
import org.openide.util.Utilities;

public class DIFModule implements Runnable {
    private static final Logger LOG = Logger.getLogger(DIFModule.class.getName());

    @Override
    public void run() {
        // Boolean.getBoolean is true only when the system property exists and equals "true"
        // (case-insensitive), so an absent or other value leaves the warm-up enabled.
        if (!Boolean.getBoolean("ijc.warmup.disabled")) {
            // The task runs on a RequestProcessor thread after a 5000 ms delay, not on the calling
            // thread.
            RequestProcessor.getDefault().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Class.forName also initializes the class, so its static initializers run
                        // here; a missing class is only logged at INFO.
                        Class.forName("com.beldetia.df.ui.util.SlowJChemInstancesProvider");
                    } catch (ClassNotFoundException ex) {
                        LOG.log(Level.INFO, null, ex);
                    }
                }
            }, 5000);
        }
    }

    public static final class Close implements Runnable {
        @Override
        public void run() {
            // On other platforms nothing is released.
            if (Utilities.isWindows()) {
                try {
                    ClipboardHandler.releasePermanentResources();
                    LOG.info("Releasing OLE server successful (1).");
                } catch (Exception exc1) {
                    LOG.info("Calling ClipboardHandler.releasePermanentResources() failed. Trying MarvinOLETransfer.removeOLEReference() and ImageExportUtil.releaseNewEMFGenerator()");
                    // This pair runs only when the first call threw; a failure here is logged and
                    // swallowed, so Close always completes normally.
                    try {
                        MarvinOLETransfer.removeOLEReference();
                        ImageExportUtil.releaseNewEMFGenerator();
                        LOG.info("Releasing OLE server successful (2).");
                    } catch (Exception exc2) {
                        LOG.info("Calling MarvinOLETransfer.removeOLEReference() and ImageExportUtil.releaseNewEMFGenerator() failed.");
                    }
                }
            }
        }
    }
}

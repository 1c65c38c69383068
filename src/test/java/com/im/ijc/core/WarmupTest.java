/*
 * Checks the background warmup that DIFModule.run starts. A handler on the
 * GenericInstancesProvider logger collects the first parameter of each record, which the test
 * expects to name each loaded instance. With the disable property set, nothing is logged within 6
 * seconds. Without it, nothing is logged in the first 3 seconds, and both expected names appear no
 * earlier than 5 seconds after the run.
 */
package com.im.ijc.core;

import com.beldetia.df.ui.DIFModule;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class WarmupTest {

    @Test
    void warmupLoadsTheSlowInstancesAfterFiveSecondsUnlessDisabled() throws Exception {
        StringBuilder log = new StringBuilder();
        Logger logger = Logger.getLogger("com.beldetia.df.ui.util.GenericInstancesProvider");
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) {
                // Records may arrive from the warmup thread, so appends and the checks share the
                // builder's lock.
                synchronized (log) {
                    log.append(r.getParameters()[0]).append(' ');
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });

        System.setProperty("ijc.warmup.disabled", "true");
        new DIFModule().run();
        // The property is cleared as soon as `run` returns, so the first check passes only if the
        // property had been read by then.
        System.clearProperty("ijc.warmup.disabled");
        Thread.sleep(6000);
        synchronized (log) {
            assertEquals("", log.toString());
        }

        long start = System.currentTimeMillis();
        new DIFModule().run();
        Thread.sleep(3000);
        synchronized (log) {
            assertEquals("", log.toString());
        }
        // Polls every 100 ms until the later name appears or 15 seconds have passed since the
        // second run.
        while (!log.toString().contains("ConfigBuilderPanel") && System.currentTimeMillis() - start < 15000) {
            Thread.sleep(100);
        }
        // The warmup must not finish before its 5-second delay.
        assertTrue(System.currentTimeMillis() - start >= 5000);
        synchronized (log) {
            assertTrue(log.toString().contains("MViewPane"), log.toString());
            assertTrue(log.toString().contains("ConfigBuilderPanel"), log.toString());
        }
    }
}

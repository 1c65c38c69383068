/*
 * Sizes the JChem cache's reserved non-cached memory from the JVM's maximum heap when run, then
 * logs both values in megabytes.
 */
package com.beldetia.ijc.wrappers.jchem;

import beldetia.jchem.db.cache.CacheManager;

import java.lang.management.ManagementFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class Installer implements Runnable {
    private static final Logger LOG = Logger.getLogger(Installer.class.getName());

    @Override
    public void run() {
        // getMax returns -1 when no heap limit is defined, which gives 0 MB and so falls back to
        // the 30 MB floor.
        long maxHeap = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getMax();
        int maxHeapMB = (int)(maxHeap / 1024 / 1024);

        // a tenth of the max heap, kept between 30 and 1000 MB
        int jchemMinNonCachedMemory = Math.min(Math.max(maxHeapMB / 10, 30), 1000);
        // For a 4096 MB heap, 4096 / 10 = 409, which lies within the bounds, so 409 MB is set.
        CacheManager.INSTANCE.setMinNonCachedMemory(jchemMinNonCachedMemory);
        LOG.log(Level.INFO, "Max heap size: {0}MB, JChem minNonCachedMemory: {1}MB", new Object[]{maxHeapMB, jchemMinNonCachedMemory});
    }
}

/*
 * Starts Main in a child JVM with a given heap limit and checks the JChem cache floor it prints.
 * It also checks how the data-tree filter option is parsed into FilterDataTreeProcessor and
 * FilterDataTree. Worked numbers: 2g is 2048MB, and 2048/10 gives 204MB with integer division; 64m
 * gives 6MB, which is below the floor, so 30MB.
 */
package com.im.ijc.core;

import com.beldetia.df.ui.impl.db.FilterDataTreeProcessor;
import com.beldetia.dif.db.api.datatree.FilterDataTree;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class StartTest {

    @Test
    void jchemCacheIsATenthOfTheHeapWithA30MbFloor() throws Exception {
        assertTrue(start("-Xmx2g").contains("JChem minNonCachedMemory: 204MB"));
        assertTrue(start("-Xmx64m").contains("JChem minNonCachedMemory: 30MB"));
    }

    @Test
    void filterOptionStoresTheDataTreesOfASchema() throws Exception {
        // "-d" takes a schema id followed by tree ids; with no file argument, `processArguments`
        // returns null.
        assertNull(Main.processArguments(new String[]{"-d", "S1", "T1", "T2"}));
        assertEquals(Arrays.asList("T1", "T2"), FilterDataTreeProcessor.getFilter("S1"));
        assertTrue(FilterDataTree.getDefault().isShown("S1", "T2"));
        assertFalse(FilterDataTree.getDefault().isShown("S1", "T3"));

        // The long form may follow the file argument, which is returned; naming only a schema
        // leaves an empty filter, under which every tree of that schema is shown.
        assertEquals("db.ijs", Main.processArguments(new String[]{"db.ijs", "--filterDatatree", "S2"}));
        assertTrue(FilterDataTreeProcessor.getFilter("S2").isEmpty());
        assertTrue(FilterDataTree.getDefault().isShown("S2", "T9"));
    }

    private static String start(String heap) throws Exception {
        // Runs the same java executable, headless, with the test's class path, and merges stderr
        // into stdout.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process p = new ProcessBuilder(java, heap, "-Djava.awt.headless=true", "-cp",
                System.getProperty("java.class.path"), Main.class.getName())
                .redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = p.getInputStream()) {
            // Reads until the child closes its output, before `waitFor`, so the child never blocks
            // on a full pipe; the wait is then capped at 60 seconds.
            in.transferTo(out);
        }
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        return out.toString(StandardCharsets.UTF_8);
    }
}

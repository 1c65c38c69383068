/*
 * Supplies a diff component for two texts. Both readers are read fully into strings, the built-in
 * provider computes the differences, and the text visualizer renders them from fresh readers over
 * the same strings.
 */
package com.beldetia.ijc.scriptsynchronizer.ui;

import com.google.common.io.CharStreams;

import java.awt.Component;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.netbeans.api.diff.Diff;
import org.netbeans.api.diff.Difference;
import org.netbeans.modules.diff.builtin.provider.BuiltInDiffProvider;
import org.netbeans.modules.diff.builtin.visualizer.TextDiffVisualizer;
import org.openide.util.lookup.ServiceProvider;

/**
 * Shows the differences of two texts as a unified text diff. The platform's default diff view
 * needs the editor modules, which this program runs without, so this one comes first.
 */
@ServiceProvider(service = Diff.class, position = 10)
public final class ScriptDiff extends Diff {

    @Override
    public Component createDiff(String name1, String title1, Reader r1, String name2, String title2, Reader r2,
            String mimeType) throws IOException {
        // A Reader can be read only once, so the text is buffered here; the provider and the
        // visualizer each need their own readers over it.
        String text1 = CharStreams.toString(r1);
        String text2 = CharStreams.toString(r2);
        Difference[] differences = new BuiltInDiffProvider().computeDiff(new StringReader(text1), new StringReader(text2));
        return new TextDiffVisualizer().createView(differences, name1, title1, new StringReader(text1),
                name2, title2, new StringReader(text2), mimeType);
    }
}

/*
 * Checks that the page setup's header, footer and n-up settings are written to a Preferences node
 * and that new panels read them back. It also checks that a custom logo item without an image path
 * shows a message and is dropped from its section, and that header and footer mementos parse and
 * print back unchanged. Every test uses the same user preferences node, and the node is removed
 * after each test, so no stored value carries over.
 */
package com.beldetia.df.ui.printing;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.prefs.Preferences;

import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.openide.util.NbBundle;

import static org.junit.jupiter.api.Assertions.*;

class PageSetupDialogTest {

    /**
     * Removed after every test, so each test starts with nothing stored.
     */
    private final Preferences prefs = Preferences.userRoot().node("pageSetupDialogTest");

    @AfterEach
    void removePrefs() throws Exception {
        prefs.removeNode();
    }

    @Test
    void okKeepsTheSettingsAndTheNextPageSetupShowsThem() {
        HFEnvironment env = new HFEnvironment();
        env.putValue(HFFieldItem.DATATREE_NAME, "Compounds");
        // With nothing stored, the header and footer panel gives the default configuration. The
        // n-up panel gives one column, a row count of -1 and vertical order.
        assertEquals(HFConfiguration.createDefault(), PageSetupDialog.createHeaderFooterPanel(prefs, env).createConfiguration());
        NUPrintingPanel nu = PageSetupDialog.createNUPrintingPanel(prefs);
        assertEquals(Arrays.asList(1, -1, "Vertical"), Arrays.asList(nu.getColumnCount(), nu.getRowCount(), nu.getPrintOrder()));

        HFConfiguration config = HFConfiguration.createDefault();
        config.setConfig(HFSection.HEADER_LEFT, List.of());
        // The static text holds a dollar sign followed by a digit, next to a field item, to show
        // that both survive storing.
        config.setConfig(HFSection.FOOTER_CENTER, List.of(HFStaticTextItem.create("Cost $5 of "), HFFieldItem.DATATREE_NAME));
        // The image path is passed with surrounding spaces and is read back trimmed.
        PageSetupDialog.store(prefs, new PrintHeaderFooterPanel(config, " /tmp/logo.png ", env),
                new NUPrintingPanel(2, 2, NUPrintingPanel.PRINT_ORDER_HORIZONTAL));

        PrintHeaderFooterPanel hf = PageSetupDialog.createHeaderFooterPanel(prefs, env);
        assertEquals(config, hf.createConfiguration());
        assertEquals("/tmp/logo.png", hf.getCustomImagePath());
        nu = PageSetupDialog.createNUPrintingPanel(prefs);
        assertEquals(Arrays.asList(2, 2, "Horizontal"), Arrays.asList(nu.getColumnCount(), nu.getRowCount(), nu.getPrintOrder()));
    }

    @Test
    void customLogoWithoutImagePathShowsTheMessageAndInsertsNothing() throws Exception {
        List<String> shown = new CopyOnWriteArrayList<>();
        // A helper thread polls all windows every 50 ms until it finds a showing dialog. It
        // records that dialog's texts and disposes it on the event thread, so a dialog opened
        // while the panel is built does not hold up the test.
        Thread closer = new Thread(() -> {
            while (shown.isEmpty()) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof Dialog && w.isShowing()) {
                        shown.add(texts(w));
                        EventQueue.invokeLater(w::dispose);
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                    return;
                }
            }
        });
        closer.start();
        HFConfiguration config = HFConfiguration.createEmpty();
        config.setConfig(HFSection.HEADER_CENTER, List.of(HFFieldItem.LOGO_CUSTOM, HFStaticTextItem.create("Logo")));
        PrintHeaderFooterPanel panel = new PrintHeaderFooterPanel(config, "  ", new HFEnvironment());
        // Interrupting ends the poller when no dialog appeared, as happens when running headless.
        closer.interrupt();

        // The custom logo item is dropped, leaving only the static text in its section.
        assertEquals(List.of(HFStaticTextItem.create("Logo")), panel.createConfiguration().getItems(HFSection.HEADER_CENTER));
        // No dialog can be shown headless, so the message check runs only with a display.
        if (!GraphicsEnvironment.isHeadless()) {
            assertTrue(shown.get(0).contains(NbBundle.getMessage(HFDocument.class, "HFDocument.noCustomImage")), shown.toString());
        }
    }

    @Test
    void mementoKeepsDollarSignsAndRejectsUnknownFields() {
        // A field reference and a doubled dollar sign come back unchanged after parsing and
        // printing.
        assertEquals("Page ${PAGE_NUMBER} $$1", HFItem.toMemento(HFItem.fromMemento("Page ${PAGE_NUMBER} $$1")));
        assertEquals(List.of(HFStaticTextItem.create("cost $5")), HFItem.fromMemento("cost $5"));
        // A lone dollar sign stays plain text, but an unknown field name inside ${} throws.
        assertThrows(IllegalArgumentException.class, () -> HFItem.fromMemento("${NO_SUCH_FIELD}"));
    }

    /**
     * Concatenates label and text component contents depth-first with no separator, so the message
     * is matched with contains.
     */
    private static String texts(Container c) {
        StringBuilder sb = new StringBuilder();
        for (java.awt.Component comp : c.getComponents()) {
            if (comp instanceof JLabel label) {
                sb.append(label.getText());
            } else if (comp instanceof JTextComponent text) {
                sb.append(text.getText());
            } else if (comp instanceof Container inner) {
                sb.append(texts(inner));
            }
        }
        return sb.toString();
    }
}

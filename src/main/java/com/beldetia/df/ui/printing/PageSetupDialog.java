/*
 * Shows a modal page setup with a header/footer panel and an n-up printing panel, both filled from
 * this module's preferences. Only OK stores the panels' values back; cancelling leaves the
 * preferences unchanged. The package-private create and store methods use the same keys: one per
 * header/footer section, plus the custom image path, column count, row count and print order. A
 * stored setting is therefore what the next dialog shows.
 */
package com.beldetia.df.ui.printing;

import java.awt.BorderLayout;
import java.util.prefs.Preferences;

import javax.swing.JPanel;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

/**
 * Page setup of a data tree: the header and footer and the n-up printing. OK keeps the settings in
 * the preferences, where the next page setup reads them.
 */
public final class PageSetupDialog {

    private static final String PREF_CUSTOM_IMAGE = "customImagePath"; //NOI18N
    private static final String PREF_COLUMNS = "columnCount"; //NOI18N
    private static final String PREF_ROWS = "rowCount"; //NOI18N
    private static final String PREF_PRINT_ORDER = "printOrder"; //NOI18N

    private PageSetupDialog() {
    }

    public static void showDialog(String dataTreeName, String schemaName) {
        Preferences prefs = NbPreferences.forModule(PageSetupDialog.class);
        HFEnvironment env = new HFEnvironment();
        // The data tree name reaches the header and footer fields through this environment.
        env.putValue(HFFieldItem.DATATREE_NAME, dataTreeName);
        PrintHeaderFooterPanel hfPanel = createHeaderFooterPanel(prefs, env);
        NUPrintingPanel nuPanel = createNUPrintingPanel(prefs);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(hfPanel, BorderLayout.CENTER);
        panel.add(nuPanel, BorderLayout.EAST);
        DialogDescriptor dd = new DialogDescriptor(panel,
                NbBundle.getMessage(PageSetupDialog.class, "PageSetupDialog.title", dataTreeName, schemaName));
        if (DialogDisplayer.getDefault().notify(dd) == DialogDescriptor.OK_OPTION) {
            store(prefs, hfPanel, nuPanel);
        }
    }

    /**
     * A section never stored keeps its default items; one stored empty stays empty.
     */
    static PrintHeaderFooterPanel createHeaderFooterPanel(Preferences prefs, HFEnvironment env) {
        HFConfiguration config = HFConfiguration.createDefault();
        for (HFSection section : HFSection.values()) {
            // Each section is stored under its enum constant name, so renaming a constant loses
            // its stored items.
            String memento = prefs.get(section.name(), null);
            if (memento != null) {
                config.setConfig(section, HFItem.fromMemento(memento));
            }
        }
        // An image path that was never stored loads as the empty string.
        return new PrintHeaderFooterPanel(config, prefs.get(PREF_CUSTOM_IMAGE, ""), env);
    }

    static NUPrintingPanel createNUPrintingPanel(Preferences prefs) {
        // Values never stored fall back to the panel's not-set markers and to vertical print
        // order.
        return new NUPrintingPanel(prefs.getInt(PREF_COLUMNS, NUPrintingPanel.COLUM_COUNT_NOT_SET),
                prefs.getInt(PREF_ROWS, NUPrintingPanel.ROW_COUNT_NOT_SET),
                prefs.get(PREF_PRINT_ORDER, NUPrintingPanel.PRINT_ORDER_VERTICAL));
    }

    static void store(Preferences prefs, PrintHeaderFooterPanel hfPanel, NUPrintingPanel nuPanel) {
        HFConfiguration config = hfPanel.createConfiguration();
        for (HFSection section : HFSection.values()) {
            // Every section is written, even an empty one. That is what keeps an emptied section
            // empty on the next read, instead of reverting to the defaults.
            prefs.put(section.name(), HFItem.toMemento(config.getItems(section)));
        }
        prefs.put(PREF_CUSTOM_IMAGE, hfPanel.getCustomImagePath());
        prefs.putInt(PREF_COLUMNS, nuPanel.getColumnCount());
        prefs.putInt(PREF_ROWS, nuPanel.getRowCount());
        prefs.put(PREF_PRINT_ORDER, nuPanel.getPrintOrder());
    }
}

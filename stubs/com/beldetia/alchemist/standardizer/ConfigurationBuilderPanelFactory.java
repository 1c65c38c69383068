/*
 * Stand-in for the vendor's chemistry toolkit (not the vendor's code): builds the standardizer
 * configuration editor.
 */
package com.beldetia.alchemist.standardizer;

import com.beldetia.alchemist.configbuilder.ui.ConfigBuilderPanel;

public final class ConfigurationBuilderPanelFactory {

    private ConfigurationBuilderPanelFactory() {
    }

    public static ConfigBuilderPanel createStandardizerPanel() {
        return new ConfigBuilderPanel();
    }
}

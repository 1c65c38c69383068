/*
 * Builds a tabbed customizer with a general settings tab and an extra attributes tab. The
 * constructor creates the panels through UIUtilities.invokeAndWaitCheckAwt. Any failure is logged
 * at SEVERE instead of being thrown, so construction completes even then.
 */
package com.beldetia.df.ui.impl;

import com.beldetia.df.ui.cust.TabbedCustomizer;
import com.google.common.collect.ImmutableList;
import com.im.commons.Pair;
import com.im.commons.ui.UIUtilities;

import java.util.Collections;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;

import org.openide.util.NbBundle;

public final class ExtensionFieldCustomizer extends TabbedCustomizer {
    private static final Logger LOG = Logger.getLogger(ExtensionFieldCustomizer.class.getName());

    public ExtensionFieldCustomizer() {
        try {
            UIUtilities.invokeAndWaitCheckAwt(() -> initPanels());
        } catch (Exception ex) {
            LOG.log(Level.SEVERE, "Could not init panels", ex);
        }
    }

    private boolean initPanels() {
        String generalSettings = NbBundle.getMessage(ExtensionFieldCustomizer.class, "LBL_GeneralTab");
        ExtensionFieldCustomizerTab mainTab = new ExtensionFieldCustomizerTab();

        setPanels(ImmutableList.of(Pair.of(generalSettings, mainTab), ExtraAttributesTab.createWithTitle()));
        return true;
    }

    @Override
    protected Map<String, JComponent> getPropertiesMap() {
        // Empty, because the editing widgets live in the tabs rather than in this container.
        return Collections.emptyMap();
    }
}

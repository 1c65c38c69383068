/*
 * Builds a field customizer with three tabs in fixed order, general settings, data editing and
 * extra attributes, handed to the TabbedCustomizer base as title and component pairs with titles
 * from the resource bundle.
 */
package com.beldetia.df.ui.impl;

import com.beldetia.df.ui.cust.JPanelDFCustomizer;
import com.beldetia.df.ui.cust.TabbedCustomizer;
import com.google.common.collect.ImmutableList;
import com.im.commons.Pair;

import java.util.Collections;
import java.util.Map;

import javax.swing.JComponent;

import org.openide.util.NbBundle;

public final class TabbedFieldCustomizer extends TabbedCustomizer {

    public TabbedFieldCustomizer() {

        JPanelDFCustomizer mainTab = new GenericFieldCustomizer();
        JPanelDFCustomizer dataEditTab = new DataEditCustomizerTab();

        setPanels(
                ImmutableList.of(
                Pair.<String, JComponent>of(NbBundle.getMessage(TabbedFieldCustomizer.class, "LBL_FieldGeneralTab"), mainTab),
                Pair.<String, JComponent>of(NbBundle.getMessage(TabbedFieldCustomizer.class, "LBL_FieldDataEditTab"), dataEditTab),
                ExtraAttributesTab.createWithTitle()));
    }

    /**
     * No named property components are exposed; an empty immutable map is returned.
     */
    @Override
    protected Map<String, JComponent> getPropertiesMap() {
        return Collections.emptyMap();
    }
}

/*
 * Builds a relationship customizer with two tabs, a general tab holding a DBRelationshipCustomizer
 * and the extra-attributes tab, passed in order to the TabbedCustomizer base as title and
 * component pairs.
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

public final class TabbedRelationshipCustomizer extends TabbedCustomizer {

    private static final long serialVersionUID = 1L;

    public TabbedRelationshipCustomizer() {
        String generalTitle = NbBundle.getMessage(TabbedRelationshipCustomizer.class, "LBL_GeneralTab");
        JPanelDFCustomizer general = new DBRelationshipCustomizer();

        setPanels(
                ImmutableList.of(Pair.<String, JComponent>of(generalTitle, general),
                ExtraAttributesTab.createWithTitle()));
    }// END ctr. - TabbedRelationshipCustomizer

    /**
     * No named property components are exposed, so an empty immutable map is returned.
     */
    @Override
    protected Map<String, JComponent> getPropertiesMap() {
        return Collections.emptyMap();
    }
}

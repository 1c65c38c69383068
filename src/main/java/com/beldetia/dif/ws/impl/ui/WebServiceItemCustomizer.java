/*
 * A tabbed customizer with a single tab, which holds the component a subclass passes in. Entity
 * passes a new-entity customizer and Relationship passes a new-relationship customizer. The
 * properties map is always empty.
 */
package com.beldetia.dif.ws.impl.ui;

import com.beldetia.df.ui.cust.TabbedCustomizer;
import com.google.common.collect.ImmutableList;
import com.im.commons.Pair;

import java.util.Collections;
import java.util.Map;

import javax.swing.JComponent;

import org.openide.util.NbBundle;

/**
 * The properties of a web-service item: one tab holding the customizer that also defines new
 * ones, which applies its changes in the environment this customizer makes.
 */
public abstract class WebServiceItemCustomizer extends TabbedCustomizer {

    protected WebServiceItemCustomizer(JComponent general) {
        // The single tab is titled by LBL_GeneralTab.
        setPanels(ImmutableList.of(Pair.of(NbBundle.getMessage(WebServiceItemCustomizer.class, "LBL_GeneralTab"), general)));
    }

    @Override
    protected Map<String, JComponent> getPropertiesMap() {
        // Always empty; no property names are mapped to components.
        return Collections.emptyMap();
    }

    /** Of a web-service entity. */
    public static final class Entity extends WebServiceItemCustomizer {

        public Entity() {
            super(new WebServiceNewEntityCustomizer());
        }
    }

    /** Of a virtual relationship. */
    public static final class Relationship extends WebServiceItemCustomizer {

        public Relationship() {
            super(new VirtualNewRelationshipCustomizer());
        }
    }
}

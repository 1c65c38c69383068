/*
 * Builds the customizer for CT fields as two tabs handed to TabbedCustomizer in this order: a
 * general tab from CTFieldCustomizerPanel, then the shared extra-attributes tab.
 */
package com.beldetia.df.ui.impl;

import com.beldetia.df.ui.cust.CTFieldCustomizerPanel;
import com.beldetia.df.ui.cust.JPanelDFCustomizer;
import com.beldetia.df.ui.cust.TabbedCustomizer;
import com.google.common.collect.ImmutableList;
import com.im.commons.Pair;

import java.util.Collections;
import java.util.Map;

import javax.swing.JComponent;

import org.openide.util.NbBundle;

public final class CTFieldCustomizer extends TabbedCustomizer {

    /**
     * Creates new form as CT Field Customizer.
     */
    public CTFieldCustomizer() {
        
        // The true flag is passed as is to the panel's constructor.
        JPanelDFCustomizer mainTab = new CTFieldCustomizerPanel(true);

        setPanels( ImmutableList.of(
                Pair.of( NbBundle.getMessage(CTFieldCustomizer.class,"LBL_FieldGeneralTab"), mainTab ),
                ExtraAttributesTab.createWithTitle()));
    }


    @Override
    protected Map<String, JComponent> getPropertiesMap() {
        // Returns an empty map because this class binds no property to a widget of its own.
        return Collections.emptyMap();
    }
}

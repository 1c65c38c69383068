/*
 * Builds a tabbed customizer with one tab, titled from the LBL_FieldGeneralTab bundle message and
 * holding a CTFieldCustomizerPanel created with false.
 */
package com.beldetia.ijc.db.jcc.ui;

import com.beldetia.df.ui.cust.CTFieldCustomizerPanel;
import com.beldetia.df.ui.cust.TabbedCustomizer;
import com.google.common.collect.ImmutableList;
import com.im.commons.Pair;

import java.util.Collections;
import java.util.Map;

import javax.swing.JComponent;

import org.openide.util.NbBundle;

public final class JCCCTFieldCustomizer extends TabbedCustomizer {

    public JCCCTFieldCustomizer() {
        CTFieldCustomizerPanel panel = new CTFieldCustomizerPanel(false);
        String msgGeneralSettigns = NbBundle.getMessage(JCCCTFieldCustomizer.class, "LBL_FieldGeneralTab");
        setPanels(ImmutableList.of(Pair.of(msgGeneralSettigns, panel)));
    }
   
    @Override
    protected Map<String, JComponent> getPropertiesMap() {
        // The empty map means no property components are contributed beyond that single tab.
        return Collections.<String, JComponent>emptyMap();
    }
    
}

/*
 * Tabbed customizer for a new JCC entity with four tabs: general settings, standardizer, data edit
 * permissions and extra attributes. All tabs are built during construction through the AWT thread.
 * An exception there is logged and construction still completes.
 */
package com.beldetia.ijc.db.jcc.ui;

import com.beldetia.df.ui.cust.TabbedCustomizer;
import com.beldetia.df.ui.impl.DataEditCustomizerTab;
import com.beldetia.df.ui.impl.ExtraAttributesTab;
import com.beldetia.ijc.db.sgc.ui.StandardizerCustomizerTab;
import com.google.common.collect.ImmutableList;
import com.im.commons.Pair;
import com.im.commons.ui.UIUtilities;

import java.util.Collections;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;

import org.openide.util.NbBundle;

public class JCCNewEntityCustomizer extends TabbedCustomizer {

    private static final Logger LOG = Logger.getLogger(JCCNewEntityCustomizer.class.getName());
    
    public JCCNewEntityCustomizer() {
        super();   
        
        try {
            // Runs initPanels through the AWT helper and waits for it; if it throws before
            // setPanels, the failure is only logged at SEVERE and the customizer is left without
            // these tabs.
            UIUtilities.invokeAndWaitCheckAwt(() -> initPanels());
        } catch (Exception ex) {
            LOG.log(Level.SEVERE, "Could not init panels", ex);
        }
    }

    private boolean initPanels()
    {
        final String generalSettings = NbBundle.getMessage(JCCNewEntityCustomizer.class,
                "LBL_FieldGeneralTab");
        
        final String standardizer = NbBundle.getMessage(JCCNewEntityCustomizer.class,
                "LBL_StandardizerTab");
        
        final String permissions = NbBundle.getMessage(JCCNewEntityCustomizer.class,
                "LBL_DataEditEntityTab");
        
        final JCCNewEntityCustomizerTab mainTab = new JCCNewEntityCustomizerTab();
        final StandardizerCustomizerTab standardizerTab = new StandardizerCustomizerTab();
        final DataEditCustomizerTab dataEditTab = new DataEditCustomizerTab();
        
        // Pairs each localized title with its component; the extra attributes entry is built
        // together with its own title by its factory method.
        setPanels(ImmutableList.of(
                Pair.of(generalSettings, (JComponent) mainTab),
                Pair.of(standardizer, (JComponent) standardizerTab),
                Pair.of(permissions, (JComponent) dataEditTab),
                ExtraAttributesTab.createWithTitle()
        ));
        
        return true;
    }
    @Override
    protected Map<String,JComponent> getPropertiesMap() {
        // Returns an immutable empty map, so no property is tied to a component in this
        // customizer.
        return Collections.<String,JComponent>emptyMap();
    }

}

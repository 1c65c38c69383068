/*
 * Builds a four-tab customizer for a new JPC entity: general settings, standardizer, data-edit
 * permissions and extra attributes. The constructor runs the tab construction through
 * UIUtilities.invokeAndWaitCheckAwt and logs any exception instead of throwing it.
 */
package com.beldetia.ijc.db.jpc.ui;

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

public class JPCNewEntityCustomizer extends TabbedCustomizer {

  private static final Logger LOG = Logger.getLogger(JPCNewEntityCustomizer.class.getName());

  public JPCNewEntityCustomizer() {
    try {
      // If initPanels fails, the error is logged as SEVERE and the constructor still returns
      // normally.
      UIUtilities.invokeAndWaitCheckAwt(() -> initPanels());
    } catch (Exception ex) {
      LOG.log(Level.SEVERE, "Could not init panels", ex);
    }
  }

  /**
   * Returns a value so the lambda can act as a value-returning task; the value is always true.
   */
  private boolean initPanels() {
    // All three titles are read from the bundle of JPCCTFieldCustomizer's package, which is this
    // class's package as well.
    String generalSettings = NbBundle.getMessage(JPCCTFieldCustomizer.class, "LBL_FieldGeneralTab");
    String standardizer = NbBundle.getMessage(JPCCTFieldCustomizer.class, "LBL_StandardizerTab");
    String permissions = NbBundle.getMessage(JPCCTFieldCustomizer.class, "LBL_DataEditEntityTab");
    final JPCNewEntityCustomizerTab mainTab = new JPCNewEntityCustomizerTab();
    final StandardizerCustomizerTab standardizerTab = new StandardizerCustomizerTab();
    final DataEditCustomizerTab dataEditTab = new DataEditCustomizerTab();
    setPanels(ImmutableList.of(
            Pair.of(generalSettings,mainTab),
            Pair.of(standardizer,standardizerTab),
            Pair.of(permissions, dataEditTab),
            ExtraAttributesTab.createWithTitle()
    ));
    return true;
  }

  @Override
  protected Map<String, JComponent> getPropertiesMap() {
    // No property is mapped to a component, so the map is immutable and empty.
    return Collections.emptyMap();
  }
}

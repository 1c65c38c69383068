/*
 * A customizer with one tab, titled by the LBL_FieldGeneralTab bundle text, that holds a
 * CTFieldCustomizerPanel built with false.
 */
package com.beldetia.ijc.db.jpc.ui;

import com.beldetia.df.ui.cust.CTFieldCustomizerPanel;
import com.beldetia.df.ui.cust.TabbedCustomizer;
import com.google.common.collect.ImmutableList;
import com.im.commons.Pair;

import java.util.Collections;
import java.util.Map;

import javax.swing.JComponent;

import org.openide.util.NbBundle;

public final class JPCCTFieldCustomizer extends TabbedCustomizer {

  public JPCCTFieldCustomizer() {
    CTFieldCustomizerPanel panel = new CTFieldCustomizerPanel(false);
    String msgGeneralSettigns = NbBundle.getMessage(JPCCTFieldCustomizer.class, "LBL_FieldGeneralTab");
    setPanels(ImmutableList.of(Pair.of(msgGeneralSettigns, panel)));
  }

  @Override
  protected Map<String, JComponent> getPropertiesMap() {
    // This customizer maps no property to a component, so it returns an immutable empty map.
    return Collections.emptyMap();
  }
}

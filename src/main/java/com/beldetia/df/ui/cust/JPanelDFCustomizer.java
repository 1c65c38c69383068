/*
 * Base Swing panel for customizers. Subclasses supply a map from property names to widgets, and
 * the enabled state of each widget is set from a read-only flag, a forced read-only client
 * property and per-property editability.
 */
package com.beldetia.df.ui.cust;

import com.im.commons.ui.beans.DFCustomizer;
import com.im.df.api.support.PropertiesEditingConfigurable;

import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class JPanelDFCustomizer extends JPanel implements DFCustomizer {
    protected final void updateComponentsEnableStatus(boolean readOnlyMode, PropertiesEditingConfigurable config) {
        // The forceReadOnly client property overrides a false readOnlyMode.
        readOnlyMode = readOnlyMode | isForceReadOnly();
        Map<String, JComponent> propMap = getPropertiesMap();
        for (String propName : propMap.keySet()) {
            JComponent comp = propMap.get(propName);
            // Enabled only when not read-only, a config is given and that config allows editing
            // this property; a null config disables every widget.
            boolean b = !readOnlyMode && (config != null) && config.isPropertyEditable(propName);
            comp.setEnabled(b);
        }
    }

    /**
     * 
     * @return True if the "forceReadOnly" client property is set to the Boolean <code>true</code> value.
     */
    protected final boolean isForceReadOnly() {
        Boolean forceRo = (Boolean) getClientProperty("forceReadOnly");
        return forceRo == null ? false : forceRo.booleanValue();
    }

    protected abstract Map<String, JComponent> getPropertiesMap();
}

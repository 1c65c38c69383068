/*
 * Single-name customizer whose label uses the bundle's new-view name caption.
 */
package com.beldetia.df.ui.impl;

import org.openide.util.NbBundle;

public class NewViewNTOCustomizer extends NewSingleDFItemNTOCustomizer {
    
    public NewViewNTOCustomizer() {
        super(NbBundle.getMessage(NewViewNTOCustomizer.class, "LBL_NewViewName"));
    }
    
}

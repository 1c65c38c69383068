/*
 * Single-name customizer whose label uses the bundle's new-list name caption.
 */
package com.beldetia.df.ui.impl;

import org.openide.util.NbBundle;

public class NewListNTOCustomizer extends NewSingleDFItemNTOCustomizer {

    public NewListNTOCustomizer() {
        super(NbBundle.getMessage(NewListNTOCustomizer.class, "LBL_NewListName"));
    }
}

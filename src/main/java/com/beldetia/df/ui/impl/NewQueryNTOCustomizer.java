/*
 * Single-name customizer whose label uses the bundle's new-query name caption.
 */
package com.beldetia.df.ui.impl;

import org.openide.util.NbBundle;

public class NewQueryNTOCustomizer extends NewSingleDFItemNTOCustomizer {

    public NewQueryNTOCustomizer() {
        super(NbBundle.getMessage(NewQueryNTOCustomizer.class, "LBL_NewQueryName"));
    }
}

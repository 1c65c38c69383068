/*
 * Provides the two resource-bundle labels used by the cloned-item customizer when the cloned items
 * are views.
 */
package com.beldetia.df.ui.impl;

import org.openide.util.NbBundle;

public class ClonedViewNTOCustomizer extends ClonedItemNTOCustomizer {

    @Override
    protected String getItemsLabel() {
        return NbBundle.getMessage(ClonedViewNTOCustomizer.class, "LBL_UsersViews"); //NO18N
    }

    @Override
    protected String getNewNameLabel(){
        return NbBundle.getMessage(ClonedViewNTOCustomizer.class, "LBL_NewViewName"); //NO18N
    }
}

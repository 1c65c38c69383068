/*
 * Provides the two resource-bundle labels used by the cloned-item customizer when the cloned items
 * are lists.
 */
package com.beldetia.df.ui.impl;

import org.openide.util.NbBundle;

public class ClonedListNTOCustomizer extends ClonedItemNTOCustomizer {

    @Override
    protected String getItemsLabel() {
        return NbBundle.getMessage(ClonedListNTOCustomizer.class, "LBL_UsersLists"); //NO18N
    }

    @Override
    protected String getNewNameLabel(){
        return NbBundle.getMessage(ClonedListNTOCustomizer.class, "LBL_NewListName"); //NO18N
    }
}

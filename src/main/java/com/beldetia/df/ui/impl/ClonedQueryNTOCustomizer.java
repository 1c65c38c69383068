/*
 * Provides the two resource-bundle labels used by the cloned-item customizer when the cloned items
 * are queries.
 */
package com.beldetia.df.ui.impl;

import org.openide.util.NbBundle;

public class ClonedQueryNTOCustomizer extends ClonedItemNTOCustomizer {

    @Override
    protected String getItemsLabel() {
        return NbBundle.getMessage(ClonedQueryNTOCustomizer.class, "LBL_UsersQueries"); //NOI18N
    }

    @Override
    protected String getNewNameLabel(){
        return NbBundle.getMessage(ClonedQueryNTOCustomizer.class, "LBL_NewQueryName"); //NOI18N
    }
}

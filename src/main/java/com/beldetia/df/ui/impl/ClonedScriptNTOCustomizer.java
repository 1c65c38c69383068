/*
 * Provides the two resource-bundle labels used by the cloned-item customizer when the cloned items
 * are scripts.
 */
package com.beldetia.df.ui.impl;

import org.openide.util.NbBundle;

public class ClonedScriptNTOCustomizer extends ClonedItemNTOCustomizer {
    
    @Override
    protected String getItemsLabel() {
        // The key is looked up through ClonedQueryNTOCustomizer, which is in the same package, so
        // it resolves from the same bundle.
        return NbBundle.getMessage(ClonedQueryNTOCustomizer.class, "LBL_UsersScripts"); //NOI18N
    }

    @Override
    protected String getNewNameLabel(){
        return NbBundle.getMessage(ClonedQueryNTOCustomizer.class, "LBL_NewScriptName"); //NOI18N
    }
    
}

package com.beldetia.df.ui.impl;

import com.im.df.util.ChemicalTermsExpressionUtils;

import beldetia.jchem.db.TableType;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;

/**
 * Customizer of the options of a new Chemical Terms field.
 */
public final class DBNewCTFieldNTOCustomizer {

    private DBNewCTFieldNTOCustomizer() {
    }

    /** Shows the functions that expressions may call. */
    public static void showFunctionsHelp() {
        StringBuilder sb = new StringBuilder();
        for (String f : new ChemicalTermsExpressionUtils(TableType.ANY_STRUCTURES.getLegacyCode()).getFunctionNames()) {
            sb.append(f).append("()\n");
        }
        DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                NbBundle.getMessage(DBNewCTFieldNTOCustomizer.class, "MSG_FunctionsHelp", sb.toString())));
    }
}

/*
 * Creates the Chemical Terms editor text pane for a table type. Reaction tables get a pane from
 * the reaction provider, and every other type gets the molecule one. Each call takes a fresh
 * instance from the chosen provider and sets its preferred size.
 */
package com.beldetia.df.ui.util;

import beldetia.jchem.db.TableType;

import java.awt.Dimension;

import javax.swing.JTextPane;

/**
 * Utilities UI-related to ChemicalTerms expressions.
 */
public class ChemicalTermsExpressionUIUtils {

    public static JTextPane createCTTextPane(int jchemTableType) {
        final GenericInstancesProvider<JTextPane> factory;
        // The int legacy code is converted to a TableType, so only the REACTIONS case selects the
        // reaction pane and all other codes fall through to the molecule pane.
        switch (TableType.fromLegacyCode(jchemTableType)) {
            case REACTIONS:
                factory = SlowJChemInstancesProvider.getReactionChemicalTermsTextPaneProvider();
                break;
            default:
                factory = SlowJChemInstancesProvider.getMoleculeChemicalTermsTextPaneProvider();
                break;
        }
        JTextPane textPane = factory.getNew();
        // Preferred size is 320 x 240 pixels.
        textPane.setPreferredSize(new Dimension(320, 240));
        return textPane;
    }
}

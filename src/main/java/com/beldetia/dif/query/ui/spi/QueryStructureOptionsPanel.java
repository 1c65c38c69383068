/*
 * Base type joining a Swing panel with the search-options contract, so one object is both shown
 * and configured.
 */
package com.beldetia.dif.query.ui.spi;

import javax.swing.JPanel;

public abstract class QueryStructureOptionsPanel extends JPanel implements JChemSearchConfigurator {
}

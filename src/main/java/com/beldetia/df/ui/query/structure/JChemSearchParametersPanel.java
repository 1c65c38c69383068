/*
 * Base class for structure search option panels; it keeps the entity's JChemEntityCapability for
 * subclasses to consult. create compares the operator by identity: PERFECT gets a
 * PerfectSearchParamsPanel, EXACT, EXACT_FRAGMENT, SUBSTRUCTURE and SUPERSTRUCTURE each get an
 * ExactSearchParamsPanel, and SIMILARITY gets a SimilaritySearchParamsPanel. Any other operator,
 * null included, gives null.
 */
package com.beldetia.df.ui.query.structure;

import com.beldetia.dif.query.ui.spi.QueryStructureOptionsPanel;
import com.im.df.api.capabilities.JChemEntityCapability;
import com.im.df.api.dml.DFOperator;
import com.im.df.api.dml.Operators;

public abstract class JChemSearchParametersPanel extends QueryStructureOptionsPanel {
    /**
     * Set in the constructor before any subclass constructor body runs, so subclasses can read it
     * while building their components.
     */
    protected JChemEntityCapability jchemEntityCapability;

    public JChemSearchParametersPanel(JChemEntityCapability jchemEntityCapability) {
        this.jchemEntityCapability = jchemEntityCapability;
    }

    public static JChemSearchParametersPanel create(DFOperator op, JChemEntityCapability jchemEntityCapability) {
        JChemSearchParametersPanel optionsPanel = null;
        if (op == Operators.STRUCTURE_PERFECT) {
            optionsPanel = new PerfectSearchParamsPanel(jchemEntityCapability);
        } else if (op == Operators.STRUCTURE_EXACT) {
            optionsPanel = new ExactSearchParamsPanel(jchemEntityCapability);
        } else if (op == Operators.STRUCTURE_EXACT_FRAGMENT) {
            optionsPanel = new ExactSearchParamsPanel(jchemEntityCapability);
        } else if (op == Operators.STRUCTURE_SUBSTRUCTURE) {
            optionsPanel = new ExactSearchParamsPanel(jchemEntityCapability);
        } else if (op == Operators.STRUCTURE_SUPERSTRUCTURE) {
            optionsPanel = new ExactSearchParamsPanel(jchemEntityCapability);
        } else if (op == Operators.STRUCTURE_SIMILARITY) {
            optionsPanel = new SimilaritySearchParamsPanel(jchemEntityCapability);
        }
        return optionsPanel;
    }


}

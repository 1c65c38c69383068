/*
 * Registers with the NetBeans lookup, at position 100, a provider that picks the structure-query
 * options panel. Entities whose type is "jcc_entity_type" get a panel chosen by the operator, and
 * any other entity gets null.
 */
package com.beldetia.ijc.db.jcc.query.ui;

import com.beldetia.dif.query.ui.spi.QueryStructureOptionsPanel;
import com.beldetia.dif.query.ui.spi.QueryStructurePanelProvider;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.dml.DFOperator;
import com.im.df.api.dml.Operators;

import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = QueryStructurePanelProvider.class, position = 100)
public final class JCCQueryStructurePanelProvider implements QueryStructurePanelProvider {

    public JCCQueryStructurePanelProvider() {
    }

    @Override
    public QueryStructureOptionsPanel getQueryStructureOptionsPanel(DFEntity entity, DFOperator op) {
        // Calling equals on the literal means a null entity type falls through to null instead of
        // throwing.
        if ("jcc_entity_type".equals(entity.getType())) {
            return create(op);
        }
        return null;
    }

    private static QueryStructureOptionsPanel create(DFOperator op) {
        // Operators are compared by identity, and any operator other than these four yields null.
        if (op == Operators.STRUCTURE_SUBSTRUCTURE || op == Operators.STRUCTURE_SUPERSTRUCTURE || op == Operators.STRUCTURE_EXACT_FRAGMENT) {
            return new JCCStructureSearchParamsPanel(op);
        }
        else if (op == Operators.STRUCTURE_SIMILARITY) {
            return new JCCSimilarityQueryStructurePanel();
        }
        return null;
    }
}

/*
 * Offers structure search option panels only for entities that have a JChemEntityCapability,
 * delegating to JChemSearchParametersPanel.create, which can itself return null for an operator it
 * does not handle. Entities without the capability get null. The class is registered as a
 * QueryStructurePanelProvider service at position 200.
 */
package com.beldetia.df.ui.query.structure;

import com.beldetia.dif.query.ui.spi.QueryStructureOptionsPanel;
import com.beldetia.dif.query.ui.spi.QueryStructurePanelProvider;
import com.im.df.api.capabilities.JChemEntityCapability;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.dml.DFOperator;
import com.im.df.api.util.DIFUtilities;

import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = QueryStructurePanelProvider.class, position = 200)
public final class JChemQueryStructurePanelProvider implements QueryStructurePanelProvider {

    @Override
    public QueryStructureOptionsPanel getQueryStructureOptionsPanel(DFEntity entity, DFOperator operator) {
        JChemEntityCapability cap = DIFUtilities.findCapability(entity, JChemEntityCapability.class);
        if (cap != null) {
            return JChemSearchParametersPanel.create(operator, cap);
        }
        return null;
    }

}

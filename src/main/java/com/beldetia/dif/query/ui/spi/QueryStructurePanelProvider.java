/*
 * Provider contract polled by QueryFactories; returning null declines the given entity and
 * operator.
 */
package com.beldetia.dif.query.ui.spi;

import com.im.df.api.ddl.DFEntity;
import com.im.df.api.dml.DFOperator;

public interface QueryStructurePanelProvider {
    QueryStructureOptionsPanel getQueryStructureOptionsPanel(DFEntity entity, DFOperator operator);
}

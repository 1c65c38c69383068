/*
 * Provider contract polled by QueryFactories; each method returns null when the query is not one
 * the provider handles.
 */
package com.beldetia.dif.query.ui.spi;

import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.dml.DFTermExpression;

public interface QueryWidgetProvider {

    AbstractQueryWidget createWidget(final DFDataTree dataTree, final DFTermExpression query);

    String getShortDescription(DFTermExpression query);

}

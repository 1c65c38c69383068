/*
 * Service provider that offers the count widget. createWidget and getShortDescription both return
 * null unless the query has a DFTermCount operand. A new widget gets five comparison operators
 * before the query term is loaded, so the term's operator can be found in the filled combo.
 */
package com.beldetia.df.ui.query.impl;

import com.beldetia.dif.query.ui.spi.AbstractQueryWidget;
import com.beldetia.dif.query.ui.spi.QueryTermUtils;
import com.beldetia.dif.query.ui.spi.QueryWidgetProvider;
import com.google.common.collect.ImmutableList;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.dml.DFTermCount;
import com.im.df.api.dml.DFTermExpression;
import com.im.df.api.dml.Operators;

import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

/**
 * position orders this provider among the registered QueryWidgetProviders in lookup; lower values
 * come first.
 */
@ServiceProvider(service = QueryWidgetProvider.class, position = 100)
public final class CountWidgetFactory implements QueryWidgetProvider {

    private boolean acceptsQuery(DFTermExpression query) {
        return QueryTermUtils.findFirsOperand(query, DFTermCount.class) != null;
    }

    public AbstractQueryWidget createWidget(DFDataTree dataTree, DFTermExpression query) {
        if (!acceptsQuery(query)) {
            return null;
        }
        CountQueryWidget widget = new CountQueryWidget(dataTree);
        widget.setOperators(ImmutableList.of(Operators.EQUALS, Operators.GREATER_THAN,
                Operators.GREATER_THAN_OR_EQUAL, Operators.LESS_THAN, Operators.LESS_THAN_OR_EQUAL));
        widget.setQueryTerm(query);
        return widget;
    }

    public String getShortDescription(DFTermExpression query) {
        if (!acceptsQuery(query)) {
            return null;
        }
        // The label is read from the LBL_Add_Count key of this package's resource bundle.
        return NbBundle.getMessage(CountWidgetFactory.class, "LBL_Add_Count");
    }
}

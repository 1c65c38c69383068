/*
 * Registered widget provider that finds the first field operand in a query term and builds a
 * StandardQueryWidget for it. The widget offers the field's acceptable operators plus IGNORE and
 * is then loaded with the term. Both the widget and the short description are null when the term
 * has no field operand.
 */
package com.beldetia.df.ui.query.impl;

import com.beldetia.dif.query.ui.spi.AbstractQueryWidget;
import com.beldetia.dif.query.ui.spi.QueryTermUtils;
import com.beldetia.dif.query.ui.spi.QueryWidgetProvider;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFField;
import com.im.df.api.dml.DFOperator;
import com.im.df.api.dml.DFTermExpression;
import com.im.df.api.dml.DFTermField;
import com.im.df.api.dml.Operators;

import java.util.ArrayList;
import java.util.List;

import org.openide.util.lookup.ServiceProvider;

/**
 * <p>The factory for creating standard widget.</p>
 */
@ServiceProvider(service = QueryWidgetProvider.class, position = 1000)
public class StandardFieldOperatorValueQueryWidgetFactory implements QueryWidgetProvider {

    /**
     * Uses the first DFTermField found in the term; null when there is none.
     */
    private DFField getField(DFTermExpression query) {
        DFTermField term = QueryTermUtils.findFirsOperand(query, DFTermField.class);
        return term == null ? null : term.getField();
    }

    @Override
    public AbstractQueryWidget createWidget(DFDataTree dataTree, DFTermExpression query) {
        DFField field = getField(query);
        if (field == null) {
            return null;
        }
        StandardQueryWidget widget = new StandardQueryWidget(dataTree);

        List<DFOperator> ops = new ArrayList<>();
        ops.addAll(Operators.getOperatorsAcceptableFor(field));
        // IGNORE is appended after the field's own operators. The editors switch away from it to
        // the default operator as soon as a value is typed.
        ops.add(Operators.IGNORE);
        widget.setOperators(ops);
        widget.setQueryTerm(query);
        return widget;
    }

    @Override
    public String getShortDescription(final DFTermExpression query) {
        DFField field = getField(query);
        if (field == null) {
            return null;
        }
        return QueryTermUtils.getShortDescriptionForSingleFieldQuery(query);
    }
}

/*
 * Supplies the query widget for terms on structure fields. It finds the first field operand in the
 * term expression and acts only when that field's class is Structure, returning null for any other
 * term. createWidget builds a StructureQueryWidget that offers the field's structural operators
 * plus IGNORE, then loads the query into it. The class is registered as a QueryWidgetProvider
 * service at position 200.
 */
package com.beldetia.df.ui.query.impl;

import com.beldetia.dif.query.ui.spi.AbstractQueryWidget;
import com.beldetia.dif.query.ui.spi.QueryTermUtils;
import com.beldetia.dif.query.ui.spi.QueryWidgetProvider;
import com.im.df.api.chem.Structure;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFField;
import com.im.df.api.dml.DFOperator;
import com.im.df.api.dml.DFTermExpression;
import com.im.df.api.dml.DFTermField;
import com.im.df.api.dml.Operators;

import java.util.ArrayList;
import java.util.List;

import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = QueryWidgetProvider.class, position = 200)
public class StructureQueryWidgetFactory implements QueryWidgetProvider {

    /**
     * Returns null when the expression has no DFTermField operand, and both public methods treat
     * that as not a structure query.
     */
    private DFField getField(DFTermExpression query) {
        DFTermField term = QueryTermUtils.findFirsOperand(query, DFTermField.class);
        return (term == null) ? null : term.getField();
    }

    @Override
    public AbstractQueryWidget createWidget(DFDataTree dataTree, DFTermExpression query) {
        DFField field = getField(query);
        if (field == null || field.getFieldClass() != Structure.class) {
            return null;
        }
        StructureQueryWidget widget = new StructureQueryWidget(dataTree);

        List<DFOperator> structOps = Operators.getAllStructural(field);
        // Copied into a new list before IGNORE is appended, so the list from Operators is not
        // modified. The widget's choices are the structural operators followed by IGNORE.
        List<DFOperator> ops = new ArrayList<>(structOps);
        ops.add(Operators.IGNORE);
        widget.setOperators(ops);

        widget.setQueryTerm(query);
        return widget;
    }

    @Override
    public String getShortDescription(DFTermExpression query) {
        DFField field = getField(query);
        if (field == null || field.getFieldClass() != Structure.class) {
            return null;
        }
        return QueryTermUtils.getShortDescriptionForSingleFieldQuery(query);
    }
}

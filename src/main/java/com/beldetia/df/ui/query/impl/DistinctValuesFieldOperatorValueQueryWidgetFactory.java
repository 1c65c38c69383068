/*
 * Supplies a widget for field queries whose field uses a pick list. It takes the first DFTermField
 * operand, looks up the field's pick list, and returns null when either is missing. The widget is
 * returned at once with the field's acceptable operators plus IGNORE and with the query loaded.
 * The pick-list items load in the background: when the future completes, ValuesLoadedRunner runs
 * on the RP processor and hands the items to the widget.
 */
package com.beldetia.df.ui.query.impl;

import com.beldetia.dif.query.ui.spi.AbstractQueryWidget;
import com.beldetia.dif.query.ui.spi.QueryTermUtils;
import com.beldetia.dif.query.ui.spi.QueryWidgetProvider;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListenableFuture;
import com.im.df.api.capabilities.DFFieldPickListCapability;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFField;
import com.im.df.api.dml.DFOperator;
import com.im.df.api.dml.DFTermExpression;
import com.im.df.api.dml.DFTermField;
import com.im.df.api.dml.Operators;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.RequestProcessor;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = QueryWidgetProvider.class, position = 300)
public class DistinctValuesFieldOperatorValueQueryWidgetFactory implements QueryWidgetProvider {

    private static final Logger LOG = Logger.getLogger(DistinctValuesFieldOperatorValueQueryWidgetFactory.class.getName());
    /**
     * A RequestProcessor built with only a name has a throughput of one, so completion callbacks
     * run one at a time, off the caller's thread.
     */
    private static final RequestProcessor RP = new RequestProcessor("PickList values loader");

    /**
     * Runnable passed as the future's completion listener; it runs only after the future has
     * finished.
     */
    private static class ValuesLoadedRunner implements Runnable {

        private final ListenableFuture<ImmutableList<DFFieldPickListCapability.Item>> task;
        private final DistinctValuesQueryWidget widget;

        ValuesLoadedRunner(ListenableFuture<ImmutableList<DFFieldPickListCapability.Item>> task, DistinctValuesQueryWidget widget) {
            this.task = task;
            this.widget = widget;
        }

        @Override
        public void run() {
            // task.get returns at once because the future is already done. On failure the error is
            // logged at INFO and the widget gets no values.
            try {
                final ImmutableList<DFFieldPickListCapability.Item> values = task.get();
                widget.setValues(values);
            } catch (InterruptedException | ExecutionException exc) {
                LOG.log(Level.INFO, "Error while loading pick list values", exc);
            }
        }
    }

    private DFField getField(DFTermExpression query) {
        final DFTermField term = (DFTermField) QueryTermUtils.findFirsOperand(query, DFTermField.class);
        // A query without a DFTermField operand gives null, which both public methods treat as
        // "not handled".
        return term == null ? null : term.getField();
    }

    public AbstractQueryWidget createWidget(DFDataTree dataTree, DFTermExpression query) {

        DFField field = getField(query);
        if (field == null) {
            return null;
        }
        // A null pick list means the field does not use one, so no widget is offered.
        DFFieldPickListCapability pickList = DFFieldPickListCapability.getPickListIfUsed(field);
        if (pickList == null) {
            return null;
        }

        ListenableFuture<ImmutableList<DFFieldPickListCapability.Item>> task = pickList.getAll();

        DistinctValuesQueryWidget widget = new DistinctValuesQueryWidget(dataTree);
        // If the future has already finished, the runner is submitted to RP at once. The values
        // may therefore reach the widget before or after the setup calls below.
        task.addListener(new ValuesLoadedRunner(task, widget), RP);

        List<DFOperator> ops = new ArrayList<>();
        ops.addAll(Operators.getOperatorsAcceptableFor(field));
        // IGNORE is always appended after the operators that fit the field.
        ops.add(Operators.IGNORE);

        // The field is stored before the operators and the query term are set, so it is in place
        // when the term is loaded.
        widget.setField(field);
        widget.setOperators(ops);
        widget.setQueryTerm(query);
        return widget;
    }

    /**
     * These are the same two null checks as in createWidget, so a description is offered only for
     * queries that would get a widget.
     */
    public String getShortDescription(DFTermExpression query) {

        DFField field = getField(query);
        if (field == null) {
            return null;
        }
        DFFieldPickListCapability pickList = DFFieldPickListCapability.getPickListIfUsed(field);
        if (pickList == null) {
            return null;
        }
        return QueryTermUtils.getShortDescriptionForSingleFieldQuery(query);
    }


}

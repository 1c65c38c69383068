/*
 * Adapts an AbstractQueryPanel to AbstractQueryWidget: the panel edits the UI while the widget
 * owns the term, validation and listeners. The constructor wires them in a fixed order: it creates
 * a lifecycle manager, takes the field from the first direct field operand of the query, gives the
 * manager to the panel, fills the operators and then loads the query. The inner manager is the
 * panel's only route back into the widget's protected state, forwarding updates, validation and
 * the updating flag.
 */
package com.beldetia.dif.query.ui.spi;

import com.google.common.base.Preconditions;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFField;
import com.im.df.api.dml.DFOperator;
import com.im.df.api.dml.DFTermExpression;
import com.im.df.api.dml.DFTermField;
import com.im.df.api.dml.Operators;
import com.im.df.api.dml.TermErrors;

import java.awt.BorderLayout;
import java.awt.Color;

final class QueryWidget extends AbstractQueryWidget {

    private final DFField field;
    private final AbstractQueryPanel panel;
    private final QueryLifecycleManager queryLifecycleManager;

    public QueryWidget(final DFDataTree dataTree, final DFTermExpression query, final AbstractQueryPanel panel) {
        super(dataTree);
        this.panel = panel;
        this.queryLifecycleManager = new QueryLifecycleManager();
        // Fails with NullPointerException naming the query when its direct operands hold no field
        // term.
        this.field = Preconditions.checkNotNull(
                QueryTermUtils.findFirsOperand(query, DFTermField.class), "Field not found in expression %s.", query).getField();
        panel.setQueryLifecycleManager(queryLifecycleManager);
        panel.init(field);
        panel.initQueryTerm(query);
        setLayout(new BorderLayout());
        add(panel, BorderLayout.CENTER);
        setBackground(Color.WHITE);
    }

    @Override
    protected void buildQueryTerm() {
        final DFTermExpression qt = panel.buildQueryTerm(field);
        setTerm(qt);
    }

    @Override
    protected void initQueryTerm(final DFTermExpression qt) {
        panel.initQueryTerm(qt);
    }

    @Override
    public void setComponentsFocusable(final boolean focusable) {
        panel.setComponentsFocusable(focusable);
    }

    @Override
    protected void handleErrors(final TermErrors errors) {
        panel.handleErrors(errors);
    }

    @Override
    protected void updateValid() {
        // A query set to IGNORE is not validated, so the errors from the last validation, or null
        // if there was none, stay in place.
        if (getOperator() != Operators.IGNORE) {
            super.updateValid();
        }
    }

    @Override
    protected DFOperator getOperator() {
        return panel.getOperator();
    }

    final class QueryLifecycleManager {

        void queryUpdated() {
            QueryWidget.this.queryUpdated();
        }

        void updateValid() {
            QueryWidget.this.updateValid();
        }

        boolean isUpdating() {
            return QueryWidget.this.isUpdating();
        }

        void setUpdating(final boolean updating) {
            QueryWidget.this.setUpdating(updating);
        }

    }
}

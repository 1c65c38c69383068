/*
 * Base for single-field query editor panels that QueryWidget wraps: a subclass supplies the
 * operator combo box and converts between its own controls and a term. The widget must hand over
 * its lifecycle manager before init, call init once, and then call initQueryTerm, because almost
 * every method here reaches through that manager. Edits flow out through queryUpdated, which the
 * manager forwards to the widget to rebuild, validate and announce the term. While the updating
 * flag is raised, as during programmatic filling of the combo or the controls, those notifications
 * are dropped.
 */
package com.beldetia.dif.query.ui.spi;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFField;
import com.im.df.api.dml.DFOperator;
import com.im.df.api.dml.DFTermExpression;
import com.im.df.api.dml.TermErrors;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class AbstractQueryPanel extends JPanel {

    /**
     * Set on the first init call; a second call fails the checkState with IllegalStateException.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Null until setQueryLifecycleManager runs; initQueryTerm, setOperators and queryUpdated
     * dereference it, which is why QueryWidget sets it before calling init.
     */
    private QueryWidget.QueryLifecycleManager queryLifecycleManager;

    final void init(final DFField field) {
        Preconditions.checkState(!initialized.getAndSet(true), "The panel is already initialized.");
        // The listener is attached before the combo is filled, so filling it may fire action
        // events, but setOperators raises the updating flag and queryUpdated drops them.
        final JComboBox operatorsCombo = Preconditions.checkNotNull(getOperatorsCombo(), "Operators combo box not set");
        operatorsCombo.addActionListener(new OperatorsActionListener(operatorsCombo));
        setOperators(getOperatorsForField(field));
    }

    /**
     * Default operator list for the field with IGNORE appended last; subclasses may override to
     * narrow or reorder it.
     */
    protected List<DFOperator> getOperatorsForField(final DFField field) {
        return QueryTermUtils.getOperatorsForField(field, true);
    }

    final void setQueryLifecycleManager(final QueryWidget.QueryLifecycleManager queryLifecycleManager) {
        this.queryLifecycleManager = queryLifecycleManager;
    }

    protected abstract DFTermExpression buildQueryTerm(DFField field);

    protected abstract void initQueryUI(DFTermExpression qt);

    protected abstract JComboBox getOperatorsCombo();

    protected abstract void operatorUpdated(DFOperator oldOp, DFOperator newOp);

    protected abstract void handleErrors(TermErrors errors);

    public final AbstractQueryWidget createWidget(final DFDataTree dataTree, final DFTermExpression query) {
        return new QueryWidget(dataTree, query, this);
    }

    /**
     * Fills the controls from a term with notifications suppressed, then revalidates once; the
     * finally block clears the flag even if initQueryUI throws, so later edits are not silently
     * ignored.
     */
    final void initQueryTerm(final DFTermExpression qt) {
        queryLifecycleManager.setUpdating(true);
        try {
            initQueryUI(qt);
        } finally {
            queryLifecycleManager.setUpdating(false);
            queryLifecycleManager.updateValid();
        }
    }

    void setComponentsFocusable(final boolean focusable) {
        setFocusableRecursively(this, focusable);
    }

    /**
     * Depth-first walk of the Swing tree; only JComponent children are descended into, so plain
     * AWT containers keep their children's focusability.
     */
    private void setFocusableRecursively(final Component comp, final boolean focusable) {
        comp.setFocusable(focusable);
        if (comp instanceof JComponent) {
            for (final Component c : ((JComponent) comp).getComponents()) {
                setFocusableRecursively(c, focusable);
            }
        }
    }

    protected final void queryUpdated() {
        queryUpdated(null);
    }

    /**
     * The updater runs before the widget rebuilds the term, so UI changes it makes are reflected
     * in the new term; both steps are skipped while updating.
     */
    protected final void queryUpdated(final UIUpdater updater) {
        if (!queryLifecycleManager.isUpdating()) {
            if (updater != null) {
                updater.update();
            }
            queryLifecycleManager.queryUpdated();
        }
    }

    final DFOperator getOperator() {
        // Relies on setOperators having put only DFOperator values in the model; yields null while
        // the combo is empty.
        return (DFOperator)getOperatorsCombo().getSelectedItem();
    }

    final void setOperators(final List<DFOperator> operators) {
        queryLifecycleManager.setUpdating(true);
        try {
            // Assumes the combo uses a DefaultComboBoxModel; any other model type throws
            // ClassCastException.
            final DefaultComboBoxModel model = (DefaultComboBoxModel)getOperatorsCombo().getModel();
            model.removeAllElements();
            for (final DFOperator op: operators) {
                model.addElement(op);
            }
        } finally {
            queryLifecycleManager.setUpdating(false);
        }
    }

    /**
     * Tracks the last seen selection so operatorUpdated fires only on an actual change, e.g.
     * picking EQUALS twice in a row calls it once; the first user choice can arrive with oldOp
     * null because events during setOperators are dropped.
     */
    private class OperatorsActionListener implements ActionListener {

        private final JComboBox operatorsCombo;

        public OperatorsActionListener(final JComboBox operatorsCombo) {
            this.operatorsCombo = operatorsCombo;
        }
        private final AtomicReference<DFOperator> selectedOperator = new AtomicReference<DFOperator>();

        @Override
        public void actionPerformed(final ActionEvent e) {
            queryUpdated(new UIUpdater() {

                @Override
                public void update() {
                    final DFOperator oldOp = selectedOperator.get();
                    final DFOperator newOp = (DFOperator)operatorsCombo.getSelectedItem();
                    if (!Objects.equal(oldOp, newOp)) {
                        selectedOperator.set(newOp);
                        operatorUpdated(oldOp, newOp);
                        // Repaints the whole panel after the subclass has reacted to the new
                        // operator.
                        repaint();
                    }
                }
            });
        }
    }

    /**
     * Callback run by queryUpdated just before the widget rebuilds its term.
     */
    protected static interface UIUpdater {
        void update();
    }
}

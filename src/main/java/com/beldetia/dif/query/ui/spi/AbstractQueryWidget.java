/*
 * Base for editors of one query term that other components embed and observe through change
 * listeners. The term is built lazily: getQueryTerm builds it when none is held, and queryUpdated
 * rebuilds it, validates it against the data tree, passes the errors to handleErrors and then
 * notifies listeners. A single updating flag, toggled by subclasses, suppresses those
 * notifications while the UI is being filled in code.
 */
package com.beldetia.dif.query.ui.spi;

import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.dml.DFOperator;
import com.im.df.api.dml.DFTermExpression;
import com.im.df.api.dml.TermErrors;

import java.awt.Color;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class AbstractQueryWidget extends JPanel {

    public static final Color COLOR_ACTIVE = Color.BLACK;
    public static final Color COLOR_INACTIVE = Color.LIGHT_GRAY;
    public static final Color COLOR_ERROR = Color.RED;

    private boolean isUpdating = false;
    /**
     * A set, so adding the same listener twice still notifies it only once per event; notification
     * order is not defined.
     */
    private final Set<ChangeListener> changeListeners;
    private final DFDataTree dataTree;
    private DFTermExpression term;
    private TermErrors errors;

    public AbstractQueryWidget(final DFDataTree dataTree) {
        this.dataTree = dataTree;
        this.changeListeners = new HashSet<ChangeListener>(1);
    }

    public DFDataTree getDataTree() {
        return dataTree;
    }

    public final void addChangeListener(final ChangeListener l) {
        changeListeners.add(l);
    }

    public final void removeChangeListener(final ChangeListener l) {
        changeListeners.remove(l);
    }

    /**
     * Does nothing while the updating flag is raised.
     */
    protected final void fireChangeEvent() {
        if (!isUpdating) {
            final ChangeEvent evt = new ChangeEvent(this);
            for (final Iterator<ChangeListener> it = changeListeners.iterator(); it.hasNext(); ) {
                it.next().stateChanged(evt);
            }
        }
    }

    protected abstract DFOperator getOperator();

    /**
     * Pulls the term through getQueryTerm so a missing term is built before it is validated
     * against this widget's data tree.
     */
    protected void updateValid() {
        final DFTermExpression qt = getQueryTerm();
        errors = qt.validate(dataTree);
    }

    public final TermErrors getErrors() {
        // Errors are computed on the first request; after that they change only through
        // updateValid, for example via queryUpdated.
        if (errors == null) {
            updateValid();
        }
        return errors;
    }

    protected abstract void handleErrors(TermErrors errors);

    public DFTermExpression getQueryTerm() {
        if (term == null) {
            buildQueryTerm();
        }
        return term;
    }

    protected final void queryUpdated() {
        buildQueryTerm();
        updateValid();
        handleErrors(errors);
        if (!isUpdating) {
            fireChangeEvent();
        }
    }

    protected abstract void buildQueryTerm();

    /**
     * Listeners are told about the cleared term; the next getQueryTerm call rebuilds it from the
     * UI.
     */
    protected void clearQueryTerm() {
        term = null;
        fireChangeEvent();
    }

    /**
     * Stores the term first, so validation run while the UI is filled, as in QueryWidget, checks
     * this term rather than one rebuilt from the controls.
     */
    public void setQueryTerm(final DFTermExpression term) {
        this.term = term;
        initQueryTerm(term);
    }

    protected abstract void initQueryTerm(DFTermExpression qt);

    /**
     * No-op by default for widgets with nothing pending to commit.
     */
    public void stopEditing() {
    }

    public abstract void setComponentsFocusable(boolean focusable);

    protected final boolean isUpdating() {
        return isUpdating;
    }

    protected final void setUpdating(final boolean isUpdating) {
        this.isUpdating = isUpdating;
    }

    protected final DFTermExpression getTerm() {
        return term;
    }

    protected final void setTerm(final DFTermExpression term) {
        this.term = term;
    }
}

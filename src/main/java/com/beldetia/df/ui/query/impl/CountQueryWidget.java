/*
 * Query widget for a count condition, which compares the number of records along a relationship
 * path with an operator and its values. initQueryTerm reads the path from the term's first
 * operand, installs a single text-field editor and loads the operator and values. buildQueryTerm
 * later combines that stored path with the selected operator and the entered values into a
 * count-star expression. pathFromRoot is the state the two methods share.
 */
package com.beldetia.df.ui.query.impl;

import com.beldetia.df.ui.impl.CustomFocusTraversalPolicy;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFRelationship;
import com.im.df.api.dml.DFOperator;
import com.im.df.api.dml.DFTerm;
import com.im.df.api.dml.DFTermCount;
import com.im.df.api.dml.DFTermExpression;
import com.im.df.api.dml.DFTermsFactory;

import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

final class CountQueryWidget extends StandardQueryWidget {

    private DFRelationship.Direction[] pathFromRoot;

    public CountQueryWidget(DFDataTree dataTree) {
        super(dataTree);
    }

    @Override
    protected void initQueryTerm(DFTermExpression term) {
        // All loading steps run under the updating flag, which is cleared in finally. setCount
        // runs first, replacing editorProvider before the operator and values are applied.
        setUpdating(true);
        try {
            List<DFTerm> operands = term.getOperands();
            // This assumes the first operand is a DFTermCount; any other type throws
            // ClassCastException.
            DFTermCount dtc = (DFTermCount) operands.get(0);
            setCount(dtc.getPathFromRoot());
            DFOperator op = term.getOperator();
            updateOperatorUI(op);
            updateValuesUI(operands);
            updateValid();
            handleErrors(getErrors());
        } finally {
            setUpdating(false);
        }
    }

    private void setCount(DFRelationship.Direction[] pathFromRoot) {
        this.pathFromRoot = pathFromRoot;
        // The editor is rebuilt on every load. Focus moves from the editor's first component to
        // its second and then to the operator combo. The options panel is removed because a count
        // term has no options.
        editorProvider = EditorProviders.newTextFieldEditorProvider(this);
        editorPanel.removeAll();
        editorPanel.add(editorProvider.getComponent1());
        Vector<Component> focusOrder = new Vector<>();
        focusOrder.add(editorProvider.getComponent1());
        focusOrder.add(editorProvider.getComponent2());
        focusOrder.add(getOperatorsCombo());
        remove(optionsPanel);
        setFocusTraversalPolicy(new CustomFocusTraversalPolicy(focusOrder));
    }

    @Override
    protected void buildQueryTerm() {
        DFOperator operator = getOperator();
        // The count expression is always built with an empty options map.
        Map<String, Object> opts = new HashMap<>();
        Object[] values = getValues(operator);
        setTerm(DFTermsFactory.createCountStarExpr(pathFromRoot, operator, opts, values));
    }
}

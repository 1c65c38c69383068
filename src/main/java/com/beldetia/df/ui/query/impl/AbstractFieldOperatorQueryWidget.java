/*
 * Base for query widgets that pair a field with an operator combo box. Subclasses supply the field
 * and the combo; this class fills the combo, reads the selected operator and keeps the selection
 * in step with a term's operator. The combo model must be a DefaultComboBoxModel, because
 * setOperators and updateOperatorUI cast it.
 */
package com.beldetia.df.ui.query.impl;

import com.beldetia.dif.query.ui.spi.AbstractQueryWidget;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFField;
import com.im.df.api.dml.DFOperator;
import com.im.df.api.dml.Operators;

import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

abstract class AbstractFieldOperatorQueryWidget extends AbstractQueryWidget {

    public AbstractFieldOperatorQueryWidget(DFDataTree dataTree) {
        super(dataTree);
    }

    protected abstract DFField getField();

    protected abstract JComboBox getOperatorsCombo();

    protected final DFOperator getOperator() {
        return (DFOperator) getOperatorsCombo().getSelectedItem();
    }


    public final void setOperators(List<DFOperator> operators) {
        // The updating flag is raised around the refill and lowered in finally, so it is cleared
        // even if the cast or an add fails. The order of the list becomes the order in the combo.
        setUpdating(true);
        try {
            DefaultComboBoxModel model = (DefaultComboBoxModel) getOperatorsCombo().getModel();
            model.removeAllElements();
            for (DFOperator op : operators) {
                model.addElement(op);
            }
        } finally {
            setUpdating(false);
        }
    }

    protected final void updateOperatorUI(DFOperator op) {
        JComboBox c = getOperatorsCombo();
        DefaultComboBoxModel model = (DefaultComboBoxModel) c.getModel();
        // Operators.ERROR is matched by identity. It is appended only when the term carries it,
        // and it is removed as soon as any other operator is shown, so it does not stay behind as
        // a choice.
        if (op == Operators.ERROR) {
            int index = model.getIndexOf(op);
            if (index == -1) {
                model.addElement(op);
                index = model.getIndexOf(op);
            }
            c.setSelectedIndex(index);
        } else {
            int index = model.getIndexOf(Operators.ERROR);
            if (index != -1) {
                model.removeElementAt(index);
            }
            c.setSelectedItem(op);
        }
    }

    public final void selectDefaultOperator() {
        // An empty combo makes setSelectedIndex(0) throw IllegalArgumentException.
        getOperatorsCombo().setSelectedIndex(0);
    }

    public void setComponentsFocusable(boolean focusable) {
        getOperatorsCombo().setFocusable(focusable);
    }

    protected final boolean isUpdatingDelegate() {
        return isUpdating();
    }

    protected final void queryUpdatedDelegate() {
        queryUpdated();
    }


}

/*
 * A query widget for structure fields that hands the field, the operators combo, term building and
 * term loading to an embedded StructureQueryPanel. WidgetCallBack forwards the panel's update and
 * validity notifications to this widget. It also reads and writes this widget's updating flag, so
 * both share one updating state. updateValid adds structure-specific errors on top of the base
 * checks.
 */
package com.beldetia.df.ui.query.impl;

import beldetia.struc.Molecule;

import com.beldetia.df.ui.query.structure.StructureQueryPanel;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFField;
import com.im.df.api.dml.DFTerm;
import com.im.df.api.dml.DFTermExpression;
import com.im.df.api.dml.Operators;
import com.im.df.api.dml.TermErrors;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JComboBox;

import org.openide.util.NbBundle;

final class StructureQueryWidget extends AbstractFieldOperatorQueryWidget {
    
    private final StructureQueryPanel structureQueryPanel;
    /**
     *
     * @param dataTree Database Tree
     */
    public StructureQueryWidget(DFDataTree dataTree) {
        super(dataTree);
        structureQueryPanel = new StructureQueryPanel(new WidgetCallBack());
        setLayout(new BorderLayout());
        add(structureQueryPanel, BorderLayout.CENTER);
        setBackground(Color.WHITE);
    }
    
    /**
     * Passes each of the panel's calls straight to the matching method of the enclosing widget.
     */
    private class WidgetCallBack extends StructureQueryPanel.Callback{

        @Override
        public void queryUpdated() {
            StructureQueryWidget.this.queryUpdated();
        }

        @Override
        public void updateValid() {
            StructureQueryWidget.this.updateValid();
        }

        @Override
        protected boolean isUpdating() {
            return StructureQueryWidget.this.isUpdating();
        }

        @Override
        protected void setUpdating(boolean updating) {
            StructureQueryWidget.this.setUpdating(updating);
        }
    }    

    @Override
    protected DFField getField() {
          return structureQueryPanel.getField();
    }

    /**
     * Errors are not highlighted in this widget.
     */
    protected void handleErrors(TermErrors errors) {
    }

    public void buildQueryTerm() {
        setTerm(structureQueryPanel.buildQueryTerm(getField()));   
    }

    protected void initQueryTerm(DFTermExpression qt) {
        structureQueryPanel.initQueryTerm(qt);
    }

    @Override
    protected JComboBox getOperatorsCombo() {
        return structureQueryPanel.getOperatorsCombo();
    }      

    public Molecule getMolecule() {
        return structureQueryPanel.getMolecule();
    }

    public String getChemTermsFilter() {
        return structureQueryPanel.getChemTermsFilter();    
    }

    /**
     * IGNORE skips every check, including the base ones. A chemical terms error is attached to
     * operand 2. Otherwise, when there is no chemical terms expression and the molecule is null or
     * empty, a filter-required error is attached to operand 0. A non-empty expression alone is
     * therefore enough to pass this check.
     */
    @Override
    protected void updateValid() {
        if(getOperatorsCombo().getSelectedItem() == Operators.IGNORE) return;
         super.updateValid();
        TermErrors errs = getErrors();
        String err = structureQueryPanel.getChemicalTermsErrorMessage();
        if(err != null ){
            errs.addError((DFTerm) getQueryTerm().getOperands().get(2), err);
        }else{
            String expr = structureQueryPanel.getChemicalTermsExpression();
            if(expr == null || expr.length()==0){
                Molecule mol = getMolecule();
                if(mol == null || mol.isEmpty()){
                    errs.addError((DFTerm) getQueryTerm().getOperands().get(0), NbBundle.getMessage(StructureQueryWidget.class, "ERR_filter_required"));
                }
            }
        }
    }
    
    @Override
    public void stopEditing() {
        super.stopEditing();
        // Also ends editing in the panel's chemical terms editor.
        structureQueryPanel.stopEditingChemicalTerms();
    }    

    @Override
    public void setComponentsFocusable(boolean focusable) {
        super.setComponentsFocusable(focusable); 
        structureQueryPanel.setComponentsFocusable(focusable);
    }
}

/*
 * Presents a Swing form of radio buttons for double-bond stereo matching and relevance ordering,
 * and moves those choices between the form and JChem search options objects. initOptions copies
 * values from an options object into the radio buttons, defineOptions writes the current selection
 * back, and reset restores the default selections. The DFOperator given at construction decides
 * the relevance part: for substructure search the ordering is shown and written back, for
 * superstructure and exact-fragment search it is forced to none and disabled, and any other
 * operator fails with an AssertionError when options are loaded. initComponents runs in the
 * constructor before any of these methods can be called, since they all read the generated button
 * fields.
 */
package com.beldetia.ijc.db.jcc.query.ui;

import beldetia.sss.search.JChemSearchOptions;

import com.beldetia.dif.jchem.query.api.StructureSearchOptions;
import com.beldetia.dif.query.ui.spi.QueryStructureOptionsPanel;
import com.im.df.api.dml.DFOperator;
import com.im.df.api.dml.Operators;

public final class JCCStructureSearchParamsPanel extends QueryStructureOptionsPanel {
    
    /**
     * Search operator fixed at construction and compared by identity against the Operators
     * constants to decide which relevance controls are live and whether relevance is written back.
     */
    private final DFOperator operator;

    /** Creates new form JCCStructureSearchParamsPanel */
    public JCCStructureSearchParamsPanel(DFOperator operator) {
        this.operator = operator;
        initComponents();
    }

    @Override
    public void defineOptions(JChemSearchOptions opts) {
        // Stereo mode is written for every operator, but relevance only for substructure search;
        // for superstructure and exact fragment, whatever relevance the options object already
        // holds is left as it is.
        defineStereoOptions(opts);
        if (operator == Operators.STRUCTURE_SUBSTRUCTURE) {
            // The cast runs only in this branch, so callers with other operators may pass an
            // options object that is not a StructureSearchOptions.
            final StructureSearchOptions sso = (StructureSearchOptions) opts;
            defineRelevanceOptions(sso);
        }
    }

    @Override
    public void initOptions(JChemSearchOptions opts) {
        initStereoOptions(opts);
        // Unlike defineOptions, this cast happens before any operator check, so opts must be a
        // StructureSearchOptions for every operator or a ClassCastException follows.
        final StructureSearchOptions sso = (StructureSearchOptions) opts;
        // For an operator outside the three structure operators this throws an AssertionError
        // after the stereo radios have already been set.
        initRelevanceOptions(sso);
    }

    @Override
    public void reset() {
        // Restores the same defaults that initComponents selects; the enabled state that
        // initRelevanceOptions sets for superstructure and exact fragment is not touched, so those
        // controls stay disabled.
        dblBondAllRadio.setSelected(true);
        relevanceNoneRadio.setSelected(true);
    }
    
    private void initStereoOptions(JChemSearchOptions opts) {
        // Only mode 1 maps to the marked radio; any other value, for example 0 or 2, selects all,
        // and a later defineOptions then writes 0, so an unrecognised mode that is read in is not
        // preserved.
        final int dbs = opts.getDoubleBondStereoMatchingMode();
        switch (dbs) {
            case 1:
                dblBondMarkedRadio.setSelected(true);
                break;
            default:
                dblBondAllRadio.setSelected(true);
        }
    }
    
    private void initRelevanceOptions(StructureSearchOptions sso) {
        if (operator == Operators.STRUCTURE_SUBSTRUCTURE) {
            final StructureSearchOptions.RelevanceOrder rel = sso.getRelevance();
            // Switching on a null enum throws a NullPointerException before any case is reached,
            // so getRelevance must return a non-null value here.
            switch(rel) {
                case NONE:
                    relevanceNoneRadio.setSelected(true);
                    break;
                case ASC:
                    relevanceAscendingRadio.setSelected(true);
                    break;
                case DESC:
                    relevanceDescendingRadio.setSelected(true);
                    break;
                // Guards against RelevanceOrder constants beyond NONE, ASC and DESC; a new
                // constant needs a case here and a branch in defineRelevanceOptions.
                default:
                    throw new AssertionError("Relevance " + rel + " not supported!");
            }
        } else if (operator == Operators.STRUCTURE_SUPERSTRUCTURE ||
                   operator == Operators.STRUCTURE_EXACT_FRAGMENT) {
            // Relevance ordering is not offered for these operators: none is selected, and the
            // label, the three radios and the titled order panel are greyed out, with nothing in
            // this class enabling them again.
            relevanceNoneRadio.setSelected(true);
            relevanceNoneRadio.setEnabled(false);
            relevanceAscendingRadio.setEnabled(false);
            relevanceDescendingRadio.setEnabled(false);
            relevanceLBL.setEnabled(false);
            orderPanel.setEnabled(false);
        } else {
            // An unsupported operator is rejected only when options are loaded, not when the panel
            // is constructed.
            throw new AssertionError("Operator " + operator + " not supported!");
        }
    }

    private void defineStereoOptions(JChemSearchOptions opts) {
        // This is the inverse of initStereoOptions: all writes 0 and marked writes 1; if neither
        // radio is selected, for example after clearSelection on the group, the mode in opts is
        // left unchanged.
        if (dblBondAllRadio.isSelected()) {
            opts.setDoubleBondStereoMatchingMode(0);
        } else if (dblBondMarkedRadio.isSelected()) {
            opts.setDoubleBondStereoMatchingMode(1);
        }
    }
    
    private void defineRelevanceOptions(StructureSearchOptions sso) {
        // The checks run in the order none, ascending, descending; the button group allows at most
        // one selection, and with none selected nothing is written.
        if (relevanceNoneRadio.isSelected()) {
            sso.setRelevance(StructureSearchOptions.RelevanceOrder.NONE);
        } else if (relevanceAscendingRadio.isSelected()) {
            sso.setRelevance(StructureSearchOptions.RelevanceOrder.ASC);
        } else if (relevanceDescendingRadio.isSelected()) {
            sso.setRelevance(StructureSearchOptions.RelevanceOrder.DESC);
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Each ButtonGroup makes its radios mutually exclusive, which is what lets the define
        // methods test isSelected one button at a time.
        dblBondStereoButtonGroup = new javax.swing.ButtonGroup();
        relevanceButtonGroup = new javax.swing.ButtonGroup();
        stereoPanel = new javax.swing.JPanel();
        dblBondLBL = new javax.swing.JLabel();
        dblBondAllRadio = new javax.swing.JRadioButton();
        dblBondMarkedRadio = new javax.swing.JRadioButton();
        orderPanel = new javax.swing.JPanel();
        relevanceLBL = new javax.swing.JLabel();
        relevanceNoneRadio = new javax.swing.JRadioButton();
        relevanceAscendingRadio = new javax.swing.JRadioButton();
        relevanceDescendingRadio = new javax.swing.JRadioButton();

        // Minimum, maximum and preferred size are all 280 by 170, so the hosting layout can
        // neither stretch nor shrink the form.
        setMaximumSize(new java.awt.Dimension(280, 170));
        setMinimumSize(new java.awt.Dimension(280, 170));
        setPreferredSize(new java.awt.Dimension(280, 170));
        setRequestFocusEnabled(false);

        // Titles and labels come from this class's NbBundle resource bundle, looked up by the keys
        // shown.
        stereoPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(JCCStructureSearchParamsPanel.class, "TITLE_stereochemistry"))); // NOI18N

        dblBondLBL.setText(org.openide.util.NbBundle.getMessage(JCCStructureSearchParamsPanel.class, "LBL_dblBondStereo")); // NOI18N

        dblBondStereoButtonGroup.add(dblBondAllRadio);
        dblBondAllRadio.setFont(new java.awt.Font("Dialog", 0, 10)); // NOI18N
        // All double-bond matching is the initial choice, the same one reset and the default
        // branch of initStereoOptions select.
        dblBondAllRadio.setSelected(true);
        dblBondAllRadio.setText(org.openide.util.NbBundle.getMessage(JCCStructureSearchParamsPanel.class, "VALUE_all")); // NOI18N
        dblBondAllRadio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        dblBondStereoButtonGroup.add(dblBondMarkedRadio);
        dblBondMarkedRadio.setFont(new java.awt.Font("Dialog", 0, 10)); // NOI18N
        dblBondMarkedRadio.setText(org.openide.util.NbBundle.getMessage(JCCStructureSearchParamsPanel.class, "VALUE_marked")); // NOI18N
        dblBondMarkedRadio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        javax.swing.GroupLayout stereoPanelLayout = new javax.swing.GroupLayout(stereoPanel);
        stereoPanel.setLayout(stereoPanelLayout);
        stereoPanelLayout.setHorizontalGroup(
            stereoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(stereoPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(stereoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(stereoPanelLayout.createSequentialGroup()
                        .addComponent(dblBondAllRadio)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(dblBondMarkedRadio))
                    .addComponent(dblBondLBL))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        stereoPanelLayout.setVerticalGroup(
            stereoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(stereoPanelLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(dblBondLBL)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(stereoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(dblBondAllRadio)
                    .addComponent(dblBondMarkedRadio))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        orderPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(JCCStructureSearchParamsPanel.class, "TITLE_order"))); // NOI18N

        relevanceLBL.setText(org.openide.util.NbBundle.getMessage(JCCStructureSearchParamsPanel.class, "LBL_relevance")); // NOI18N

        relevanceButtonGroup.add(relevanceNoneRadio);
        relevanceNoneRadio.setFont(new java.awt.Font("Dialog", 0, 10)); // NOI18N
        // None is the initial relevance choice, the same value reset restores.
        relevanceNoneRadio.setSelected(true);
        relevanceNoneRadio.setText(org.openide.util.NbBundle.getMessage(JCCStructureSearchParamsPanel.class, "Value_None")); // NOI18N
        relevanceNoneRadio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        relevanceButtonGroup.add(relevanceAscendingRadio);
        relevanceAscendingRadio.setFont(new java.awt.Font("Dialog", 0, 10)); // NOI18N
        relevanceAscendingRadio.setText(org.openide.util.NbBundle.getMessage(JCCStructureSearchParamsPanel.class, "Value_Asc")); // NOI18N
        relevanceAscendingRadio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        relevanceButtonGroup.add(relevanceDescendingRadio);
        relevanceDescendingRadio.setFont(new java.awt.Font("Dialog", 0, 10)); // NOI18N
        relevanceDescendingRadio.setText(org.openide.util.NbBundle.getMessage(JCCStructureSearchParamsPanel.class, "Value_Desc")); // NOI18N
        relevanceDescendingRadio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        javax.swing.GroupLayout orderPanelLayout = new javax.swing.GroupLayout(orderPanel);
        orderPanel.setLayout(orderPanelLayout);
        orderPanelLayout.setHorizontalGroup(
            orderPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(orderPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(orderPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(orderPanelLayout.createSequentialGroup()
                        .addComponent(relevanceNoneRadio)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(relevanceAscendingRadio)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(relevanceDescendingRadio)
                        .addGap(0, 42, Short.MAX_VALUE))
                    .addGroup(orderPanelLayout.createSequentialGroup()
                        .addComponent(relevanceLBL)
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
        );
        orderPanelLayout.setVerticalGroup(
            orderPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(orderPanelLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(relevanceLBL)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(orderPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(relevanceNoneRadio)
                    .addComponent(relevanceAscendingRadio)
                    .addComponent(relevanceDescendingRadio))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The two titled panels are stacked at their preferred heights, stereo above order, share
        // one width, and keep a stretchable right-hand gap that prefers 13 pixels.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(orderPanel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(stereoPanel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(0, 13, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(stereoPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(orderPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The order panel's accessible name reuses the bundle key of its border title.
        orderPanel.getAccessibleContext().setAccessibleName(org.openide.util.NbBundle.getMessage(JCCStructureSearchParamsPanel.class, "TITLE_order")); // NOI18N
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JRadioButton dblBondAllRadio;
    private javax.swing.JLabel dblBondLBL;
    private javax.swing.JRadioButton dblBondMarkedRadio;
    private javax.swing.ButtonGroup dblBondStereoButtonGroup;
    /**
     * orderPanel and relevanceLBL are fields because initRelevanceOptions disables them along with
     * the relevance radios.
     */
    private javax.swing.JPanel orderPanel;
    private javax.swing.JRadioButton relevanceAscendingRadio;
    private javax.swing.ButtonGroup relevanceButtonGroup;
    private javax.swing.JRadioButton relevanceDescendingRadio;
    private javax.swing.JLabel relevanceLBL;
    private javax.swing.JRadioButton relevanceNoneRadio;
    private javax.swing.JPanel stereoPanel;
    // End of variables declaration//GEN-END:variables
}

/*
 * Swing panel that copies stereochemistry and relevance-order settings between its controls and a
 * JChem search options object, for one structure-search operator fixed when the panel is built.
 * initOptions loads an options object into the controls, defineOptions writes the controls back
 * into one, and reset returns the controls to their initial choices. The operator decides
 * relevance handling: substructure reads and writes it, superstructure and exact fragment show it
 * fixed at none and disabled, and any other operator makes initOptions throw AssertionError. The
 * constructor builds every control, so the fields are set before any other method can run.
 */
package com.beldetia.ijc.db.jpc.query.ui;

import beldetia.sss.search.JChemSearchOptions;

import com.beldetia.dif.jchem.query.api.StructureSearchOptions;
import com.beldetia.dif.query.ui.spi.QueryStructureOptionsPanel;
import com.im.df.api.dml.DFOperator;
import com.im.df.api.dml.Operators;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle;

import org.openide.util.NbBundle;

public final class JPCStructureSearchParamsPanel extends QueryStructureOptionsPanel {

    /**
     * Compared by identity against Operators constants in both defineOptions and
     * initRelevanceOptions; it never changes after construction, so the relevance mode chosen here
     * holds for the panel's whole life.
     */
    private final DFOperator operator;

    /**
     * initComponents must run here because every other method dereferences the control fields it
     * assigns.
     */
    public JPCStructureSearchParamsPanel(final DFOperator operator) {
        this.operator = operator;
        initComponents();
    }

    /**
     * Stereo settings are written for every operator, but relevance only for substructure, so for
     * superstructure or exact fragment the relevance already in opts is left untouched.
     */
    @Override
    public void defineOptions(final JChemSearchOptions opts) {
        defineStereoOptions(opts);
        if (operator == Operators.STRUCTURE_SUBSTRUCTURE) {
            // Casting through Object lets this compile whatever the relation between the two
            // types; at runtime it throws ClassCastException unless opts really is a
            // StructureSearchOptions.
            StructureSearchOptions sso = (StructureSearchOptions) (Object) opts;
            defineRelevanceOptions(sso);
        }
    }

    /**
     * Unlike defineOptions, this casts for every operator, so even superstructure and
     * exact-fragment callers must pass a StructureSearchOptions or get ClassCastException after
     * the stereo controls are already set.
     */
    @Override
    public void initOptions(JChemSearchOptions opts) {
        initStereoOptions(opts);
        StructureSearchOptions sso = (StructureSearchOptions) (Object) opts;
        initRelevanceOptions(sso);
    }

    /**
     * Restores the same selections initComponents makes, but does not re-enable relevance controls
     * that initRelevanceOptions disabled, so after a superstructure or exact-fragment init they
     * stay greyed out.
     */
    @Override
    public void reset() {
        dblBondAllRadio.setSelected(true);
        ignoreTetrahedralStereo.setSelected(false);
        relevanceNoneRadio.setSelected(true);
    }

    private void initStereoOptions(JChemSearchOptions opts) {
        // Unknown modes are not kept on a round trip: a mode of 2 read here selects the All radio,
        // and defineStereoOptions then writes 0 back.
        int dbs = opts.getDoubleBondStereoMatchingMode();
        // mode 1 means only marked double bonds; every other mode shows as "all"
        switch (dbs) {
            case 1:
                this.dblBondMarkedRadio.setSelected(true);
                break;
            default:
                this.dblBondAllRadio.setSelected(true);
        }
        // The checkbox mirrors the flag directly, so a later defineStereoOptions writes back the
        // same value unless the user changes it.
        ignoreTetrahedralStereo.setSelected(opts.isIgnoreTetrahedralStereo());
    }

    private void initRelevanceOptions(StructureSearchOptions sso) {
        if (operator == Operators.STRUCTURE_SUBSTRUCTURE) {
            StructureSearchOptions.RelevanceOrder rel = sso.getRelevance();
            // Switching on a null enum throws NullPointerException, so getRelevance must return
            // one of the constants.
            switch (rel) {
                case NONE:
                    relevanceNoneRadio.setSelected(true);
                    break;
                case ASC:
                    relevanceAscendingRadio.setSelected(true);
                    break;
                case DESC:
                    relevanceDescendingRadio.setSelected(true);
                    break;
                default:
                    // Reached only if RelevanceOrder gains a constant beyond NONE, ASC and DESC.
                    throw new AssertionError("Relevance " + rel + " not supported!");
            }
        } else if (operator == Operators.STRUCTURE_SUPERSTRUCTURE
                || operator == Operators.STRUCTURE_EXACT_FRAGMENT) {
            // The None selection is for display only; defineOptions never writes relevance for
            // these operators.
            relevanceNoneRadio.setSelected(true);
            relevanceNoneRadio.setEnabled(false);
            relevanceAscendingRadio.setEnabled(false);
            relevanceDescendingRadio.setEnabled(false);
            relevanceLBL.setEnabled(false);
            // Disabling a Swing container does not disable its children, which is why each radio
            // and the label are disabled one by one above.
            orderPanel.setEnabled(false);
        } else {
            // Any operator other than the three handled ones fails here, during initOptions, not
            // when the panel is constructed.
            throw new AssertionError("Operator " + operator + " not supported!");
        }
    }

    /**
     * If neither radio is selected, for example after the group is cleared, the mode already in
     * opts is left as it was.
     */
    private void defineStereoOptions(final JChemSearchOptions opts) {
        if (dblBondAllRadio.isSelected()) {
            opts.setDoubleBondStereoMatchingMode(0);
        } else if (dblBondMarkedRadio.isSelected()) {
            opts.setDoubleBondStereoMatchingMode(1);
        }
        opts.setIgnoreTetrahedralStereo(ignoreTetrahedralStereo.isSelected());
    }

    /**
     * Same pattern as defineStereoOptions: with no radio selected the relevance already in sso is
     * kept; None is selected at construction and by reset.
     */
    private void defineRelevanceOptions(StructureSearchOptions sso) {
        if (relevanceNoneRadio.isSelected()) {
            sso.setRelevance(StructureSearchOptions.RelevanceOrder.NONE);
        } else if (relevanceAscendingRadio.isSelected()) {
            sso.setRelevance(StructureSearchOptions.RelevanceOrder.ASC);
        } else if (relevanceDescendingRadio.isSelected()) {
            sso.setRelevance(StructureSearchOptions.RelevanceOrder.DESC);
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // Each button group makes its radios mutually exclusive, which the define methods rely on
        // by testing them with an if-else chain.
        dblBondStereoButtonGroup = new ButtonGroup();
        relevanceButtonGroup = new ButtonGroup();
        stereoPanel = new JPanel();
        ignoreTetrahedralStereo = new JCheckBox();
        dblBondLBL = new JLabel();
        dblBondAllRadio = new JRadioButton();
        dblBondMarkedRadio = new JRadioButton();
        orderPanel = new JPanel();
        relevanceLBL = new JLabel();
        relevanceNoneRadio = new JRadioButton();
        relevanceAscendingRadio = new JRadioButton();
        relevanceDescendingRadio = new JRadioButton();

        // Minimum, maximum and preferred sizes are all 330 by 170, so layouts that honour these
        // hints keep the panel at exactly that size.
        this.setMaximumSize(new Dimension(330, 170));
        this.setMinimumSize(new Dimension(330, 170));
        this.setPreferredSize(new Dimension(330, 170));
        this.setRequestFocusEnabled(false);

        stereoPanel.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(JPCStructureSearchParamsPanel.class, "TITLE_stereochemistry"))); // NOI18N

        ignoreTetrahedralStereo.setText(NbBundle.getMessage(JPCStructureSearchParamsPanel.class, "LBL_ignoreTetrahedralStereo")); // NOI18N

        dblBondLBL.setText(NbBundle.getMessage(JPCStructureSearchParamsPanel.class, "LBL_dblBondStereo")); // NOI18N

        dblBondStereoButtonGroup.add(dblBondAllRadio);
        // Style 0 is Font.PLAIN; every radio in the panel uses this same 10-point font.
        dblBondAllRadio.setFont(new Font("Dialog", 0, 10)); // NOI18N
        // This initial choice matches reset, so a fresh panel and a reset one define the same
        // options.
        dblBondAllRadio.setSelected(true);
        dblBondAllRadio.setText(NbBundle.getMessage(JPCStructureSearchParamsPanel.class, "VALUE_all")); // NOI18N
        dblBondAllRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        dblBondStereoButtonGroup.add(dblBondMarkedRadio);
        dblBondMarkedRadio.setFont(new Font("Dialog", 0, 10)); // NOI18N
        dblBondMarkedRadio.setText(NbBundle.getMessage(JPCStructureSearchParamsPanel.class, "VALUE_marked")); // NOI18N
        dblBondMarkedRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        GroupLayout stereoPanelLayout = new GroupLayout(stereoPanel);
        stereoPanel.setLayout(stereoPanelLayout);
        // Label and the two double-bond radios sit in one row with the checkbox aligned under
        // them; the trailing gap is at least 72 pixels and absorbs extra width.
        stereoPanelLayout.setHorizontalGroup(
            stereoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(stereoPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(stereoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(ignoreTetrahedralStereo)
                    .addGroup(stereoPanelLayout.createSequentialGroup()
                        .addComponent(dblBondLBL)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(dblBondAllRadio)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(dblBondMarkedRadio)))
                .addContainerGap(72, Short.MAX_VALUE))
        );
        // The label and radios share a baseline, the checkbox comes below, and leftover height
        // goes to the bottom gap.
        stereoPanelLayout.setVerticalGroup(
            stereoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, stereoPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(stereoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(dblBondLBL)
                    .addComponent(dblBondAllRadio)
                    .addComponent(dblBondMarkedRadio))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(ignoreTetrahedralStereo)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        orderPanel.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(JPCStructureSearchParamsPanel.class, "TITLE_order"))); // NOI18N

        relevanceLBL.setText(NbBundle.getMessage(JPCStructureSearchParamsPanel.class, "LBL_relevance")); // NOI18N

        relevanceButtonGroup.add(relevanceNoneRadio);
        relevanceNoneRadio.setFont(new Font("Dialog", 0, 10)); // NOI18N
        relevanceNoneRadio.setSelected(true);
        relevanceNoneRadio.setText(NbBundle.getMessage(JPCStructureSearchParamsPanel.class, "Value_None")); // NOI18N
        relevanceNoneRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        relevanceButtonGroup.add(relevanceAscendingRadio);
        relevanceAscendingRadio.setFont(new Font("Dialog", 0, 10)); // NOI18N
        relevanceAscendingRadio.setText(NbBundle.getMessage(JPCStructureSearchParamsPanel.class, "Value_Asc")); // NOI18N
        relevanceAscendingRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        relevanceButtonGroup.add(relevanceDescendingRadio);
        relevanceDescendingRadio.setFont(new Font("Dialog", 0, 10)); // NOI18N
        relevanceDescendingRadio.setText(NbBundle.getMessage(JPCStructureSearchParamsPanel.class, "Value_Desc")); // NOI18N
        relevanceDescendingRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        GroupLayout orderPanelLayout = new GroupLayout(orderPanel);
        orderPanel.setLayout(orderPanelLayout);
        // The three relevance radios share one row, with the relevance label on its own row; the
        // zero-minimum gap lets the radio row stretch to the panel width.
        orderPanelLayout.setHorizontalGroup(
            orderPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(orderPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(orderPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(orderPanelLayout.createSequentialGroup()
                        .addComponent(relevanceNoneRadio)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(relevanceAscendingRadio)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(relevanceDescendingRadio)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(orderPanelLayout.createSequentialGroup()
                        .addComponent(relevanceLBL)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                )
        );
        // A fixed 5-pixel gap puts the label at the top, the radio row sits on a shared baseline
        // below it, and leftover height goes to the bottom.
        orderPanelLayout.setVerticalGroup(
            orderPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(orderPanelLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(relevanceLBL)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(orderPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(relevanceNoneRadio)
                    .addComponent(relevanceAscendingRadio)
                    .addComponent(relevanceDescendingRadio))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Both titled panels stretch to the full width minus the trailing container gap, so they
        // line up on the right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(stereoPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(orderPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Both sub-panels keep their preferred heights, stereo above order, and any spare vertical
        // space collects below them.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(stereoPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(orderPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The accessible name reuses the same bundle key as the order panel's border title, so
        // screen readers announce the visible title.
        orderPanel.getAccessibleContext().setAccessibleName(NbBundle.getMessage(JPCStructureSearchParamsPanel.class, "TITLE_order")); // NOI18N
    }
    // </editor-fold>

    // Variables declaration - do not modify
    private JRadioButton dblBondAllRadio;
    private JLabel dblBondLBL;
    private JRadioButton dblBondMarkedRadio;
    /**
     * Holds the all and marked radios, so selecting one deselects the other.
     */
    private ButtonGroup dblBondStereoButtonGroup;
    private JCheckBox ignoreTetrahedralStereo;
    /**
     * Disabled as a whole, together with its controls, by initRelevanceOptions for superstructure
     * and exact-fragment operators.
     */
    private JPanel orderPanel;
    private JRadioButton relevanceAscendingRadio;
    /**
     * Holds the none, ascending and descending radios, keeping at most one relevance order
     * selected.
     */
    private ButtonGroup relevanceButtonGroup;
    private JRadioButton relevanceDescendingRadio;
    private JLabel relevanceLBL;
    private JRadioButton relevanceNoneRadio;
    private JPanel stereoPanel;
    // End of variables declaration
}

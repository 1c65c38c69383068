/*
 * Edits three search options as pairs of radio buttons: stereo search, double bond stereo matching
 * and tautomer search. defineOptions writes the selections into the search options as integer
 * codes, and initOptions selects the buttons from those codes. reset restores exact stereo, all
 * double bonds and tautomers off. For reaction tables the tautomer pair is disabled, and
 * initOptions then always selects off. Each pair is its own button group inside its own titled
 * panel.
 */
package com.beldetia.df.ui.query.structure;

import beldetia.jchem.db.TableType;
import beldetia.sss.search.JChemSearchOptions;

import com.im.df.api.capabilities.JChemEntityCapability;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle;

import org.openide.util.NbBundle;

/**
 * Options of exact, exact fragment, substructure and superstructure search: stereo (exact 2, off
 * 1), double bond stereo (all 0, marked 1) and tautomers (on 1, off 0; not for reaction tables).
 */
public final class ExactSearchParamsPanel extends JChemSearchParametersPanel {

    private final JRadioButton stereoExactRadio = radio("VALUE_exact");
    private final JRadioButton stereoOffRadio = radio("VALUE_off");
    private final JRadioButton dblBondAllRadio = radio("VALUE_all");
    private final JRadioButton dblBondMarkedRadio = radio("VALUE_marked");
    private final JRadioButton tautomerOnRadio = radio("VALUE_on");
    /**
     * Shares its label key with the stereo off button but belongs to a different button group.
     */
    private final JRadioButton tautomerOffRadio = radio("VALUE_off");

    public ExactSearchParamsPanel(JChemEntityCapability jchemEntityCapability) {
        super(jchemEntityCapability);
        initComponents();
        // Compares the table's legacy code with the reaction code; every other table type keeps
        // the tautomer choice.
        boolean tautomers = jchemEntityCapability.getJchemTableType() != TableType.REACTIONS.getLegacyCode();
        tautomerOnRadio.setEnabled(tautomers);
        tautomerOffRadio.setEnabled(tautomers);
        // Runs after the enabling, so every panel starts with tautomers off and one button chosen
        // in each group.
        reset();
    }

    @Override
    public void defineOptions(JChemSearchOptions opts) {
        // All three options are written on every call, so no option keeps a value from an earlier
        // search.
        opts.setStereoSearchType(stereoExactRadio.isSelected() ? 2 : 1);
        opts.setDoubleBondStereoMatchingMode(dblBondMarkedRadio.isSelected() ? 1 : 0);
        opts.setTautomerSearch(tautomerOnRadio.isSelected() ? 1 : 0);
    }

    /**
     * Any stereo code other than 2 selects off, and any double bond code other than 1 selects all.
     * For example, a stereo code of 0 shows off. A tautomer code of 1 on a reaction table still
     * selects off, because the on button is disabled there.
     */
    @Override
    public void initOptions(JChemSearchOptions opts) {
        (opts.getStereoSearchType() == 2 ? stereoExactRadio : stereoOffRadio).setSelected(true);
        (opts.getDoubleBondStereoMatchingMode() == 1 ? dblBondMarkedRadio : dblBondAllRadio).setSelected(true);
        (opts.getTautomerSearch() == 1 && tautomerOnRadio.isEnabled() ? tautomerOnRadio : tautomerOffRadio).setSelected(true);
    }

    @Override
    public void reset() {
        stereoExactRadio.setSelected(true);
        dblBondAllRadio.setSelected(true);
        tautomerOffRadio.setSelected(true);
    }

    /**
     * Static because it is used in field initializers, before the constructor body runs.
     */
    private static JRadioButton radio(String key) {
        return new JRadioButton(NbBundle.getMessage(ExactSearchParamsPanel.class, key));
    }

    private void initComponents() {
        JPanel stereoPanel = group("TITLE_stereochemistry", stereoExactRadio, stereoOffRadio);
        JPanel dblBondPanel = group("LBL_dblBondStereo", dblBondAllRadio, dblBondMarkedRadio);
        JPanel tautomerPanel = group("TITLE_tautomer", tautomerOnRadio, tautomerOffRadio);
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutoCreateContainerGaps(true);
        // The three group panels stack vertically and share one width, which can grow without
        // limit.
        layout.setHorizontalGroup(layout.createParallelGroup()
                .addComponent(stereoPanel, GroupLayout.DEFAULT_SIZE, 251, Short.MAX_VALUE)
                .addComponent(dblBondPanel, GroupLayout.DEFAULT_SIZE, 251, Short.MAX_VALUE)
                .addComponent(tautomerPanel, GroupLayout.DEFAULT_SIZE, 251, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addComponent(stereoPanel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dblBondPanel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tautomerPanel));
    }

    /** A titled panel with one choice of radio buttons in a row. */
    private static JPanel group(String titleKey, JRadioButton... radios) {
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(ExactSearchParamsPanel.class, titleKey)));
        // A new ButtonGroup per panel makes each pair mutually exclusive on its own, independent
        // of the other pairs.
        ButtonGroup buttons = new ButtonGroup();
        GroupLayout layout = new GroupLayout(panel);
        panel.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        GroupLayout.SequentialGroup row = layout.createSequentialGroup();
        // A single baseline-aligned vertical group keeps all the buttons on one line, matching the
        // sequential horizontal row.
        GroupLayout.ParallelGroup column = layout.createParallelGroup(GroupLayout.Alignment.BASELINE);
        for (JRadioButton r : radios) {
            buttons.add(r);
            row.addComponent(r);
            column.addComponent(r);
        }
        layout.setHorizontalGroup(row);
        layout.setVerticalGroup(column);
        return panel;
    }
}

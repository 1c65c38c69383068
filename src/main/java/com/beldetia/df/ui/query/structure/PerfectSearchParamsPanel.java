/*
 * Options panel for perfect structure searches with three groups of choices: stereo (exact or off,
 * plus an ignore-axial-stereo box), isotope matching (on, exact or ignore) and tautomer search (on
 * or off). initOptions copies a JChemSearchOptions into the controls, and defineOptions writes the
 * selection back using the same integer codes. The constructor builds the form and then applies
 * the capability's limits, which can disable the tautomer radios. The ignore-axial box is enabled
 * only while stereo exact is selected; an item listener and initOptions keep it in step.
 */
package com.beldetia.df.ui.query.structure;

import beldetia.sss.search.JChemSearchOptions;

import com.im.df.api.capabilities.JChemEntityCapability;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle;

import org.openide.util.NbBundle;

public final class PerfectSearchParamsPanel extends JChemSearchParametersPanel {

    /**
     * Creates new form PerfectSearchParamsPanel
     */
    public PerfectSearchParamsPanel(JChemEntityCapability jchemEntityCapability) {
        // The superclass stores the capability first because fixComponents reads it. fixComponents
        // runs after initComponents because it changes the radios that initComponents creates.
        super(jchemEntityCapability);
        initComponents();
        fixComponents();
    }

    private void fixComponents() {
        // The tautomer radios are disabled for table type 4 and also whenever the capability does
        // no tautomer duplicate checking. When it does such checking, On is selected even if type
        // 4 has disabled it. A later initOptions call then picks Off, because it selects On only
        // for an enabled radio.
        if (jchemEntityCapability.getJchemTableType() == 4) {
            tautomerOnRadio.setEnabled(false);
            tautomerOffRadio.setEnabled(false);
        }
        if (jchemEntityCapability.isTautomerDuplicateChecking()) {
            tautomerOnRadio.setSelected(true);
        } else {
            tautomerOnRadio.setEnabled(false);
            tautomerOffRadio.setEnabled(false);
        }
    }

    @Override
    public void defineOptions(JChemSearchOptions opts) {
        // Writes the three groups in the same order that initOptions reads them.
        defineStereoOptions(opts);
        defineAtomMatchingOptions(opts);
        defineTautomerOptions(opts);
    }

    private void defineStereoOptions(JChemSearchOptions opts) {
        // Exact writes stereo search type 2 and Off writes 1; if neither radio is selected, the
        // stereo type in opts stays as it was.
        if (stereoExactRadio.isSelected()) {
            opts.setStereoSearchType(2);
        } else if (stereoOffRadio.isSelected()) {
            opts.setStereoSearchType(1);
        }
        opts.setIgnoreAxialStereo(ignoreAxialStereoCheckBox.isSelected());
    }

    private void defineAtomMatchingOptions(JChemSearchOptions opts) {
        // Exact writes 1 and On writes 0; the final else covers the Ignore radio and gives 2.
        // initAtomMatchingOptions decodes the same three values.
        final int matching;
        if (isotopesOnRadio.isSelected()) {
            matching = 0;
        } else if (isotopesExactRadio.isSelected()) {
            matching = 1;
        } else {
            matching = 2;
        }
        opts.setIsotopeMatching(matching);
    }

    private void defineTautomerOptions(JChemSearchOptions opts) {
        // Only the selected state counts here, so a selected On radio writes 1 even while
        // disabled; otherwise 0 is written. initTautomerOptions reads both 1 and 2 as On, so a 2
        // in opts comes back as 1 after an init and define round trip.
        if (tautomerOnRadio.isSelected()) {
            opts.setTautomerSearch(1); //TODO replace to constant
        } else {
            opts.setTautomerSearch(0); //TODO replace to constant
        }
    }

    @Override
    public void initOptions(JChemSearchOptions opts) {
        initStereoOptions(opts);
        initAtomMatchingOptions(opts);
        initTautomerOptions(opts);
    }

    private void initStereoOptions(JChemSearchOptions opts) {
        final int stereoSearchType = opts.getStereoSearchType();
        // Any stereo type other than 2 selects Off. For example, a 0 read here is written back as
        // 1 by defineStereoOptions.
        if (stereoSearchType == 2) {
            stereoExactRadio.setSelected(true);
        } else {
            stereoOffRadio.setSelected(true);
        }
        ignoreAxialStereoCheckBox.setSelected(opts.isIgnoreAxialStereo());
        // The enabled state is set directly because selecting a radio that is already selected
        // fires no item event, so the listener alone would not refresh the check box.
        ignoreAxialStereoCheckBox.setEnabled(stereoExactRadio.isSelected());
    }

    private void initAtomMatchingOptions(JChemSearchOptions opts) {
        final int isotopeMatching = opts.getIsotopeMatching();
        // Mirrors defineAtomMatchingOptions: 0 selects On, 1 selects Exact, and every other value,
        // negative ones included, selects Ignore.
        switch (isotopeMatching) {
            case 0:
                isotopesOnRadio.setSelected(true);
                break;
            case 1:
                isotopesExactRadio.setSelected(true);
                break;
            default:
                isotopesIgnoreRadio.setSelected(true);
        }

    }

    private void initTautomerOptions(JChemSearchOptions opts) {
        final int tautomerSearch = opts.getTautomerSearch();
        // On is chosen only for code 1 or 2, and only if the radio is enabled. When fixComponents
        // has disabled the tautomer radios, Off is always selected here.
        if ((tautomerSearch == 1 || tautomerSearch == 2) && tautomerOnRadio.isEnabled()) {
            tautomerOnRadio.setSelected(true);
        } else {
            tautomerOffRadio.setSelected(true);
        }
    }

    /**
     * Restores the defaults that initComponents sets. Selecting stereo exact fires the item
     * listener only if Off was selected before, and that listener re-enables the axial check box.
     */
    public void reset() {
        stereoExactRadio.setSelected(true);
        ignoreAxialStereoCheckBox.setSelected(true);
        isotopesExactRadio.setSelected(true);
        tautomerOffRadio.setSelected(true);
    }


    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        // Each ButtonGroup makes its radios mutually exclusive, which lets the define helpers
        // treat the final else branch as the remaining choice.
        stereoButtonGroup = new ButtonGroup();
        isotopesButtonGroup = new ButtonGroup();
        tautomerButtonGroup = new ButtonGroup();
        stereoPanel = new JPanel();
        stereoExactRadio = new JRadioButton();
        stereoOffRadio = new JRadioButton();
        ignoreAxialStereoCheckBox = new JCheckBox();
        atomMatchingPanel = new JPanel();
        isotopeLBL = new JLabel();
        isotopesOnRadio = new JRadioButton();
        isotopesExactRadio = new JRadioButton();
        isotopesIgnoreRadio = new JRadioButton();
        tautomerPanel = new JPanel();
        tautomerOnRadio = new JRadioButton();
        tautomerOffRadio = new JRadioButton();

        stereoPanel.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(PerfectSearchParamsPanel.class, "TITLE_stereochemistry"))); // NOI18N
        stereoPanel.setPreferredSize(new Dimension(250, 48));

        stereoButtonGroup.add(stereoExactRadio);
        stereoExactRadio.setSelected(true);
        stereoExactRadio.setText(NbBundle.getMessage(PerfectSearchParamsPanel.class, "VALUE_exact")); // NOI18N
        stereoExactRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Keeps the axial-stereo box enabled only while stereo exact is selected.
        stereoExactRadio.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                stereoExactRadioItemStateChanged(evt);
            }
        });

        stereoButtonGroup.add(stereoOffRadio);
        stereoOffRadio.setText(NbBundle.getMessage(PerfectSearchParamsPanel.class, "VALUE_off")); // NOI18N
        stereoOffRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        ignoreAxialStereoCheckBox.setSelected(true);
        ignoreAxialStereoCheckBox.setText(NbBundle.getMessage(PerfectSearchParamsPanel.class, "LBL_ignoreAxialStereo")); // NOI18N

        GroupLayout stereoPanelLayout = new GroupLayout(stereoPanel);
        stereoPanel.setLayout(stereoPanelLayout);
        stereoPanelLayout.setHorizontalGroup(
            stereoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(stereoPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(stereoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(stereoPanelLayout.createSequentialGroup()
                        .addComponent(stereoExactRadio)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(stereoOffRadio))
                    .addComponent(ignoreAxialStereoCheckBox))
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        stereoPanelLayout.setVerticalGroup(
            stereoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(stereoPanelLayout.createSequentialGroup()
                .addGroup(stereoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(stereoExactRadio)
                    .addComponent(stereoOffRadio))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(ignoreAxialStereoCheckBox)
                .addContainerGap(-1, Short.MAX_VALUE))
        );

        atomMatchingPanel.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(PerfectSearchParamsPanel.class, "TITLE_atomMatching"))); // NOI18N
        atomMatchingPanel.setPreferredSize(new Dimension(250, 46));

        isotopeLBL.setText(NbBundle.getMessage(PerfectSearchParamsPanel.class, "LBL_atomsIsotopes")); // NOI18N

        isotopesButtonGroup.add(isotopesOnRadio);
        // The isotope radios get a 10-point plain Dialog font (style 0 is Font.PLAIN); the other
        // radios keep the default font.
        isotopesOnRadio.setFont(new Font("Dialog", 0, 10)); // NOI18N
        isotopesOnRadio.setText(NbBundle.getMessage(PerfectSearchParamsPanel.class, "VALUE_on")); // NOI18N
        isotopesOnRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        isotopesButtonGroup.add(isotopesExactRadio);
        isotopesExactRadio.setFont(new Font("Dialog", 0, 10)); // NOI18N
        isotopesExactRadio.setSelected(true);
        isotopesExactRadio.setText(NbBundle.getMessage(PerfectSearchParamsPanel.class, "VALUE_exact")); // NOI18N
        isotopesExactRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        isotopesButtonGroup.add(isotopesIgnoreRadio);
        isotopesIgnoreRadio.setFont(new Font("Dialog", 0, 10)); // NOI18N
        isotopesIgnoreRadio.setText(NbBundle.getMessage(PerfectSearchParamsPanel.class, "VALUE_ignore")); // NOI18N
        isotopesIgnoreRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        GroupLayout atomMatchingPanelLayout = new GroupLayout(atomMatchingPanel);
        atomMatchingPanel.setLayout(atomMatchingPanelLayout);
        // The isotope label can grow from its 59-pixel default, while the radios keep their own
        // sizes with fixed gaps of 12 and 17 pixels.
        atomMatchingPanelLayout.setHorizontalGroup(
            atomMatchingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(atomMatchingPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(isotopeLBL, GroupLayout.DEFAULT_SIZE, 59, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(isotopesOnRadio)
                .addGap(12, 12, 12)
                .addComponent(isotopesExactRadio)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(isotopesIgnoreRadio)
                .addGap(17, 17, 17))
        );
        atomMatchingPanelLayout.setVerticalGroup(
            atomMatchingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(atomMatchingPanelLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(atomMatchingPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(isotopeLBL)
                    .addComponent(isotopesOnRadio)
                    .addComponent(isotopesExactRadio)
                    .addComponent(isotopesIgnoreRadio))
                .addContainerGap(-1, Short.MAX_VALUE))
        );

        tautomerPanel.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(PerfectSearchParamsPanel.class, "TITLE_tautomer"))); // NOI18N
        tautomerPanel.setPreferredSize(new Dimension(250, 48));

        tautomerButtonGroup.add(tautomerOnRadio);
        tautomerOnRadio.setText(NbBundle.getMessage(PerfectSearchParamsPanel.class, "VALUE_on")); // NOI18N
        tautomerOnRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        tautomerButtonGroup.add(tautomerOffRadio);
        tautomerOffRadio.setSelected(true);
        tautomerOffRadio.setText(NbBundle.getMessage(PerfectSearchParamsPanel.class, "VALUE_off")); // NOI18N
        tautomerOffRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        GroupLayout tautomerPanelLayout = new GroupLayout(tautomerPanel);
        tautomerPanel.setLayout(tautomerPanelLayout);
        tautomerPanelLayout.setHorizontalGroup(
            tautomerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(tautomerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tautomerOnRadio)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tautomerOffRadio)
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        tautomerPanelLayout.setVerticalGroup(
            tautomerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(tautomerPanelLayout.createSequentialGroup()
                .addGroup(tautomerPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(tautomerOnRadio)
                    .addComponent(tautomerOffRadio))
                .addContainerGap(-1, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The stereo and tautomer panels stretch with the width. The atom-matching panel stays
        // fixed at 251 pixels, and a flexible gap to its right takes any extra width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(stereoPanel, GroupLayout.DEFAULT_SIZE, 251, Short.MAX_VALUE)
                    .addComponent(tautomerPanel, GroupLayout.DEFAULT_SIZE, 251, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(atomMatchingPanel, GroupLayout.PREFERRED_SIZE, 251, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // The stereo panel is fixed at 73 pixels high and the other two panels take their
        // preferred heights. Any leftover height goes to the gap at the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(stereoPanel, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(atomMatchingPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tautomerPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(-1, Short.MAX_VALUE))
        );
    }

    private void stereoExactRadioItemStateChanged(ItemEvent evt) {
        // Fires on both select and deselect. Testing for SELECTED means the box is disabled when
        // stereo exact loses the selection to Off.
        final boolean stereoExactSelected = evt.getStateChange() == ItemEvent.SELECTED;
        ignoreAxialStereoCheckBox.setEnabled(stereoExactSelected);
    }


    // Variables declaration
    private JPanel atomMatchingPanel;
    /**
     * Its enabled state follows stereoExactRadio, but defineStereoOptions reads its selected state
     * whether or not it is enabled.
     */
    private JCheckBox ignoreAxialStereoCheckBox;
    private JLabel isotopeLBL;
    private ButtonGroup isotopesButtonGroup;
    private JRadioButton isotopesExactRadio;
    private JRadioButton isotopesIgnoreRadio;
    private JRadioButton isotopesOnRadio;
    private ButtonGroup stereoButtonGroup;
    private JRadioButton stereoExactRadio;
    private JRadioButton stereoOffRadio;
    private JPanel stereoPanel;
    private ButtonGroup tautomerButtonGroup;
    private JRadioButton tautomerOffRadio;
    /**
     * May be disabled by fixComponents. initTautomerOptions checks its enabled state, while
     * defineTautomerOptions looks only at whether it is selected.
     */
    private JRadioButton tautomerOnRadio;
    private JPanel tautomerPanel;
    // End of variables declaration
}

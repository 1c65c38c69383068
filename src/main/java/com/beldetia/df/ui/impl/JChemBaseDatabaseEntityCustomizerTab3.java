/*
 * Swing customizer panel that shows and edits three fingerprint settings (numberOfInts,
 * numberOfOnes, numberOfEdges) through three combo boxes, bound either to an existing DFEntity or
 * to a DBNewEntityJChemNTO describing a table still to be created. setObject decides the mode,
 * fills each combo's option list and selection from that source, and shows version and
 * implementation labels only for an entity. Widget edits reach widgetValueChanged in the
 * DFCustomizerSupport, which refreshes the valid and modified flags; in new-entity mode they are
 * copied straight into the NTO. applyChanges writes the selected values to the NTO, and for an
 * entity it wraps the call in a lock and a read-write environment.
 */
package com.beldetia.df.ui.impl;

import com.beldetia.df.ui.cust.JPanelDFCustomizer;
import com.google.common.collect.ImmutableMap;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLock;
import com.im.commons.progress.DFLockable;
import com.im.commons.progress.EnvUtils;
import com.im.commons.ui.MacUtil;
import com.im.commons.ui.beans.DFCustomizerSupport;
import com.im.df.api.capabilities.JChemEntityCapability;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.util.DIFUtilities;
import com.im.ijc.df.impl.db.entity.DBNewEntityJChemNTO;

import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.LayoutStyle;

import org.openide.util.NbBundle;

final public class JChemBaseDatabaseEntityCustomizerTab3 extends JPanelDFCustomizer {

    /**
     * After setObject receives a recognised bean, at most one of entity and nto is non-null, and
     * that one picks the mode for every later method; jcEntity is the JChem capability found on
     * entity and is cleared with it.
     */
    private DFEntity entity;
    private JChemEntityCapability jcEntity;
    private final DFCustomizerSupport dfcSupport;
    private DBNewEntityJChemNTO nto;

    public JChemBaseDatabaseEntityCustomizerTab3() {
        initComponents();
        Map<String, JComponent> propertyEditors = getPropertiesMap();
        // The anonymous support subclass receives widget edits for the combos listed in
        // getPropertiesMap; only widgetValueChanged reacts, and it first recomputes validity and
        // then the modified state.
        dfcSupport = new DFCustomizerSupport(this, propertyEditors) {
            @Override
            protected void propertyValueChanged(String propName, JComponent comp) {
            }

            @Override
            protected void widgetValueChanged(String propName, JComponent comp) {
                updateValid();
                updateModified();

            }
        };


        // These 1..64 and 1..19 models are only initial contents, because setObject clears each
        // combo and refills it through updateComboBoxValues.
        fingerprintLengthCombo.setModel(new DefaultComboBoxModel(createIntegerArray(64)));
        bitsToBeSetCombo.setModel(new DefaultComboBoxModel(createIntegerArray(19)));
        maximumPatternLengthCombo.setModel(new DefaultComboBoxModel(createIntegerArray(19)));

        MacUtil.setTransparent(this);
    }

    @Override
    protected Map<String, JComponent> getPropertiesMap() {
        // Keys are the bean property names the support reports through propName; each maps to the
        // combo that edits that property.
        Map<String, JComponent> propertyEditors = ImmutableMap.<String, JComponent>of(
                "numberOfOnes", bitsToBeSetCombo,
                "numberOfInts", fingerprintLengthCombo,
                "numberOfEdges", maximumPatternLengthCombo);
        return propertyEditors;
    }

    /**
     * Publishes a null error message, so the support reports the data as valid; the message is set
     * before the flag so both always agree.
     */
    private void updateValid() {
        String msg = null;
        dfcSupport.setErrorMessage(msg);
        dfcSupport.setDataValid(msg == null);
    }

    /**
     * For an entity the edit only raises the modified flag until applyChanges is called; otherwise
     * every edit is pushed into the NTO at once through applyChanges(null), which also clears the
     * flag.
     */
    private void updateModified() {
        if (entity != null) {
            dfcSupport.setModified(true);
        } else {
            applyChanges(null);
        }

    }

    /**
     * Builds boxed values 1..count, for example count 3 gives {1, 2, 3}; count 0 gives an empty
     * array.
     */
    Object[] createIntegerArray(int count) {
        Integer[] ret = new Integer[count];

        for (int i = 0; i < count; i++) {
            ret[i] = new Integer(i + 1);
        }
        return ret;
    }

    @Override
    public void setObject(Object bean) {
        // A bean of any other type, including null, leaves entity, nto and jcEntity as they were,
        // so the reload below uses the previous source.
        if (bean instanceof DFEntity) {
            entity = (DFEntity) bean;
            jcEntity = DIFUtilities.findCapability(entity, JChemEntityCapability.class);
            nto = null;
            implLbl1.setVisible(true);
            implLbl2.setVisible(true);
        } else if (bean instanceof DBNewEntityJChemNTO) {
            nto = (DBNewEntityJChemNTO) bean;
            entity = null;
            jcEntity = null;
            implLbl1.setVisible(false);
            implLbl2.setVisible(false);
        }

        // Programmatic combo changes below must not count as user edits; without this flag they
        // would trigger widgetValueChanged, set the modified flag, and in NTO mode write
        // half-loaded values into the NTO.
        dfcSupport.setIgnoreWidgetChanges(true);

        if (entity == null && nto == null) {

            // With no source each combo gets a single option 0, which is then selected.
            fixFingerprintOptions(new int[]{0}, new int[]{0}, new int[]{0});

            fingerprintLengthCombo.setSelectedIndex(0);
            bitsToBeSetCombo.setSelectedIndex(0);
            maximumPatternLengthCombo.setSelectedIndex(0);

        } else if (entity != null) {

            // A null version leaves the label with its previous text, either the initial undefined
            // text or the last entity's version.
            if (jcEntity.getCurrentVersionNumber() != null) {
                versionValue.setText(jcEntity.getCurrentVersionNumber());
            }

            fixFingerprintsForEntity();

            String jchemType = entity.getType();
            // The description shown depends on the entity's exact type string; a type matching
            // none of the three keeps the label's previous text.
            if (jchemType.equals("IJC_Default_Implementation_v1_DBEntityJChemBase")) {
                String mes = NbBundle.getMessage(JChemBaseDatabaseEntityCustomizerTab3.class, "DESC_entityJChemBase");
                implLbl2.setText(mes);
            } else if (jchemType.equals("IJC_Default_Implementation_v1_DBEntityJChemCartJChemBase")) {
                String mes = NbBundle.getMessage(JChemBaseDatabaseEntityCustomizerTab3.class, "DESC_entityJChemCartJChemBase");
                implLbl2.setText(mes);
            } else if (jchemType.equals("IJC_Default_Implementation_v1_DBEntityJChemCartStandard")) {
                String mes = NbBundle.getMessage(JChemBaseDatabaseEntityCustomizerTab3.class, "DESC_entityJChemCartStandard");
                implLbl2.setText(mes);
            }

        } else if (nto != null) {
            fixFingerprintsForNewType();
        }

        // The support is re-armed before the flags are reset, so the final setModified(false) and
        // updateValid are not overridden by the loading steps.
        dfcSupport.setIgnoreWidgetChanges(false);

        if (entity != null) {
            // Only an entity has a lockable, so enabling or disabling the widgets by the permanent
            // lock state is done just in that mode.
            updateComponentsEnableStatus(getLockable().isLockedForever(), entity);
        }
        dfcSupport.setModified(false);
        updateValid();
    }

    /**
     * The NTO supplies the full list of valid values per setting. If its current value is not in
     * that list, setSelectedItem on these non-editable combos keeps the selection that the first
     * addItem made, which is the first option.
     */
    private void fixFingerprintsForNewType() {
        fixFingerprintOptions(nto.getValidNumberOfIntsValues(), nto.getValidNumberOfOnesValues(), nto.getValidNumberOfEdgesValues());
        fingerprintLengthCombo.setSelectedItem(new Integer(nto.getNumberOfInts()));
        bitsToBeSetCombo.setSelectedItem(new Integer(nto.getNumberOfOnes()));
        maximumPatternLengthCombo.setSelectedItem(new Integer(nto.getNumberOfEdges()));
    }

    /**
     * For an existing entity each combo gets a single option, its current value, so the stored
     * fingerprint settings are shown but cannot be changed to another value.
     */
    private void fixFingerprintsForEntity() {
        fixFingerprintOptions(new int[]{jcEntity.getNumberOfInts()}, new int[]{jcEntity.getNumberOfOnes()}, new int[]{jcEntity.getNumberOfEdges()});
        fingerprintLengthCombo.setSelectedItem(new Integer(jcEntity.getNumberOfInts()));
        bitsToBeSetCombo.setSelectedItem(new Integer(jcEntity.getNumberOfOnes()));
        maximumPatternLengthCombo.setSelectedItem(new Integer(jcEntity.getNumberOfEdges()));
    }

    private void fixFingerprintOptions(int[] numberOfInts, int[] numberOfOnes, int[] numberOfEdges) {
        updateComboBoxValues(fingerprintLengthCombo, numberOfInts);
        updateComboBoxValues(bitsToBeSetCombo, numberOfOnes);
        updateComboBoxValues(maximumPatternLengthCombo, numberOfEdges);
    }

    /**
     * Clearing first means the old options never mix with the new ones; an empty array leaves the
     * combo with no items and a null selection.
     */
    private void updateComboBoxValues(JComboBox combo, int[] values) {
        combo.removeAllItems();
        for (int i = 0; i < values.length; i++) {
            combo.addItem(new Integer(values[i]));
        }
    }

    /**
     * Reloads options and selections from whichever source is bound, under the ignore flag, so the
     * modified and valid flags stay as they were.
     */
    protected void updateFingerPrintDefaults(int tableType) {
        dfcSupport.setIgnoreWidgetChanges(true);

        if (entity != null) {
            fixFingerprintsForEntity();
        } else if (nto != null) {
            fixFingerprintsForNewType();
        }

        dfcSupport.setIgnoreWidgetChanges(false);
    }

    @Override
    public boolean isDataValid() {
        return dfcSupport.isDataValid();
    }

    @Override
    public boolean isModified() {
        return dfcSupport.isModified();
    }

    @Override
    public String getErrorMessage() {
        return dfcSupport.getErrorMessage();
    }

    /**
     * The lock source is always the entity, so in NTO mode this call receives a null entity.
     */
    @Override
    public DFLockable getLockable() {
        return DIFUtilities.getLockable(entity);
    }

    @Override
    public void cancelChanges() {
        // Reverts by reloading; in NTO mode entity is null, so setObject keeps the NTO and reloads
        // from it, and edits already pushed into it remain.
        setObject(entity);
    }

    @Override
    public void applyChanges() {
        if (entity != null) {
            // Lock and environment exist only while applyChanges(env) runs; the finally block
            // finishes the environment's feedback and then releases the lock, even if the apply
            // throws.
            DFLock lock = getLockable().obtainLock(NbBundle.getMessage(JChemBaseDatabaseEntityCustomizerTab3.class, "REASON_updatingJChemEntTab2"));
            DFEnvironmentRW env = EnvUtils.createDefaultEnvironmentRW(lock, NbBundle.getMessage(JChemBaseDatabaseEntityCustomizerTab3.class, "REASON_updatingJChemEntity"), false);
            try {
                applyChanges(env);
            } finally {
                env.getFeedback().finish();
                lock.release();
            }
        } else {
            // A new entity needs no lock, because the values only go into the NTO object.
            applyChanges(null);
        }
    }

    @Override
    public void applyChanges(DFEnvironmentRW env) {

        // Only the NTO receives the selected values, each read back as an Integer from its combo;
        // for an entity nothing is written, and the method only clears the modified flag.
        if (nto != null) {
            int intValue = ((Integer) fingerprintLengthCombo.getSelectedItem()).intValue();
            nto.setNumberOfInts(intValue);
            intValue = ((Integer) bitsToBeSetCombo.getSelectedItem()).intValue();
            nto.setNumberOfOnes(intValue);
            intValue = ((Integer) maximumPatternLengthCombo.getSelectedItem()).intValue();
            nto.setNumberOfEdges(intValue);
        }

        dfcSupport.setModified(false);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        // Creates all widgets before the constructor installs combo models and the property map,
        // which both rely on these fields being set.
        fingerprintLengthL = new javax.swing.JLabel();
        fingerprintLengthCombo = new javax.swing.JComboBox();
        fingerprintLengthL2 = new javax.swing.JLabel();
        bitsToBeSetL = new javax.swing.JLabel();
        bitsToBeSetCombo = new javax.swing.JComboBox();
        maximumPatternLengthL = new javax.swing.JLabel();
        maximumPatternLengthCombo = new javax.swing.JComboBox();
        maximumPatternLengthL2 = new javax.swing.JLabel();
        versionLbl = new javax.swing.JLabel();
        versionValue = new javax.swing.JLabel();
        implLbl1 = new javax.swing.JLabel();
        implLbl2 = new javax.swing.JLabel();

        // Text for every label comes from this class's NbBundle resource bundle, looked up by the
        // key given.
        setMinimumSize(new java.awt.Dimension(200, 100));

        fingerprintLengthL.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        fingerprintLengthL.setText(org.openide.util.NbBundle.getMessage(JChemBaseDatabaseEntityCustomizerTab3.class, "LBL_fingerprintLength")); // NOI18N

        fingerprintLengthL2.setText(org.openide.util.NbBundle.getMessage(JChemBaseDatabaseEntityCustomizerTab3.class, "LBL_x_4_bytes")); // NOI18N

        bitsToBeSetL.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        bitsToBeSetL.setText(org.openide.util.NbBundle.getMessage(JChemBaseDatabaseEntityCustomizerTab3.class, "LBL_bitsToBeSetForPatterns")); // NOI18N

        maximumPatternLengthL.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        maximumPatternLengthL.setText(org.openide.util.NbBundle.getMessage(JChemBaseDatabaseEntityCustomizerTab3.class, "LBL_maximumPatternLength")); // NOI18N

        maximumPatternLengthL2.setText(org.openide.util.NbBundle.getMessage(JChemBaseDatabaseEntityCustomizerTab3.class, "LNL_bonds")); // NOI18N

        versionLbl.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        versionLbl.setText(org.openide.util.NbBundle.getMessage(JChemBaseDatabaseEntityCustomizerTab3.class, "LBL_tableVersion")); // NOI18N

        versionValue.setText(org.openide.util.NbBundle.getMessage(JChemBaseDatabaseEntityCustomizerTab3.class, "LBL_undefined")); // NOI18N

        implLbl1.setText(org.openide.util.NbBundle.getBundle(JChemBaseDatabaseEntityCustomizerTab3.class).getString("LBL_jchemTableImplementation"));

        implLbl2.setText(org.openide.util.NbBundle.getBundle(JChemBaseDatabaseEntityCustomizerTab3.class).getString("LBL_undefined"));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the text labels form a left column sharing one width; to their right sit
        // the combos, with suffix labels after the first and third combo, and the version and
        // implementation values below. The fingerprint length combo has a fixed preferred width of
        // 87.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(implLbl1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(bitsToBeSetL, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(fingerprintLengthL, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(maximumPatternLengthL, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(versionLbl, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(maximumPatternLengthCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(bitsToBeSetCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(fingerprintLengthCombo, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(maximumPatternLengthL2)
                            .addComponent(fingerprintLengthL2)))
                    .addComponent(versionValue, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addComponent(implLbl2, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically, each label sits on one baseline-aligned row with its widgets, in this order:
        // fingerprint length, bits to set, maximum pattern length, version, implementation; any
        // spare height goes to the bottom gap.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(fingerprintLengthL)
                    .addComponent(fingerprintLengthL2)
                    .addComponent(fingerprintLengthCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(bitsToBeSetL)
                    .addComponent(bitsToBeSetCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(maximumPatternLengthL)
                    .addComponent(maximumPatternLengthCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(maximumPatternLengthL2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(versionValue)
                    .addComponent(versionLbl))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(implLbl1)
                    .addComponent(implLbl2))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    /**
     * Widgets created in initComponents; the three combos are the only editable ones, and
     * setObject sets the text and visibility of versionValue and implLbl2.
     */
    private javax.swing.JComboBox bitsToBeSetCombo;
    private javax.swing.JLabel bitsToBeSetL;
    private javax.swing.JComboBox fingerprintLengthCombo;
    private javax.swing.JLabel fingerprintLengthL;
    private javax.swing.JLabel fingerprintLengthL2;
    private javax.swing.JLabel implLbl1;
    private javax.swing.JLabel implLbl2;
    private javax.swing.JComboBox maximumPatternLengthCombo;
    private javax.swing.JLabel maximumPatternLengthL;
    private javax.swing.JLabel maximumPatternLengthL2;
    private javax.swing.JLabel versionLbl;
    private javax.swing.JLabel versionValue;
}

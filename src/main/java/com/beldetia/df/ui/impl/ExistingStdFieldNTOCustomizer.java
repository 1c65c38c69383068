/*
 * Provides a Swing panel for editing a DBExistingFieldNTO bean: the user chooses a database
 * column, a field name and a required setting, plus a MIME type when a client property asks for
 * it. setObject loads the bean, fills the combo models and then syncs the widgets. Item events
 * from the three combos write directly into the bean. The name text field is kept in step with the
 * bean in both directions through a DFCustomizerSupport. Validity and the error message are
 * recomputed from the bean after a name or column change. A nested provider offers this customizer
 * for any DBExistingFieldNTO type.
 */
package com.beldetia.df.ui.impl;

import com.beldetia.df.ui.cust.JPanelDFCustomizer;
import com.beldetia.dif.db.api.field.newtype.DBExistingFieldNTO;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLockable;
import com.im.commons.ui.MacUtil;
import com.im.commons.ui.beans.DFCustomizer;
import com.im.commons.ui.beans.DFCustomizerSupport;
import com.im.commons.ui.spi.CustomizerProvider;
import com.im.df.api.capabilities.DFFieldURLCapability;
import com.im.df.api.ddl.DFField;
import com.im.df.api.support.WellKnownMimeTypeXAttributes;
import com.im.ijc.df.impl.db.field.DBExistingCTFieldNTO;
import com.im.ijcs.api.ddl.JChemCols;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.ServiceProvider;

/**
 * One itemStateChanged handler serves the column, required and MIME combos, which are told apart
 * by the event source.
 */
public final class ExistingStdFieldNTOCustomizer extends JPanelDFCustomizer implements ItemListener {
    /**
     * Maps property names to widgets and holds the modified, valid and error-message state that
     * the DFCustomizer methods below return.
     */
    private final DFCustomizerSupport dfcSupport;
    /**
     * The bean being edited, assigned in setObject; the listener callbacks read it, so they expect
     * setObject to have run first.
     */
    private DBExistingFieldNTO opts;
    private JPanel ctPanel;
    private JComboBox dbColumnCombo;
    private JLabel dbColumnL;
    private JLabel expressionL;
    private JTextPane expressionTF;
    private JLabel fieldNameL;
    private JTextField fieldNameTF;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JComboBox mimeTypeComboBox;
    private JLabel mimeTypeLabel;
    private JComboBox requiredCB;
    private JPanel requiredPanel;
    private JButton useColumnNameButton;

    public ExistingStdFieldNTOCustomizer() {
        initComponents();

        dbColumnCombo.addItemListener(this);
        requiredCB.addItemListener(this);
        mimeTypeComboBox.addItemListener(this);

        // Built only after initComponents, because the map refers to widgets that method creates.
        Map<String, JComponent> propMap = getPropertiesMap();

        dfcSupport = new DFCustomizerSupport(this, propMap) {
            @Override
            protected void propertyValueChanged(String propName, JComponent c) {
                // Bean-to-widget direction: setText runs only when the text differs, so the field
                // is not replaced while it already holds the bean's value.
                if ("newDFItemName".equals(propName)) {
                    String valueFromBean = opts.getNewDFItemName();
                    if (!fieldNameTF.getText().equals(valueFromBean)) {
                        fieldNameTF.setText(valueFromBean);
                    }
                }
            }

            @Override
            protected void widgetValueChanged(String propName, JComponent comp) {
                // Widget-to-bean direction: a name edit is copied into the bean and validity is
                // recomputed at once, because the name affects isValid and the error message.
                if ("newDFItemName".equals(propName)) {
                    opts.setNewDFItemName(fieldNameTF.getText());
                    updateDataValid();
                } else if ("required".equals(propName)) {
                    opts.setRequired((DFField.Required) requiredCB.getSelectedItem());
                }
            }
        };

        this.addHierarchyListener(new HierarchyListener() {
            @Override
            public void hierarchyChanged(HierarchyEvent e) {
                // Tests the SHOWING_CHANGED bit, so focus is handled only when the panel is shown
                // or hidden, not on other hierarchy changes.
                if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) > 0) {
                    if (ExistingStdFieldNTOCustomizer.this.isVisible()) {
                        selectAndFocus();
                    }
                }
            }
        });
        MacUtil.setTransparent(this, requiredCB, ctPanel);
    }

    @Override
    protected Map<String, JComponent> getPropertiesMap() {
        Map<String, JComponent> propMap = new HashMap<String, JComponent>();
        propMap.put("newDFItemName", fieldNameTF);
        propMap.put("columnNames", requiredCB);
        return propMap;
    }

    /**
     * The name text is selected immediately so typing replaces it, while the focus request is
     * deferred with invokeLater until the current event has finished.
     */
    private void selectAndFocus() {
        fieldNameTF.selectAll();

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                fieldNameTF.requestFocusInWindow();
            }
        });
    }

    /**
     * Copies the bean's own verdict into dfcSupport, which isDataValid and getErrorMessage then
     * report.
     */
    private void updateDataValid() {
        dfcSupport.setDataValid(opts.isValid());
        dfcSupport.setErrorMessage(opts.getErrorMessage());
    }

    /**
     * The ignore flag keeps these programmatic sets from being treated as user edits, and the
     * finally block clears it even if a getter throws. It covers only dfcSupport: the combo
     * selections still fire itemStateChanged, which writes the same column and required value back
     * into opts.
     */
    private void updateWidgets() {
        dfcSupport.setIgnoreWidgetChanges(true);
        try {
            fieldNameTF.setText(opts.getNewDFItemName());
            // getColumnNames must have at least one entry. A non-editable JComboBox ignores an
            // item that is not in its model, so a column that was filtered out leaves the
            // selection empty.
            dbColumnCombo.setSelectedItem(opts.getColumnNames()[0]);
            requiredCB.setSelectedItem(opts.getRequired());
        } finally {
            dfcSupport.setIgnoreWidgetChanges(false);
        }
    }

    @Override
    public void setObject(Object bean) {
        opts = (DBExistingFieldNTO) bean;

        // Suspends widget tracking while both combo models are replaced.
        dfcSupport.setIgnoreWidgetChanges(true);
        // Offers only compatible columns that are not already claimed, sorted by name. For
        // example, compatible [B, A, C] with claimed [C] gives [A, B].
        Vector<String> colNames = new Vector<String>(opts.getCompatibleColumnNames());
        colNames.removeAll(opts.getClaimedColumnNames());
        Collections.sort(colNames);

        ComboBoxModel newMod = new DefaultComboBoxModel<String>(colNames);
        // DefaultComboBoxModel preselects its first element, so the selection is cleared here and
        // no column looks chosen until updateWidgets selects the bean's own column.
        newMod.setSelectedItem(null);
        dbColumnCombo.setModel(newMod);
        // The required combo lists exactly the values the bean allows. Its first entry is used
        // later as the reset value when a JChem column is left.
        Vector<DFField.Required> reqValues = new Vector<DFField.Required>(Arrays.asList(opts.getValidRequiredValues()));
        requiredCB.setModel(new DefaultComboBoxModel(reqValues));
        dfcSupport.setIgnoreWidgetChanges(false);
        // The chemical-terms variant hides the required row and shows the read-only expression
        // panel instead.
        if (opts instanceof DBExistingCTFieldNTO) {
            final DBExistingCTFieldNTO optsct = (DBExistingCTFieldNTO) opts;
            requiredPanel.setVisible(false);
            ctPanel.setVisible(true);
        } else {
            ctPanel.setVisible(false);
        }

        // The MIME type combo is shown only when the DFFieldURLCapability client property is set
        if (null != getClientProperty(DFFieldURLCapability.class.getName())) {
            // Only display names appear in the combo; itemStateChanged turns the chosen name back
            // into its key.
            mimeTypeComboBox.setModel(new DefaultComboBoxModel<String>(WellKnownMimeTypeXAttributes
                .getDisplayNames()));
            mimeTypeComboBox.setVisible(true);
            mimeTypeLabel.setVisible(true);
        } else {
            mimeTypeComboBox.setVisible(false);
            mimeTypeLabel.setVisible(false);
        }

        // A weak listener lets the bean report property changes to dfcSupport, which calls
        // propertyValueChanged, without the bean keeping this panel reachable.
        opts.addPropertyChangeListener(WeakListeners.propertyChange(dfcSupport, opts));
        // Runs after the models are installed, so the bean's column and required value can be
        // matched against the model entries.
        updateWidgets();

        // Set last, so a fixed column still shows the bean's value but cannot be changed.
        dbColumnCombo.setEnabled(!opts.isFixedColumn());
    }

    @Override
    public boolean isModified() {
        return dfcSupport.isModified();
    }

    @Override
    public boolean isDataValid() {
        return dfcSupport.isDataValid();
    }

    /**
     * No lock is provided for this customizer.
     */
    @Override
    public DFLockable getLockable() {
        return null;
    }

    @Override
    public String getErrorMessage() {
        return dfcSupport.getErrorMessage();
    }

    /**
     * Edits are written into opts as they happen, so cancel and apply have nothing to discard or
     * copy.
     */
    @Override
    public void cancelChanges() {
    }

    @Override
    public void applyChanges(DFEnvironmentRW env) {
        applyChanges();
    }

    @Override
    public void applyChanges() {
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // A JComboBox fires DESELECTED for the old item before SELECTED for the new one; only the
        // selection event carries the new value.
        if (e.getStateChange() == ItemEvent.DESELECTED) {
            return;
        }
        Object selected = e.getItem();
        // A null item can come from a cleared selection and is skipped.
        if (selected == null) {
            return;
        }
        if (e.getSource() == requiredCB) {
            opts.setRequired((DFField.Required) e.getItem());
        } else if (e.getSource() == mimeTypeComboBox) {
            // store the key of the selected MIME type as a client property
            putClientProperty(DFFieldURLCapability.class.getName(), WellKnownMimeTypeXAttributes
                .findKeyByDisplayName((String) e.getItem()));
        } else {
            // Any source other than the required and MIME combos is the column combo.
            String cname = (String) selected;
            opts.setColumnNames(new String[] {cname});
            // A JChem column forces Required.AUTO and locks the required combo.
            if (JChemCols.isJChemColumn(cname)) {
                requiredCB.setEnabled(false);
                opts.setRequired(DFField.Required.AUTO);
            } else if (!requiredCB.isEnabled()) {
                requiredCB.setEnabled(true);
                // This selection fires itemStateChanged again through the required branch; the
                // next line sets the same value explicitly. The model must not be empty here.
                requiredCB.setSelectedItem(requiredCB.getModel().getElementAt(0));
                opts.setRequired((DFField.Required) requiredCB.getSelectedItem());
            }
            if (opts instanceof DBExistingCTFieldNTO) {
                final DBExistingCTFieldNTO optsct = (DBExistingCTFieldNTO) opts;
                // Shows the chemical term stored for the chosen column; a column with no entry in
                // the map blanks the pane.
                expressionTF.setText((String) optsct.getChemicalTerms().get(cname));
            }
            // A column change can alter validity, so the bean's verdict is pushed into dfcSupport
            // again.
            updateDataValid();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    //GEN-BEGIN:initComponents
    private void initComponents() {

        dbColumnL = new JLabel();
        dbColumnCombo = new JComboBox<String>();
        fieldNameL = new JLabel();
        fieldNameTF = new JTextField();
        useColumnNameButton = new JButton();
        requiredPanel = new JPanel();
        requiredCB = new JComboBox<String>();
        jLabel1 = new JLabel();
        jSeparator1 = new JSeparator();
        mimeTypeLabel = new JLabel();
        mimeTypeComboBox = new JComboBox();
        ctPanel = new JPanel();
        jSeparator2 = new JSeparator();
        expressionL = new JLabel();
        jScrollPane1 = new JScrollPane();
        expressionTF = new JTextPane();

        dbColumnL.setText(NbBundle.getMessage(ExistingStdFieldNTOCustomizer.class, "LBL_ExistingFieldDatabaseColumn")); // NOI18N

        fieldNameL.setText(NbBundle.getMessage(ExistingStdFieldNTOCustomizer.class, "LBL_ExistingFieldName")); // NOI18N

        useColumnNameButton.setText(NbBundle.getMessage(ExistingStdFieldNTOCustomizer.class, "LBL_UseDBColumnName")); // NOI18N
        useColumnNameButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                useColumnNameButtonActionPerformed(evt);
            }
        });

        jLabel1.setText(NbBundle.getMessage(ExistingStdFieldNTOCustomizer.class, "LBL_ExistingFieldRequired")); // NOI18N

        mimeTypeLabel.setText(NbBundle.getMessage(ExistingStdFieldNTOCustomizer.class, "LBL_ExistingFieldMimeType")); // NOI18N

        // The required panel holds two rows, the required label with its combo and the MIME label
        // with its combo, under a separator.
        GroupLayout requiredPanelLayout = new GroupLayout(requiredPanel);
        requiredPanel.setLayout(requiredPanelLayout);
        requiredPanelLayout
                .setHorizontalGroup(requiredPanelLayout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 526, Short.MAX_VALUE)
                        .addGroup(
                                requiredPanelLayout.createSequentialGroup().addComponent(jLabel1)
                                        .addGap(18, 18, 18).addComponent(requiredCB, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGroup(
                                requiredPanelLayout
                                        .createSequentialGroup()
                                        .addComponent(mimeTypeLabel)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(mimeTypeComboBox, 0, 463, Short.MAX_VALUE)));
        requiredPanelLayout.setVerticalGroup(requiredPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                requiredPanelLayout
                        .createSequentialGroup()
                        .addGroup(
                                requiredPanelLayout
                                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10,
                                                GroupLayout.PREFERRED_SIZE)
                                        .addGroup(
                                                requiredPanelLayout
                                                        .createSequentialGroup()
                                                        .addContainerGap()
                                                        .addGroup(
                                                                requiredPanelLayout
                                                                        .createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                        .addComponent(jLabel1)
                                                                        .addComponent(requiredCB,
                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                GroupLayout.PREFERRED_SIZE)))).addPreferredGap(
                                        LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(
                                requiredPanelLayout
                                        .createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(mimeTypeComboBox, GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(mimeTypeLabel))));

        expressionL.setText(NbBundle.getMessage(ExistingStdFieldNTOCustomizer.class, "LBL_expressionL")); // NOI18N

        // The expression pane is only for display: it is neither editable nor enabled, and
        // itemStateChanged fills it.
        expressionTF.setEditable(false);
        expressionTF.setEnabled(false);
        jScrollPane1.setViewportView(expressionTF);

        GroupLayout ctPanelLayout = new GroupLayout(ctPanel);
        ctPanel.setLayout(ctPanelLayout);
        ctPanelLayout.setHorizontalGroup(ctPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(
                        ctPanelLayout
                                .createSequentialGroup()
                                .addGap(2, 2, 2)
                                .addComponent(expressionL)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 458, Short.MAX_VALUE))
                .addComponent(jSeparator2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 526, Short.MAX_VALUE));
        ctPanelLayout.setVerticalGroup(ctPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                ctPanelLayout
                        .createSequentialGroup()
                        .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(
                                ctPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(expressionL)
                                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 184, Short.MAX_VALUE)).addContainerGap()));

        // Top-level layout stacks the column row and the name row (with its button) above the
        // required panel. A stretchable gap sits before the expression panel at the bottom.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                layout
                        .createSequentialGroup()
                        .addContainerGap()
                        .addGroup(
                                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(ctPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(requiredPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                                Short.MAX_VALUE)
                                        .addGroup(
                                                GroupLayout.Alignment.TRAILING,
                                                layout.createSequentialGroup()
                                                        .addGroup(
                                                                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                        .addComponent(dbColumnL).addComponent(fieldNameL))
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                        .addGroup(
                                                                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                        .addGroup(
                                                                                GroupLayout.Alignment.TRAILING,
                                                                                layout.createSequentialGroup()
                                                                                        .addComponent(fieldNameTF,
                                                                                                GroupLayout.DEFAULT_SIZE, 315,
                                                                                                Short.MAX_VALUE)
                                                                                        .addPreferredGap(
                                                                                                LayoutStyle.ComponentPlacement.RELATED)
                                                                                        .addComponent(useColumnNameButton))
                                                                        .addComponent(dbColumnCombo, 0, 436, Short.MAX_VALUE)))).addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                layout
                        .createSequentialGroup()
                        .addGroup(
                                layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(dbColumnL)
                                        .addComponent(dbColumnCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(
                                layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(fieldNameL)
                                        .addComponent(fieldNameTF, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE).addComponent(useColumnNameButton)).addPreferredGap(
                                LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(requiredPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED,
                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(ctPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
    }// </editor-fold>//GEN-END:initComponents

    private void useColumnNameButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_useColumnNameButtonActionPerformed
        // Nothing happens while no column is selected. Otherwise the column name goes into the
        // bean through setNewDFItemNameSafe, and the text field follows only through
        // propertyValueChanged if the bean reports the change.
        Object obj = dbColumnCombo.getSelectedItem();
        if (obj != null) {
            opts.setNewDFItemNameSafe(obj.toString());
        }
    }//GEN-LAST:event_useColumnNameButtonActionPerformed

    /**
     * Registered as a CustomizerProvider service; it returns this customizer for
     * DBExistingFieldNTO and any subtype, and null for every other class.
     */
    @ServiceProvider(service = CustomizerProvider.class)
    public static final class CustomizerProviderImpl implements CustomizerProvider {

        public Class<? extends DFCustomizer> findCustomizer(Class clazz) {
            return DBExistingFieldNTO.class.isAssignableFrom(clazz) ? ExistingStdFieldNTOCustomizer.class : null;
        }
    }
}

/*
 * Hosts the editor for how an entity's primary key values are generated, for either an existing
 * entity or the options of a new one. setObject decides which case applies, builds a
 * PKGeneratorPanel when there is something to edit, and swaps it into the content panel; otherwise
 * a read-only message is shown. Every DFCustomizer call is passed to the editor's own customizer,
 * with neutral answers when there is none. Property events from the editor are either copied into
 * the new-entity options or re-fired from this tab.
 */
package com.beldetia.df.ui.impl;

import com.beldetia.df.ui.cust.JPanelDFCustomizer;
import com.beldetia.df.ui.cust.PKGeneratorPanel;
import com.beldetia.df.ui.util.DFObjectListCellRenderer;
import com.beldetia.dif.db.api.entity.DBEntityAbstractImpl;
import com.beldetia.dif.db.api.entity.newtype.DBNewEntityAbstractNTO;
import com.beldetia.ijc.db.dao.data.generators.DFValueGenerator;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLockable;
import com.im.commons.ui.MacUtil;
import com.im.commons.ui.beans.DFCustomizer;
import com.im.df.api.capabilities.DBEntityCapability;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.util.DIFUtilities;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.util.Collections;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;

import org.openide.util.NbBundle;

/**
 * Table PK fieldName generation tab of the customizer
 */
public final class ValueGeneratorEntityCustomizerTab extends JPanelDFCustomizer {

    private static final Logger LOGGER = Logger.getLogger(ValueGeneratorEntityCustomizerTab.class.getName()); // NO18N

    /**
     * After setObject at most one of dbEntity and ntOptions is non-null, which tells the case
     * being edited.
     */
    private DBEntityAbstractImpl dbEntity;
    private DBNewEntityAbstractNTO ntOptions;
    /**
     * Null when there is nothing to edit; each delegating method below then falls back to its
     * default.
     */
    private PKGeneratorPanel editor;
    /**
     * Creates a new ValueGeneratorEntityCustomizerTab, which is a JPanel
     */
    public ValueGeneratorEntityCustomizerTab() {
        initComponents();
        // Id field objects in the combo are drawn by DFObjectListCellRenderer.
        idFieldCombo.setRenderer(new DFObjectListCellRenderer());
        MacUtil.setTransparent(this, contentP);
    }

    // <editor-fold desc="Netbeans Generated" defaultstate="collapsed">
    private void initComponents() {

        idFieldLabel = new javax.swing.JLabel();
        idFieldCombo = new javax.swing.JComboBox<>();
        contentP = new javax.swing.JPanel();
        jScrollPane = new javax.swing.JScrollPane();
        jTextArea = new javax.swing.JTextArea();
        idFieldSeparator = new javax.swing.JSeparator();

        idFieldLabel.setText(org.openide.util.NbBundle.getMessage(ValueGeneratorEntityCustomizerTab.class, "ValueGeneratorEntityCustomizerTab.idFieldLabel.text")); // NOI18N

        // The combo only displays the entity's id field and cannot be changed.
        idFieldCombo.setEnabled(false);

        contentP.setLayout(new java.awt.BorderLayout());

        jTextArea.setColumns(20);
        jTextArea.setEditable(false);
        jTextArea.setFont(new java.awt.Font("Tahoma", 0, 11)); // NOI18N
        jTextArea.setLineWrap(true);
        jTextArea.setRows(5);
        // Message shown in place of the editor when none exists.
        jTextArea.setText(NbBundle.getMessage(ValueGeneratorEntityCustomizerTab.class, "MSG_ValueGeneratorUndefined"));
        jTextArea.setWrapStyleWord(true);
        jScrollPane.setViewportView(jTextArea);

        contentP.add(jScrollPane, java.awt.BorderLayout.CENTER);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(idFieldSeparator, javax.swing.GroupLayout.DEFAULT_SIZE, 416, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(idFieldLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(idFieldCombo, 0, 359, Short.MAX_VALUE)))
                .addContainerGap())
            .addComponent(contentP, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 456, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(idFieldLabel)
                    .addComponent(idFieldCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(idFieldSeparator, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(contentP, javax.swing.GroupLayout.DEFAULT_SIZE, 173, Short.MAX_VALUE))
        );
    }// </editor-fold>


    private DFCustomizer getDfCustomizer() {
        // Null either when no editor exists or when the editor returns none; callers treat both
        // cases alike.
        return editor == null ? null : editor.getDfCustomizer();
    }
    
    @Override
    public boolean isDataValid() {
        DFCustomizer dfCustomizer = getDfCustomizer();
        // Without an editor the tab counts as valid, so it never fails validation on its own.
        return dfCustomizer != null ? dfCustomizer.isDataValid() : true;
    }

    @Override
    public boolean isModified() {
        DFCustomizer dfCustomizer = getDfCustomizer();
        // Without an editor nothing is reported as modified.
        return dfCustomizer != null ? dfCustomizer.isModified() : false;
    }

    @Override
    public String getErrorMessage() {
        DFCustomizer dfCustomizer = getDfCustomizer();
        // Without an editor there is no error message.
        return dfCustomizer != null ? dfCustomizer.getErrorMessage() : null;
    }

    @Override
    public void applyChanges() {
        DFCustomizer dfCustomizer = getDfCustomizer();
        // Applying and cancelling do nothing without an editor.
        if (dfCustomizer != null) {
            dfCustomizer.applyChanges();
        }
    }

    @Override
    public void applyChanges(DFEnvironmentRW env) {
        DFCustomizer dfCustomizer = getDfCustomizer();
        if (dfCustomizer != null) {
            dfCustomizer.applyChanges(env);
        }
    }

    @Override
    public DFLockable getLockable() {
        DFCustomizer dfCustomizer = getDfCustomizer();
        return dfCustomizer != null ? dfCustomizer.getLockable() : null;
    }

    @Override
    public void cancelChanges() {
        DFCustomizer dfCustomizer = getDfCustomizer();
        if (dfCustomizer != null) {
            dfCustomizer.cancelChanges();
        }
    }

    @Override
    public void setObject(Object bean) {
        
        LOGGER.info("Setting bean: "+bean); //NOI18N

        // Clear last object
        dbEntity = null;
        // State of the previous bean is dropped first, so a bean that fails below leaves the tab
        // with no entity, options or editor.
        ntOptions = null;
        editor = null;

        boolean isEntityMode = false;
        
        if (bean instanceof DFEntity) {

            // A DFEntity must also be a DBEntityAbstractImpl, or this cast throws
            // ClassCastException.
            dbEntity = (DBEntityAbstractImpl)bean;
            isEntityMode = true;
            idFieldCombo.setModel(new DefaultComboBoxModel(new Object[] {dbEntity.getIdField()}));
            // An existing entity gets an editor only when it already has a generator; otherwise
            // the message is shown.
            DFValueGenerator valueGenerator = dbEntity.getValueGenerator();
            
            if (valueGenerator != null) {
                LOGGER.info("Setting value generator for entity "+dbEntity.getName()); //NOI18N
                // The generator panel is given the schema of the first table that the entity's
                // DBEntityCapability reports.
                DBEntityCapability cap = (DBEntityCapability)DIFUtilities.findCapability(dbEntity, DBEntityCapability.class);
                editor = new PKGeneratorPanel(dbEntity.getValueGeneratorFactories(), false, cap.getTableInfos()[0].getSchema());
                // The editor starts from the entity's current generator.
                editor.setInstance(valueGenerator);
            }
            else {
             LOGGER.info("No value generator found"); //NOI18N
            }

        }
        else if (bean instanceof DBNewEntityAbstractNTO) {
            ntOptions = (DBNewEntityAbstractNTO)bean;
            DFValueGenerator.Factory[] factories = ntOptions.getValueGeneratorFactories();

            // A new entity gets an editor only when at least one generator factory is offered.
            if (factories.length > 0) {

                LOGGER.info("Setting value generator factories for new entity"); //NOI18N

                editor = new PKGeneratorPanel(factories, true, ntOptions.getTableName().getSchema());
                // Copies the editor's initial options into the new entity at once, so the options
                // hold a generator even if the user never touches the editor.
                ntOptions.setValueGeneratorOptions(editor.getOptions());
               
            }
        }
        else {
            // The message panel is shown before throwing; for a null bean, bean.getClass() throws
            // NullPointerException instead of the IllegalArgumentException.
            showNoEditor();
            throw new IllegalArgumentException("Wrong type of bean set to customizer: " + bean.getClass().getName());
        }

        // The id field row appears only for an existing entity, whose id field is known.
        idFieldLabel.setVisible(isEntityMode);
        idFieldCombo.setVisible(isEntityMode);
        idFieldSeparator.setVisible(isEntityMode);

        if (editor != null) {
            // Each setObject builds a new editor, so this listener is added once per editor.
            editor.addPropertyChangeListener(this::editorChanged);
            showEditor();
        }
        else {
            showNoEditor();
        }
    }

    /** A new entity takes each generator chosen; the state of the editor is the tab's. */
    private void editorChanged(PropertyChangeEvent evt) {
        String name = evt.getPropertyName();
        // The source check keeps generator events from an editor replaced by a later setObject
        // from overwriting the current options.
        if (PKGeneratorPanel.PROP_GENERATOR.equals(name) && ntOptions != null && evt.getSource() == editor) {
            ntOptions.setValueGeneratorOptions(editor.getOptions());
        } else if (PROP_DATA_VALID.equals(name) || PROP_ERROR_MESSAGE.equals(name) || PROP_MODIFIED.equals(name)) {
            // Validity, error and modified changes are re-fired from this tab with the same
            // values, so listeners of the tab follow the editor.
            firePropertyChange(name, evt.getOldValue(), evt.getNewValue());
        }
    }

    private void showEditor() {
        // Swapping only when the editor is not on screen avoids rebuilding the panel; isShowing is
        // also false while the tab itself is hidden, so the swap then still happens.
        if (!editor.isShowing()) {
            contentP.removeAll();
            contentP.add(editor, BorderLayout.CENTER);
            // validate lays out the changed content panel again so the new child appears.
            validate();
        }
    }

    private void showNoEditor() {
        if (!jScrollPane.isShowing()) {
            contentP.removeAll();
            contentP.add(jScrollPane, BorderLayout.CENTER);
            validate();
        }
    }

    @Override
    protected Map<String, JComponent> getPropertiesMap() {
        // No widget of this tab is bound to a property name; all editable state lives in the
        // editor.
        return Collections.emptyMap();
    }

    // Variables declaration - do not modify
    private javax.swing.JPanel contentP;
    private javax.swing.JComboBox idFieldCombo;
    private javax.swing.JLabel idFieldLabel;
    private javax.swing.JSeparator idFieldSeparator;
    private javax.swing.JScrollPane jScrollPane;
    private javax.swing.JTextArea jTextArea;
    // End of variables declaration
}

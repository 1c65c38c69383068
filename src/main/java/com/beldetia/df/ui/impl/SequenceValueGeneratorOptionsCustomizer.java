/*
 * Edits or displays which database sequence a sequence value generator uses, in a CardLayout
 * panel. Card "e" holds a combo of existing sequences and card "n" holds a text field for a new
 * sequence name. setObject chooses the card: options in create-new mode get the text field, other
 * options get the combo, and a bare DFValueGenerator.Sequence is shown in a disabled combo. The
 * inner Tracker keeps both directions in step: typed text and combo picks are written into
 * options, and property changes from options are copied back to the widgets and re-fired as
 * dataValid and errorMessage. Tracker's ignoreBeanChanges flag stops these two paths from feeding
 * each other while the user types.
 */
package com.beldetia.df.ui.impl;

import com.beldetia.ijc.db.dao.data.generators.DFValueGenerator;
import com.beldetia.ijc.db.dao.data.generators.SequenceValueGenerator;
import com.beldetia.ijc.db.dao.data.generators.SequenceValueGeneratorOptions;
import com.im.commons.db.DatabasePlatform;
import com.im.commons.db.util.SchemaQualifiedName;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLockable;
import com.im.commons.ui.beans.DFCustomizer;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;

/**
 * Shows and configures sequences for a {@link com.beldetia.ijc.db.dao.data.generators.SequenceValueGenerator}
 *
 */
public final class SequenceValueGeneratorOptionsCustomizer extends JPanel implements DFCustomizer {

    /**
     * Editable generator options; null when setObject received only a DFValueGenerator.Sequence,
     * which makes isDataValid true and getErrorMessage empty.
     */
    private SequenceValueGeneratorOptions options;
    /**
     * Sequence being shown; set in both setObject cases, so when options is present it refers to
     * the same object.
     */
    private DFValueGenerator.Sequence sequenceInfo;
    /**
     * One listener serves both the name field's document and the options' property changes, so its
     * ignoreBeanChanges flag covers both paths.
     */
    private final Tracker tracker = new Tracker();


    /**
     * Creates new customizer
     */
    public SequenceValueGeneratorOptionsCustomizer() {
        initComponents();
        // Every edit of the new-name field reaches Tracker.insertUpdate from here, including text
        // that Tracker itself sets.
        this.newSequenceName.getDocument().addDocumentListener(tracker);
    }

    /**
     * Turns text into a qualified name, filling a missing schema first from the options' schema
     * and then from the platform's default schema. For example, the text ORDERS_SEQ on options
     * with no schema gives the platform's default schema plus ORDERS_SEQ, while a qualified text
     * keeps its own schema. Requires options to be set.
     */
    private SchemaQualifiedName getSchemaQualifiedSequence(String text) {
        final String[] splitSchemaFromTable = SchemaQualifiedName.splitSchemaFromTable(text);
        if (splitSchemaFromTable[0] == null) {
            //specified sequence name did not have schema qualifier, use sequence generator schema name instead
            splitSchemaFromTable[0] = options.getSchemaName();
            if (splitSchemaFromTable[0] == null) {
                //generator did not have default schema set, use platform default
                splitSchemaFromTable[0] = options.getPlatform().getDefaultSchemaName();
            }
        }
        return new SchemaQualifiedName(splitSchemaFromTable[0], splitSchemaFromTable[1]);
    }

    /**
     * Display form for the text field: the full qualified string with two or more used schemas,
     * otherwise only the bare name, which getSchemaQualifiedSequence re-qualifies from the
     * defaults when parsed back.
     */
    private String getSequenceString(SchemaQualifiedName sqn) {
        //schema qualifier only when more than one schema is used
        return (options.getPlatform().getUsedSchemas().size() > 1) ? sqn.toString() : sqn.getTable();
    }

    @Override
    public boolean isDataValid() {
        return options == null?true:options.isValid();
    }

    @Override
    public boolean isModified() {
        // Any panel holding options reports itself modified, whether or not the user changed
        // anything.
        return options != null;
    }

    @Override
    public String getErrorMessage() {
        return options == null?"":options.getErrorMessage();
    }

    @Override
    public void applyChanges() {
    }

    @Override
    public void applyChanges(DFEnvironmentRW env) {
    }

    @Override
    public DFLockable getLockable() {
        return null;
    }

    @Override
    public void cancelChanges() {
    }

    /**
     * Selects the first combo entry whose qualified name equals seqName. If none matches, or
     * seqName is null, the selection is cleared, which fires only a deselection that the item
     * handler ignores. When a match changes the selection, existingComboItemStateChanged runs and
     * writes that name back into options.
     */
    private void selectSequenceName(SchemaQualifiedName seqName) {
        boolean found = false;
        for (int i = 0; i < existingCombo.getItemCount(); i++) {
            if (((ComboSQN) existingCombo.getItemAt(i)).getSchemaQualifiedName().equals(seqName)) {
                existingCombo.setSelectedIndex(i);
                found = true;
                break;
            }
        }
        if (!found) {
            existingCombo.setSelectedItem(null);
        }
    }

    @Override
    public void setObject(Object bean) {
        // True only for options in create-new mode; it keeps the combo card from replacing the
        // text-field card below.
        boolean create = false;
        if (bean instanceof SequenceValueGeneratorOptions) {
            options = (SequenceValueGeneratorOptions) bean;
            sequenceInfo = options;
            if (options.isCreateNew()) {
                ((CardLayout) getLayout()).show(this, "n"); // NOI18N
                create = true;
            }
            // WeakListeners lets the options object drop this listener once the customizer is no
            // longer referenced, so long-lived options do not keep the panel alive.
            options.addPropertyChangeListener(WeakListeners.propertyChange(tracker, options));
        } else if (bean instanceof DFValueGenerator.Sequence) {
            sequenceInfo = (DFValueGenerator.Sequence) bean;
            // A bare sequence is display-only, so the new-name field is disabled; the combo is
            // disabled further down because options stays null.
            newSequenceName.setEnabled(false);
        }
        if (!create) {
            ((CardLayout) getLayout()).show(this, "e"); // NOI18N
            // The combo must be filled before selectSequenceName can find an entry to select.
            initializeSequences();
            if (options != null) {
                selectSequenceName(options.getSequenceName());
            } else if (sequenceInfo != null) {
                selectSequenceName(sequenceInfo.getSequenceName());
            }
        }
        if (options == null) {
            existingCombo.setEnabled(false);
        }
    }

    /**
     * Fills the combo from the options' available sequences or, without options, from sequenceInfo
     * cast to SequenceValueGenerator. multiSchema becomes true as soon as the platform reports at
     * least one used schema, and stays false for a null platform. Each entry then displays a
     * qualified or a bare name through ComboSQN.toString.
     */
    private void initializeSequences() {
        List<SchemaQualifiedName> seqs;
        DatabasePlatform platform;
        if (options != null) {
            seqs = options.getAvailableSequences();
            platform = options.getPlatform();
        } else {
            SequenceValueGenerator valueGenerator = (SequenceValueGenerator) sequenceInfo;
            seqs = valueGenerator.getAvailableSequences();
            platform = valueGenerator.getPlatform();
        }
        Vector<ComboSQN> comboSQNs = new Vector<ComboSQN>();
        boolean multiSchema = false;
        if (platform != null) {
            multiSchema = !platform.getUsedSchemas().isEmpty();
        }
        for (SchemaQualifiedName sqn : seqs) {
             comboSQNs.add(new ComboSQN(sqn, multiSchema));
        }
        DefaultComboBoxModel mdl = new DefaultComboBoxModel(comboSQNs);
        existingCombo.setModel(mdl);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        existingPanel = new JPanel();
        seqNameL1 = new JLabel();
        existingCombo = new JComboBox<>();
        newPanel = new JPanel();
        seqNameL2 = new JLabel();
        newSequenceName = new JTextField();

        // The card names "e" and "n" registered below are the keys setObject uses to switch
        // between the existing-sequence combo and the new-name field.
        setLayout(new CardLayout());

        seqNameL1.setText(NbBundle.getMessage(SequenceValueGeneratorOptionsCustomizer.class, "LBL_SequenceName")); // NOI18N
        seqNameL1.setMaximumSize(new Dimension(100, 15));
        seqNameL1.setMinimumSize(new Dimension(100, 15));

        existingCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                existingComboItemStateChanged(evt);
            }
        });

        GroupLayout existingPanelLayout = new GroupLayout(existingPanel);
        existingPanel.setLayout(existingPanelLayout);
        existingPanelLayout.setHorizontalGroup(
            existingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(existingPanelLayout.createSequentialGroup()
                .addComponent(seqNameL1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(existingCombo, 0, 294, Short.MAX_VALUE))
        );
        existingPanelLayout.setVerticalGroup(
            existingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(existingPanelLayout.createSequentialGroup()
                .addGroup(existingPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(existingCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(seqNameL1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(90, Short.MAX_VALUE))
        );

        add(existingPanel, "e");

        seqNameL2.setText(NbBundle.getMessage(SequenceValueGeneratorOptionsCustomizer.class, "LBL_SequenceName")); // NOI18N
        seqNameL2.setMaximumSize(new Dimension(100, 15));
        seqNameL2.setMinimumSize(new Dimension(110, 15));

        GroupLayout newPanelLayout = new GroupLayout(newPanel);
        newPanel.setLayout(newPanelLayout);
        newPanelLayout.setHorizontalGroup(
            newPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(newPanelLayout.createSequentialGroup()
                .addComponent(seqNameL2, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(newSequenceName, GroupLayout.DEFAULT_SIZE, 294, Short.MAX_VALUE))
        );
        newPanelLayout.setVerticalGroup(
            newPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(newPanelLayout.createSequentialGroup()
                .addGroup(newPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(newSequenceName, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(seqNameL2, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(90, Short.MAX_VALUE))
        );

        add(newPanel, "n");
    }// </editor-fold>//GEN-END:initComponents

    private void existingComboItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_existingComboItemStateChanged
        // A selection change fires DESELECTED for the old item before SELECTED for the new one;
        // only the latter carries a name to store.
        if (evt.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        Object item = evt.getItem();
        // Nothing is written when the panel has no options, that is, when it is read-only, or when
        // the event carries no item.
        if (item != null && options != null) {
            options.setSequenceName(((ComboSQN) item).getSchemaQualifiedName());
        }
    }//GEN-LAST:event_existingComboItemStateChanged

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JComboBox existingCombo;
    private JPanel existingPanel;
    private JPanel newPanel;
    private JTextField newSequenceName;
    private JLabel seqNameL1;
    private JLabel seqNameL2;
    // End of variables declaration//GEN-END:variables

    private static final class ComboSQN {

        /**
         * Combo entry wrapping a sequence name; the combo shows its toString, so the flag chooses
         * between the qualified form and the bare table name.
         */
        private final SchemaQualifiedName sqn;
        private final boolean multiSchema;

        private ComboSQN(SchemaQualifiedName sqn, boolean multiSchema) {
            this.sqn = sqn;
            this.multiSchema = multiSchema;
        }

        SchemaQualifiedName getSchemaQualifiedName() {
            return sqn;
        }

        @Override
        public String toString() {
            return multiSchema ? sqn.toString() : sqn.getTable();
        }
    }

    private final class Tracker implements DocumentListener, PropertyChangeListener {

        public Tracker() {
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            // Storing the name triggers propertyChange. Without the flag, that could call setText
            // on this same document while it is still notifying listeners, and Swing rejects
            // mutation during notification.
            ignoreBeanChanges = true;
            try {
                options.setSequenceName(
                        getSchemaQualifiedSequence(newSequenceName.getText().trim()));
            } finally {
                ignoreBeanChanges = false;
            }
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            // Deletions re-parse the whole trimmed text, the same way insertions do.
            insertUpdate(e);
        }

        /**
         * Attribute changes leave the text untouched, so nothing is written.
         */
        @Override
        public void changedUpdate(DocumentEvent e) {
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            String name = evt.getPropertyName();
            // A null property name means any property may have changed, so it is handled as a
            // sequence-name change too.
            if (!ignoreBeanChanges && (name == null || "sequenceName".equals(name))) {
                if (options.isCreateNew()) {
                    // The field is rewritten only when the typed text, parsed with the default
                    // schemas, names a different sequence than options holds. This keeps the
                    // user's spelling when it already denotes the same sequence, for example a
                    // bare name that resolves to the current schema.
                    SchemaQualifiedName newSequence =
                            getSchemaQualifiedSequence(newSequenceName.getText());
                    if (!newSequence.equals(options.getSequenceName())) {
                        // setText fires removeUpdate and insertUpdate, which store the new text in
                        // options while ignoreBeanChanges is set. The call after it stores the
                        // trimmed, re-qualified text once more, and the nested propertyChange then
                        // finds the text and the name equal.
                        newSequenceName.setText(getSequenceString(options.getSequenceName()));
                        options.setSequenceName(
                                getSchemaQualifiedSequence(newSequenceName.getText().trim()));
                    }
                } else {
                    selectSequenceName(options.getSequenceName());
                }
            }
            // Validity and error-text changes of options are re-fired from the customizer itself,
            // keeping the event's old and new values; a null property name re-fires both.
            if (name == null || "valid".equals(name)) {
                firePropertyChange("dataValid", evt.getOldValue(), evt.getNewValue());
            }
            if (name == null || "errorMessage".equals(name)) {
                firePropertyChange("errorMessage", evt.getOldValue(), evt.getNewValue());
            }
        }
        /**
         * True only while insertUpdate runs; propertyChange then skips its widget updates but
         * still forwards the validity and error events.
         */
        private boolean ignoreBeanChanges = false;
    }
}

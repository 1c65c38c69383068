/*
 * Shared form of the clone and rename pages. The wizard step sets the connection, the schema name
 * and the schema id, which are shown in disabled fields, and reads back the typed target name. The
 * connection and schema id are kept in fields apart from their text boxes, so the getters return
 * what was set and not the shown text. The constructor builds the components first, then applies
 * the subclass caption and attaches the change listener.
 */
package com.beldetia.ijc.admintool.gui;

import com.im.commons.ui.beans.DocumentAdapter;

import java.awt.Dimension;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.event.DocumentEvent;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Wizard page showing the connection and the schema read-only, with a field for a new schema name.
 * Every edit of the name is reported to the wizard step.
 */
abstract class SchemaNameVisualPanel extends JPanel {

    /**
     * The connection object itself; the text box only shows its display label.
     */
    private Connection sourceConn;
    /**
     * Kept apart from the schemaId text box so that getSourceSchema returns exactly the value last
     * set.
     */
    private String sourceSchemaId;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel targetLabel;
    private JTextField schemaId;
    private JTextField schemaName;
    private JTextField sourceConnection;
    private JTextField targetSchemaName;

    /**
     * initComponents must run first, because every later statement uses the components it creates.
     */
    SchemaNameVisualPanel(String targetLabelText, final Runnable changeListener) {
        initComponents();
        Mnemonics.setLocalizedText(targetLabel, targetLabelText);
        // The connection, name and id boxes are disabled, so they only display values and cannot
        // be edited.
        sourceConnection.setEnabled(false);
        schemaName.setEnabled(false);
        schemaId.setEnabled(false);
        // The listener runs on each change to the target name's document, including one made by
        // setTargetSchemaName, so the step re-validates after a change from code too.
        targetSchemaName.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            public void change(DocumentEvent e) {
                changeListener.run();
            }
        });
    }

    public void setSourceConnection(Connection conn) {
        this.sourceConn = conn;
        // A null connection clears the box to an empty string instead of failing.
        sourceConnection.setText(conn == null ? "" : conn.getDisplayLabel());
    }

    public Connection getSourceConnection() {
        return sourceConn;
    }

    /**
     * The schema name is only displayed; no getter reads it back.
     */
    public void setSchemaName(String name) {
        schemaName.setText(name);
    }

    public void setSourceSchema(String schemaId) {
        this.sourceSchemaId = schemaId;
        this.schemaId.setText(schemaId);
    }

    public String getSourceSchema() {
        return sourceSchemaId;
    }

    public void setTargetSchemaName(String name) {
        targetSchemaName.setText(name);
    }

    /**
     * Returned untrimmed, so surrounding spaces reach the caller as typed.
     */
    public String getTargetSchemaName() {
        return targetSchemaName.getText();
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        targetLabel = new JLabel();
        sourceConnection = new JTextField();
        schemaName = new JTextField();
        schemaId = new JTextField();
        targetSchemaName = new JTextField();

        setPreferredSize(new Dimension(570, 450));

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(SchemaNameVisualPanel.class, "SchemaNameVisualPanel.jLabel1.text")); // NOI18N
        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(SchemaNameVisualPanel.class, "SchemaNameVisualPanel.jLabel2.text")); // NOI18N
        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(SchemaNameVisualPanel.class, "SchemaNameVisualPanel.jLabel3.text")); // NOI18N
        // Only the target caption is linked to its field; its text and mnemonic are set in the
        // constructor.
        targetLabel.setLabelFor(targetSchemaName);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The connection box's preferred width of 400 sets the field column, and the other boxes
        // stretch to it. The captions sit in their own column after a 12-pixel gap.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2)
                    .addComponent(jLabel3)
                    .addComponent(targetLabel))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(sourceConnection, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                    .addComponent(schemaName)
                    .addComponent(schemaId)
                    .addComponent(targetSchemaName))
                .addContainerGap())
        );
        // An 18-pixel gap sets the editable target row apart from the read-only rows. The trailing
        // gap takes extra height, so the rows stay at the top.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(11, 11, 11)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(sourceConnection, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(schemaName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(schemaId, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(targetLabel)
                    .addComponent(targetSchemaName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }
}

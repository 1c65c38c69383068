/*
 * Lets the user enter or edit one database connection. The setters fill the five fields, typically
 * from an existing connection, and the getters read them back after the dialog closes.
 * initComponents runs in the constructor, so every field exists before any setter or getter is
 * called. The layout puts captions in a left column and fields in a right column, and each row is
 * aligned on the text baseline.
 */
package com.beldetia.ijc.admintool.gui;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Form of a database connection: display name, JDBC URL, database schema, user and password.
 */
public final class AddConnectionPanel extends JPanel {

    /**
     * Created in initComponents; null until the constructor has run it.
     */
    private JTextField databaseSchemaTextField;
    private JTextField databaseUrlTextField;
    private JTextField displayNameTextField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    /**
     * A password field, so the typed value is masked and read back as characters.
     */
    private JPasswordField passwordField;
    private JTextField usernameTextField;

    public AddConnectionPanel() {
        initComponents();
    }

    /**
     * Each setter only replaces the shown text; nothing is checked or trimmed until the matching
     * getter is read.
     */
    public void setDisplayNameText(String text) {
        displayNameTextField.setText(text);
    }

    public void setDatabaseUrlText(String text) {
        databaseUrlTextField.setText(text);
    }

    public void setDatabaseSchema(String text) {
        databaseSchemaTextField.setText(text);
    }

    public void setDatabaseUsernameText(String text) {
        usernameTextField.setText(text);
    }

    public void setDatabasePassword(String text) {
        passwordField.setText(text);
    }

    /**
     * All text getters trim, so "  prod " comes back as "prod", and a field holding only spaces
     * comes back as the empty string.
     */
    public String getDisplayName() {
        return displayNameTextField.getText().trim();
    }

    /**
     * Reads the URL field, named databaseUrlTextField, though the getter says Uri.
     */
    public String getDatabaseUri() {
        return databaseUrlTextField.getText().trim();
    }

    public String getDatabaseSchema() {
        return databaseSchemaTextField.getText().trim();
    }

    public String getUsername() {
        return usernameTextField.getText().trim();
    }

    /**
     * Unlike the other getters, the password is not trimmed, so leading or trailing spaces are
     * kept as part of it.
     */
    public String getPassword() {
        return new String(passwordField.getPassword());
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        displayNameTextField = new JTextField();
        databaseUrlTextField = new JTextField();
        databaseSchemaTextField = new JTextField();
        usernameTextField = new JTextField();
        passwordField = new JPasswordField();

        // Mnemonics takes the mnemonic marker out of the bundle text and sets the visible caption
        // and the key on the label.
        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(AddConnectionPanel.class, "AddConnectionPanel.jLabel1.text")); // NOI18N
        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(AddConnectionPanel.class, "AddConnectionPanel.jLabel2.text")); // NOI18N
        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(AddConnectionPanel.class, "AddConnectionPanel.jLabel3.text")); // NOI18N
        Mnemonics.setLocalizedText(jLabel4, NbBundle.getMessage(AddConnectionPanel.class, "AddConnectionPanel.jLabel4.text")); // NOI18N
        Mnemonics.setLocalizedText(jLabel5, NbBundle.getMessage(AddConnectionPanel.class, "AddConnectionPanel.jLabel5.text")); // NOI18N
        // Linking each caption to its field makes the caption's mnemonic move focus into that
        // field.
        jLabel1.setLabelFor(displayNameTextField);
        jLabel2.setLabelFor(databaseUrlTextField);
        jLabel3.setLabelFor(databaseSchemaTextField);
        jLabel4.setLabelFor(usernameTextField);
        jLabel5.setLabelFor(passwordField);
        // Only the URL and schema fields get tooltips, taken from the same bundle.
        databaseUrlTextField.setToolTipText(NbBundle.getMessage(AddConnectionPanel.class, "AddConnectionPanel.databaseUrlTextField.toolTipText")); // NOI18N
        databaseSchemaTextField.setToolTipText(NbBundle.getMessage(AddConnectionPanel.class, "AddConnectionPanel.databaseSchemaTextField.toolTipText")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The preferred width of 360 on the display name field sets the width of the field column.
        // The other fields are resizable and stretch to the same width, and the whole column grows
        // with the panel.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2)
                    .addComponent(jLabel3)
                    .addComponent(jLabel4)
                    .addComponent(jLabel5))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(displayNameTextField, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
                    .addComponent(databaseUrlTextField)
                    .addComponent(databaseSchemaTextField)
                    .addComponent(usernameTextField)
                    .addComponent(passwordField))
                .addContainerGap())
        );
        // Fields keep their preferred height, and the final gap with an unbounded maximum takes
        // any extra height, so the rows stay packed at the top.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(displayNameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(databaseUrlTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(databaseSchemaTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(usernameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }
}

/*
 * Swing form for one wizard step: it shows the source connection and its schemas, takes an output
 * folder, and can take separate database and IJC credentials. The owning CreateCfgFilesWizardPanel
 * fills it through setSourceConnection and setSchemas, then reads the results back through the
 * getters. Edits to a credential field, ticks of the override checkboxes and changes to the folder
 * text call the owner's fireChangeEvent, which re-validates the whole page. The folder text
 * becomes selectedFolder only when it names an existing directory, so null means the path cannot
 * be used. The IJC credential rows can be hidden at construction.
 */
package com.beldetia.ijc.admintool.gui;

import com.beldetia.ijc.commons.schemamodel.api.IjsItem;
import com.google.common.base.Preconditions;
import com.im.commons.ui.beans.DocumentAdapter;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * The panel is its own document and action listener, so those events all lead to a single
 * re-validation call on the owning wizard panel.
 */
public final class CreateCfgFilesVisualPanel extends JPanel implements ListSelectionListener, DocumentListener, ActionListener {
    /**
     * This is the list reference given to setSchemas, kept so getSchemas can return it as is. It
     * is null until setSchemas runs.
     */
    private List<IjsItem> schemas;
    /**
     * The owning wizard step, which receives fireChangeEvent calls and reads this form's values
     * when it validates and stores.
     */
    private final CreateCfgFilesWizardPanel panel;
    /**
     * Null until setSourceConnection is called. The read-only text field shows only its display
     * label.
     */
    private Connection sourceConn;
    /**
     * The existing directory named by folderTextField, or null when the text names nothing or
     * something that is not a directory. updateSelectedFolder recomputes it.
     */
    private File selectedFolder;
    /**
     * Returned by getName in place of the name held by Component.
     */
    private final String panelName;

    /** Creates new form CreateCfgFilesVisualPanel */
    public CreateCfgFilesVisualPanel(CreateCfgFilesWizardPanel panel, String name, boolean showIjcUsernamePasswordControls) {
        // This must run first, because it creates every Swing field used below. Moving any later
        // statement above it would dereference a null field.
        initComponents();
        this.panel = panel;
        this.panelName = name;
        // The connection text and schema list are display-only. Both credential pairs start
        // disabled until their override checkbox is ticked.
        this.sourceConnection.setEnabled(false);
        this.dbUserName.setEnabled(false);
        this.dbPass.setEnabled(false);
        this.sourceSchemas.setCellRenderer(new SchemaCellRenderer(false, null));
        this.sourceSchemas.setEnabled(false);

        // A folder edit, typed or set by the chooser, recomputes selectedFolder before the owner
        // is notified, so validation sees the new path.
        this.folderTextField.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            public void change(DocumentEvent e) {
                updateSelectedFolder();
            }
        });
        // Credential edits need only re-validation, so this panel itself listens. dbUserPass ends
        // up with two action listeners: the generated one that toggles and clears the fields, and
        // this one that fires the change.
        this.dbPass.getDocument().addDocumentListener(this);
        this.dbUserName.getDocument().addDocumentListener(this);
        this.dbUserPass.addActionListener(this);
        // When the IJC controls are hidden, no listeners are attached to them and the checkbox
        // stays unticked. isDifferentIjcUserPass then keeps returning false, and validation never
        // asks for IJC credentials.
        if (showIjcUsernamePasswordControls) {
            this.ijcPass.getDocument().addDocumentListener(this);
            this.ijcPass.setEnabled(false);
            this.ijcUserName.getDocument().addDocumentListener(this);
            this.ijcUserName.setEnabled(false);
            this.ijcUserPass.addActionListener(this);
        } else {
            ijcPass.setVisible(false);
            ijcUserName.setVisible(false);
            ijcUserPass.setVisible(false);
            lblIjcUsername.setVisible(false);
            lblIjcPassword.setVisible(false);
            sepIjcUsernamePassword.setVisible(false);
        }
    }

    /**
     * Overrides Component.getName, so a later setName does not change what this returns.
     */
    @Override
    public String getName() {
        return this.panelName;
    }

    public void setSourceConnection(Connection conn) {
        // A null connection fails here with a NullPointerException whose message is conn. A wizard
        // property that was never set is caught at this point, before the label lookup.
        Preconditions.checkNotNull(conn, "conn");
        sourceConn = conn;
        sourceConnection.setText(conn.getDisplayLabel());
    }

    public Connection getSourceConnection() {
        return sourceConn;
    }

    public File getSelectedFolder() {
        return selectedFolder;
    }

    public String getDbUser() {
        return dbUserName.getText();
    }

    public String getDbPass() {
        // Builds a String from the field's char array. An empty field gives an empty string, which
        // the owner's validation treats as missing.
        return new String(dbPass.getPassword());
    }

    public String getIjcUser() {
        return ijcUserName.getText();
    }

    public String getIjcPass() {
        return new String(ijcPass.getPassword());
    }

    /**
     * Copies the items into a new DefaultListModel in list order, and a null list throws on
     * iteration. The list itself is stored, so later changes to it show in getSchemas but not in
     * the displayed model.
     */
    public void setSchemas(List<IjsItem> schemas) {
        this.schemas = schemas;
        DefaultListModel<IjsItem> model = new DefaultListModel<>();
        int i = 0;
        for (IjsItem schema : schemas) {
            model.add(i, schema);
            i++;
        }
        this.sourceSchemas.setModel(model);
        this.sourceSchemas.updateUI();
    }

    public List<IjsItem> getSchemas() {
        return schemas;
    }

    /**
     * True while the database override box is ticked. In that case the owner uses the typed user
     * and password instead of the connection's own pair.
     */
    public boolean isDifferentDbUserPass() {
        return this.dbUserPass.isSelected();
    }

    /**
     * This can become true only when the IJC controls were shown at construction, since the hidden
     * checkbox starts unticked.
     */
    public boolean isDifferentIjcUserPass() {
        return this.ijcUserPass.isSelected();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jFileChooser1 = new JFileChooser();
        sourceConnection = new JTextField();
        jLabel4 = new JLabel();
        jScrollPane1 = new JScrollPane();
        sourceSchemas = new JList<>();
        jLabel2 = new JLabel();
        jLabel1 = new JLabel();
        folderTextField = new JTextField();
        chooseFolderButton = new JButton();
        dbUserName = new JTextField();
        dbPass = new JPasswordField();
        jLabel3 = new JLabel();
        jLabel5 = new JLabel();
        dbUserPass = new JCheckBox();
        jSeparator1 = new JSeparator();
        sepIjcUsernamePassword = new JSeparator();
        ijcUserPass = new JCheckBox();
        lblIjcUsername = new JLabel();
        ijcUserName = new JTextField();
        lblIjcPassword = new JLabel();
        ijcPass = new JPasswordField();

        // The chooser offers folders only, which matches the directory check in
        // updateSelectedFolder.
        jFileChooser1.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        setPreferredSize(new Dimension(570, 450));

        // Each starting text comes from an NbBundle key built from the component's name.
        sourceConnection.setText(NbBundle.getMessage(CreateCfgFilesVisualPanel.class, "CreateCfgFilesVisualPanel.sourceConnection.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel4, NbBundle.getMessage(CreateCfgFilesVisualPanel.class, "CreateCfgFilesVisualPanel.jLabel4.text")); // NOI18N

        jScrollPane1.setViewportView(sourceSchemas);

        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(CreateCfgFilesVisualPanel.class, "CreateCfgFilesVisualPanel.jLabel2.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(CreateCfgFilesVisualPanel.class, "CreateCfgFilesVisualPanel.jLabel1.text")); // NOI18N

        folderTextField.setText(NbBundle.getMessage(CreateCfgFilesVisualPanel.class, "CreateCfgFilesVisualPanel.folderTextField.text")); // NOI18N

        // The icon is loaded from the classpath. If the image is absent, getResource returns null
        // and building the ImageIcon fails.
        chooseFolderButton.setIcon(new ImageIcon(getClass().getResource("/com/beldetia/ijc/admintool/gui/images/open16.png"))); // NOI18N
        Mnemonics.setLocalizedText(chooseFolderButton, NbBundle.getMessage(CreateCfgFilesVisualPanel.class, "CreateCfgFilesVisualPanel.chooseFolderButton.text")); // NOI18N
        chooseFolderButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                chooseFolderButtonActionPerformed(evt);
            }
        });

        dbUserName.setText(NbBundle.getMessage(CreateCfgFilesVisualPanel.class, "CreateCfgFilesVisualPanel.dbUserName.text")); // NOI18N

        dbPass.setText(NbBundle.getMessage(CreateCfgFilesVisualPanel.class, "CreateCfgFilesVisualPanel.dbPass.text")); // NOI18N
        dbPass.setToolTipText(NbBundle.getMessage(CreateCfgFilesVisualPanel.class, "CreateCfgFilesVisualPanel.dbPass.toolTipText")); // NOI18N

        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(CreateCfgFilesVisualPanel.class, "CreateCfgFilesVisualPanel.jLabel3.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel5, NbBundle.getMessage(CreateCfgFilesVisualPanel.class, "CreateCfgFilesVisualPanel.jLabel5.text")); // NOI18N
        jLabel5.setToolTipText(NbBundle.getMessage(CreateCfgFilesVisualPanel.class, "CreateCfgFilesVisualPanel.jLabel5.toolTipText")); // NOI18N

        Mnemonics.setLocalizedText(dbUserPass, NbBundle.getMessage(CreateCfgFilesVisualPanel.class, "CreateCfgFilesVisualPanel.dbUserPass.text")); // NOI18N
        dbUserPass.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                dbUserPassActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(ijcUserPass, NbBundle.getMessage(CreateCfgFilesVisualPanel.class, "CreateCfgFilesVisualPanel.ijcUserPass.text")); // NOI18N
        ijcUserPass.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ijcUserPassActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(lblIjcUsername, NbBundle.getMessage(CreateCfgFilesVisualPanel.class, "CreateCfgFilesVisualPanel.lblIjcUsername.text")); // NOI18N

        ijcUserName.setText(NbBundle.getMessage(CreateCfgFilesVisualPanel.class, "CreateCfgFilesVisualPanel.ijcUserName.text")); // NOI18N

        Mnemonics.setLocalizedText(lblIjcPassword, NbBundle.getMessage(CreateCfgFilesVisualPanel.class, "CreateCfgFilesVisualPanel.lblIjcPassword.text")); // NOI18N
        lblIjcPassword.setToolTipText(NbBundle.getMessage(CreateCfgFilesVisualPanel.class, "CreateCfgFilesVisualPanel.lblIjcPassword.toolTipText")); // NOI18N

        ijcPass.setText(NbBundle.getMessage(CreateCfgFilesVisualPanel.class, "CreateCfgFilesVisualPanel.ijcPass.text")); // NOI18N
        ijcPass.setToolTipText(NbBundle.getMessage(CreateCfgFilesVisualPanel.class, "CreateCfgFilesVisualPanel.ijcPass.toolTipText")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontal layout. The connection field, schema list and folder row share one column
        // after their labels. The credential labels are indented 21 pixels under their checkboxes,
        // and the folder button is held at 32 pixels wide.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(dbUserPass, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addGap(21, 21, 21)
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(jLabel3)
                                    .addComponent(jLabel5)))
                            .addComponent(jLabel1))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(dbPass)
                            .addComponent(dbUserName)))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel4)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jScrollPane1)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(folderTextField)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(chooseFolderButton, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                            .addComponent(sourceConnection))))
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jSeparator1)
                .addGap(24, 24, 24))
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(ijcUserPass, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(21, 21, 21)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(lblIjcUsername)
                            .addComponent(lblIjcPassword))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(ijcPass)
                            .addComponent(ijcUserName)))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(sepIjcUsernamePassword)
                        .addGap(12, 12, 12)))
                .addContainerGap())
        );
        // Vertical layout, stacking the rows top to bottom. The schema scroll pane, preferred at
        // 157 pixels with an unbounded maximum, is the row that takes spare height.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(11, 11, 11)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(sourceConnection, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jLabel4)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 157, Short.MAX_VALUE)
                .addGap(11, 11, 11)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel1)
                        .addComponent(folderTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(chooseFolderButton))
                .addGap(14, 14, 14)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(dbUserPass)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(dbUserName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(dbPass, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5))
                .addGap(18, 18, 18)
                .addComponent(sepIjcUsernamePassword, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(ijcUserPass)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(ijcUserName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblIjcUsername))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(ijcPass, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblIjcPassword))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void chooseFolderButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chooseFolderButtonActionPerformed
        // The dialog is modal and returns APPROVE_OPTION only when the user confirms a folder.
        // Cancelling leaves both the text and selectedFolder unchanged.
        final int returnVal = jFileChooser1.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            // Setting the text already notifies the folder document listener. The explicit call
            // then recomputes selectedFolder and fires the change once more.
            this.folderTextField.setText(jFileChooser1.getSelectedFile().getAbsolutePath());
            updateSelectedFolder();
        }
    }//GEN-LAST:event_chooseFolderButtonActionPerformed

    private void dbUserPassActionPerformed(ActionEvent evt) {//GEN-FIRST:event_dbUserPassActionPerformed
        final boolean sel = dbUserPass.isSelected();
        // Both fields are cleared on every toggle, so unticking discards typed values and ticking
        // starts empty. Clearing non-empty fields fires document events, which re-validate the
        // page.
        dbUserName.setText("");
        dbPass.setText("");
        if (sel) {
            dbUserName.setEnabled(true);
            dbPass.setEnabled(true);
        } else {
            dbUserName.setEnabled(false);
            dbPass.setEnabled(false);
        }
    }//GEN-LAST:event_dbUserPassActionPerformed

    private void ijcUserPassActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ijcUserPassActionPerformed
        // Follows the same pattern as the database pair: the fields are cleared, then enabled
        // exactly when the box is ticked.
        final boolean sel = ijcUserPass.isSelected();
        ijcUserName.setText("");
        ijcPass.setText("");
        if (sel) {
            ijcUserName.setEnabled(true);
            ijcPass.setEnabled(true);
        } else {
            ijcUserName.setEnabled(false);
            ijcPass.setEnabled(false);
        }
    }//GEN-LAST:event_ijcUserPassActionPerformed

    @Override
    public void valueChanged(ListSelectionEvent e) {
        this.panel.fireChangeEvent();
    }

    /**
     * Document callbacks from the credential fields. Inserts, removals and attribute changes all
     * cause the same full re-validation in the owner.
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        this.panel.fireChangeEvent();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        this.panel.fireChangeEvent();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        this.panel.fireChangeEvent();
    }

    /**
     * Reached from the database override checkbox and, when the IJC controls are shown, from the
     * IJC one, so the page is checked again after each toggle.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        this.panel.fireChangeEvent();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton chooseFolderButton;
    private JPasswordField dbPass;
    private JTextField dbUserName;
    private JCheckBox dbUserPass;
    private JTextField folderTextField;
    private JPasswordField ijcPass;
    private JTextField ijcUserName;
    private JCheckBox ijcUserPass;
    /**
     * Created once in initComponents and reused on every click of the folder button.
     */
    private JFileChooser jFileChooser1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JLabel lblIjcPassword;
    private JLabel lblIjcUsername;
    private JSeparator sepIjcUsernamePassword;
    private JTextField sourceConnection;
    private JList<IjsItem> sourceSchemas;
    // End of variables declaration//GEN-END:variables

    void updateSelectedFolder() {
        // A path that does not exist or names a regular file gives null. For example, typing a
        // text file's path leaves selectedFolder null, and the owner then shows the
        // invalid-directory message. The owner is notified in every case, so the page's validity
        // tracks the text.
        final String dirName = this.folderTextField.getText();
        File dir = new File(dirName);
        this.selectedFolder = dir.exists() && dir.isDirectory() ? dir : null;
        this.panel.fireChangeEvent();
    }
}

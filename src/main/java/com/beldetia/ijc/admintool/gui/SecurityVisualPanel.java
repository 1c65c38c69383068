/*
 * Swing wizard step that lets the user choose where security settings come from: a cleared
 * template, a new file path typed or browsed, a file picked from a list of existing ones, or
 * security taken from another schema. The left side only shows the source connection and its
 * schemas, both read-only. The caller fills the panel through setSourceConnection, setSchemas,
 * setExistingFiles and setPossibleTargetSchemas. Four radio handlers, two list selection paths,
 * the browse dialog and the text field's document events all update the shared selectedFile and
 * selectedOtherSchema fields. Nearly every user change calls panel.fireChangeEvent, so the owning
 * wizard panel can read the state back through the getters.
 */
package com.beldetia.ijc.admintool.gui;

import com.beldetia.ijc.commons.schemamodel.api.IjsItem;
import com.google.common.base.Preconditions;

import java.io.File;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.openide.util.NbBundle;

/**
 * Acts as its own ListSelectionListener and DocumentListener, so a single valueChanged serves both
 * selectable lists and tells them apart by event source.
 */
public final class SecurityVisualPanel extends JPanel implements ListSelectionListener, DocumentListener{

    /**
     * Owning wizard panel; this class only calls fireChangeEvent and setNewRun on it.
     */
    private final SecurityWizardPanel panel;
    /**
     * Used for the "no security found" row shown when setPossibleTargetSchemas gets an empty list.
     */
    private final ResourceBundle bundle = NbBundle.getBundle(SecurityVisualPanel.class);
    private Connection sourceConn;
    private List<IjsItem> schemas;
    private List<IjsItem> possibleTargetSchemas;
    /**
     * Set only from the other-schema list or setSelectedOtherSchema; picking an existing file and
     * the radio handlers reset it to null, so it is not left set after a file is chosen.
     */
    private IjsItem selectedOtherSchema;
    /**
     * Cached result read by getSelectedFile; written by that getter, by an existing-file pick and
     * by the browse dialog, and nulled by three of the radio handlers and by the other-schema
     * path.
     */
    private File selectedFile;
    private JButton browseButton;
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.ButtonGroup buttonGroup1;
    private JRadioButton clearSecurityTemplateRButton;
    private JList existingSecurityJList;
    private JRadioButton existingSecurityRButton;
    private javax.swing.JFileChooser jFileChooser1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane3;
    private JSplitPane jSplitPane1;
    private JRadioButton newSecurityRButton;
    private JTextField newSecurityTextField;
    /**
     * Wrapper whose inner JList is reached through getJList; the wrapper itself also receives
     * messages through setMessageToList.
     */
    private JListWithBottomBorderMessage otherSchemaJList;
    private JRadioButton securityFromSchemaRButton;
    private JTextField sourceConnection;
    private JList sourceSchemas;
    // End of variables declaration//GEN-END:variables

    public SecurityVisualPanel(SecurityWizardPanel panel) {
        // Must run first, because it creates every component the following lines configure.
        initComponents();
        this.panel = panel;
        // No radio button is selected at start, so every input control starts disabled until one
        // of the radio handlers enables its own controls.
        existingSecurityJList.setEnabled(false);
        browseButton.setEnabled(false);
        // initComponents already assigned a group with no buttons; this new group replaces it and
        // is the one the four radio buttons join, so at most one of them is selected at a time.
        buttonGroup = new ButtonGroup();
        buttonGroup.add(newSecurityRButton);
        buttonGroup.add(existingSecurityRButton);
        buttonGroup.add(clearSecurityTemplateRButton);
        buttonGroup.add(securityFromSchemaRButton);
        sourceConnection.setEnabled(false);
        // The source schema list is display only, so it stays disabled and gets no selection
        // listener.
        sourceSchemas.setCellRenderer(new SchemaCellRenderer(false, null));
        sourceSchemas.setEnabled(false);
        // Both listeners are this object; valueChanged and the three document callbacks below
        // handle the events.
        existingSecurityJList.addListSelectionListener(this);
        newSecurityTextField.getDocument().addDocumentListener(this);
        
        newSecurityTextField.setEditable(false);
        newSecurityTextField.setEnabled(false);
        otherSchemaJList.getJList().setCellRenderer(new SchemaCellRenderer(true, null));
        // Single selection means getSelectedValue names the one schema the user picked.
        otherSchemaJList.getJList().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        otherSchemaJList.getJList().setEnabled(false);
        otherSchemaJList.getJList().addListSelectionListener(this);
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(SecurityVisualPanel.class, "SecurityVisualPanel.name");
    }
    
    /**
     * Preconditions.checkNotNull throws NullPointerException with message "conn" before any field
     * or text changes, so a null leaves the earlier connection in place.
     */
    public void setSourceConnection(Connection conn){
        Preconditions.checkNotNull(conn,"conn");
        sourceConn = conn;
        sourceConnection.setText(sourceConn.getDisplayLabel());
    }

    public Connection getSourceConnection() {
        return sourceConn;
    }

    /**
     * The result depends on the selected radio. For a new file it builds a File from the text
     * field on every call, even when the text is empty. For an existing file it takes the picked
     * row only when it is a real path, otherwise it returns the cached value. With any other mode,
     * or with no radio selected, it returns the cached field, which the clear and from-schema
     * handlers set to null.
     */
    public File getSelectedFile() {
        if (newSecurityRButton.isSelected()) {
            selectedFile = new File(newSecurityTextField.getText());
        } else if (existingSecurityRButton.isSelected()) {
            if (isExistingFileSelected()) {
                selectedFile = new File((String) existingSecurityJList.getSelectedValue());
            }
        }
        return selectedFile;
    }

    /**
     * Runs on the event dispatch thread through invokeLater, so it may be called from a background
     * thread. The field is assigned only when the runnable runs, so getPossibleTargetSchemas
     * called right after this may still return the earlier list.
     */
    public void setPossibleTargetSchemas(final List<IjsItem> possTargetSchemas){
        SwingUtilities.invokeLater(new Runnable(){
            @Override
            public void run() {
                possibleTargetSchemas = possTargetSchemas;
                // A fresh model with no selection replaces whatever the list showed, including an
                // earlier message row.
                DefaultListModel model = new DefaultListModel();
                otherSchemaJList.getJList().setModel(model);
                // i always equals the model size, so add(i, it) appends and keeps the list's
                // order.
                int i = 0;
                if(possibleTargetSchemas.isEmpty()){
                    // A plain String row stands in the list when there is nothing to pick, which
                    // is why valueChanged checks for IjsItem before casting.
                    model.addElement(bundle.getString("SecurityVisualPanel.noSecurityFound"));
                    
                }else{                    
                    for (IjsItem it : possibleTargetSchemas) {
                        model.add(i, it);
                        i++;
                    }
                }
                otherSchemaJList.getJList().setModel(model);
                otherSchemaJList.getJList().updateUI();
            }
        });
        
    }

    public List<IjsItem> getPossibleTargetSchemas() {
        return possibleTargetSchemas;
    }

    /**
     * Unlike setPossibleTargetSchemas, this updates the model directly on the calling thread. For
     * example, a list [A, B] becomes rows 0 = A and 1 = B, and an empty list leaves the view
     * empty.
     */
    public void setSchemas(List<IjsItem> schemaList) {
        schemas = schemaList;
        DefaultListModel model = new DefaultListModel();
        int i = 0;
        for (IjsItem schema : schemaList) {
            model.add(i, schema);
            i++;
        }
        sourceSchemas.setModel(model);
        sourceSchemas.updateUI();
    }

    public List<IjsItem> getSchemas() {
        return schemas;
    }

    /**
     * Each file is inserted at index 0, so the view shows them in reverse: [a, b, c] appears as c,
     * b, a. Rows hold absolute path strings, which valueChanged and getSelectedFile turn back into
     * File objects.
     */
    public void setExistingFiles(List<File> files) {
        DefaultListModel model = new DefaultListModel();
        for (File file : files) {
            model.add(0, file.getAbsolutePath());
        }
        if (model.getSize() == 0) {
            // This text is compared by isExistingFileSelected, so both places must use the same
            // bundle class and key.
            model.add(0, NbBundle.getMessage(AdminToolTopComponent.class, "MigrateVisualPanel.noExistingTemplates"));
        }
        existingSecurityJList.setModel(model);
    }
    
    public IjsItem getSelectedOtherSchema() {
        return selectedOtherSchema;
    }

    public void setSelectedOtherSchema(IjsItem item) {
        this.selectedOtherSchema = item;
    }

    public boolean getClearSecurityTemplateSelected() {
        return clearSecurityTemplateRButton.isSelected();
    }

    public boolean getExistingSecuritySelected() {
        return existingSecurityRButton.isSelected();
    }

    public boolean getNewSecuritySelected() {
        return newSecurityRButton.isSelected();
    }

    public boolean getSecurityFromSchemaSelected() {
        return securityFromSchemaRButton.isSelected();
    }

    /**
     * True only when the document holds zero characters; whitespace counts as content.
     */
    public boolean isNewSecurityTextFieldEmpty() {
        return newSecurityTextField.getDocument().getLength() < 1 ? true : false;
    }
    
    public JListWithBottomBorderMessage getOtherSchemaJList(){
        return otherSchemaJList;
    }

    /**
     * Null covers an empty or cleared selection. The message check keeps the placeholder row from
     * becoming a File.
     */
    private boolean isExistingFileSelected() {
        Object value = existingSecurityJList.getSelectedValue();
        return value != null && !value.equals(NbBundle.getMessage(AdminToolTopComponent.class, "MigrateVisualPanel.noExistingTemplates"));
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Compares by source, because the same listener is registered on both lists.
        if (e.getSource().equals(existingSecurityJList)) {
            // Clearing the selection fires an event with a null value. That case, like picking the
            // no-files message row, is ignored here, so selectedFile keeps its last value and no
            // change event is fired.
            if (isExistingFileSelected()) {
                // Choosing a file drops any schema choice, so the two sources are not both set.
                selectedOtherSchema = null;
                selectedFile = new File((String) existingSecurityJList.getSelectedValue());
                panel.fireChangeEvent();
            }
        } else if (e.getSource().equals(otherSchemaJList.getJList()) ) {
            // This branch also runs when a radio handler clears a non-empty selection here, so
            // selectedOtherSchema ends up null in that case too.
            selectedFile = null;
            // the list may hold the "no security found" message instead of a schema
            Object selectedValue = otherSchemaJList.getJList().getSelectedValue();
            selectedOtherSchema = selectedValue instanceof IjsItem ? (IjsItem) selectedValue : null;
            // Marks a new run on the owning panel before it is notified, so the flag is set by the
            // time listeners react.
            panel.setNewRun(true);
            panel.fireChangeEvent();
        }
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // Every edit fires, including the setText calls made by the browse dialog and the radio
        // handlers, so those changes notify the wizard even without an explicit call.
        panel.fireChangeEvent();
        // Moves the view to the end of the text, so the file name at the tail of a long path stays
        // visible.
        newSecurityTextField.setScrollOffset(newSecurityTextField.getText().length());
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        panel.fireChangeEvent();
        // Same as insertUpdate: clearing the field with setText("") arrives here and still
        // notifies the wizard.
        newSecurityTextField.setScrollOffset(newSecurityTextField.getText().length());
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        // Same as insertUpdate; plain text fields seldom raise attribute changes, but they are
        // handled the same way.
        panel.fireChangeEvent();
        newSecurityTextField.setScrollOffset(newSecurityTextField.getText().length());
    }
    /**
     * Builds and lays out all components. The raw JList fields receive typed JList instances,
     * hence the unchecked suppression. The buttonGroup built here is replaced in the constructor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup = new javax.swing.ButtonGroup();
        jFileChooser1 = new javax.swing.JFileChooser();
        buttonGroup1 = new javax.swing.ButtonGroup();
        jSplitPane1 = new javax.swing.JSplitPane();
        jPanel1 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        sourceConnection = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        // The list model is replaced in setSchemas, so this list starts empty.
        sourceSchemas = new javax.swing.JList<com.beldetia.ijc.commons.schemamodel.api.IjsItem>();
        jPanel2 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        newSecurityRButton = new javax.swing.JRadioButton();
        newSecurityTextField = new javax.swing.JTextField();
        browseButton = new javax.swing.JButton();
        existingSecurityRButton = new javax.swing.JRadioButton();
        jScrollPane3 = new javax.swing.JScrollPane();
        existingSecurityJList = new javax.swing.JList<String>();
        clearSecurityTemplateRButton = new javax.swing.JRadioButton();
        securityFromSchemaRButton = new javax.swing.JRadioButton();
        otherSchemaJList = new com.beldetia.ijc.admintool.gui.JListWithBottomBorderMessage();

        // The panel asks for 700 x 580 pixels; the outer layout below lets the split pane stretch
        // past its defaults.
        setPreferredSize(new java.awt.Dimension(700, 580));
        setRequestFocusEnabled(false);
        setSize(new java.awt.Dimension(700, 580));

        // The divider starts 340 pixels from the left, and a resize weight of 0.7 gives the left
        // side 70 percent of any extra width: 100 extra pixels add 70 on the left and 30 on the
        // right.
        jSplitPane1.setDividerLocation(340);
        jSplitPane1.setResizeWeight(0.7);
        jSplitPane1.setMinimumSize(new java.awt.Dimension(630, 430));
        jSplitPane1.setPreferredSize(new java.awt.Dimension(630, 430));

        jPanel1.setMinimumSize(new java.awt.Dimension(700, 460));
        jPanel1.setPreferredSize(new java.awt.Dimension(300, 460));

        jLabel2.setFont(new java.awt.Font("Lucida Grande", 1, 13)); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(SecurityVisualPanel.class, "SecurityVisualPanel.jLabel2.text")); // NOI18N

        sourceConnection.setText(org.openide.util.NbBundle.getMessage(SecurityVisualPanel.class, "SecurityVisualPanel.sourceConnection.text")); // NOI18N

        jLabel4.setFont(new java.awt.Font("Lucida Grande", 1, 13)); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jLabel4, org.openide.util.NbBundle.getMessage(SecurityVisualPanel.class, "SecurityVisualPanel.jLabel4.text")); // NOI18N

        jLabel3.setFont(new java.awt.Font("Lucida Grande", 1, 24)); // NOI18N
        // The icon is loaded from the classpath, so the image has to ship at this path inside the
        // jar.
        jLabel3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beldetia/ijc/admintool/gui/images/arrow_right32.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jLabel3, org.openide.util.NbBundle.getMessage(SecurityVisualPanel.class, "SecurityVisualPanel.jLabel3.text")); // NOI18N
        jLabel3.setToolTipText(org.openide.util.NbBundle.getMessage(SecurityVisualPanel.class, "SecurityVisualPanel.jLabel3.toolTipText")); // NOI18N

        sourceSchemas.setMinimumSize(new java.awt.Dimension(260, 340));
        sourceSchemas.setPreferredSize(new java.awt.Dimension(260, 340));
        jScrollPane1.setViewportView(sourceSchemas);

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(14, 14, 14)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2)
                    .addComponent(jLabel4)
                    .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                        .addComponent(sourceConnection, javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 275, Short.MAX_VALUE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel3)
                .addGap(466, 466, 466))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel3, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addGap(9, 9, 9)
                        .addComponent(sourceConnection, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabel4)
                        .addGap(28, 28, 28)
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 468, Short.MAX_VALUE)))
                .addGap(42, 42, 42))
        );

        jSplitPane1.setLeftComponent(jPanel1);

        jPanel2.setPreferredSize(new java.awt.Dimension(0, 0));
        jPanel2.setRequestFocusEnabled(false);

        jLabel1.setFont(new java.awt.Font("Lucida Grande", 1, 13)); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(SecurityVisualPanel.class, "SecurityVisualPanel.jLabel1.text")); // NOI18N
        jLabel1.setToolTipText(org.openide.util.NbBundle.getMessage(SecurityVisualPanel.class, "SecurityVisualPanel.jLabel1.toolTipText")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(newSecurityRButton, org.openide.util.NbBundle.getMessage(SecurityVisualPanel.class, "SecurityVisualPanel.newSecurityRButton.text")); // NOI18N
        newSecurityRButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                newSecurityRButtonActionPerformed(evt);
            }
        });

        newSecurityTextField.setEditable(false);
        // This initial text comes from the bundle and is not cleared in the constructor, so
        // isNewSecurityTextFieldEmpty depends on it until a radio handler or the browse dialog
        // changes the text.
        newSecurityTextField.setText(org.openide.util.NbBundle.getMessage(SecurityVisualPanel.class, "SecurityVisualPanel.newSecurityTextField.text")); // NOI18N
        newSecurityTextField.setCursor(new java.awt.Cursor(java.awt.Cursor.TEXT_CURSOR));
        newSecurityTextField.setSize(new java.awt.Dimension(150, 0));

        browseButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beldetia/ijc/admintool/gui/images/open16.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(browseButton, org.openide.util.NbBundle.getMessage(SecurityVisualPanel.class, "SecurityVisualPanel.browseButton.text")); // NOI18N
        browseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseButtonActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(existingSecurityRButton, org.openide.util.NbBundle.getMessage(SecurityVisualPanel.class, "SecurityVisualPanel.existingSecurityRButton.text")); // NOI18N
        existingSecurityRButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                existingSecurityRButtonActionPerformed(evt);
            }
        });

        jScrollPane3.setViewportView(existingSecurityJList);

        org.openide.awt.Mnemonics.setLocalizedText(clearSecurityTemplateRButton, org.openide.util.NbBundle.getMessage(SecurityVisualPanel.class, "SecurityVisualPanel.clearSecurityTemplateRButton.text")); // NOI18N
        clearSecurityTemplateRButton.setToolTipText(org.openide.util.NbBundle.getMessage(SecurityVisualPanel.class, "SecurityVisualPanel.clearSecurityTemplateRButton.toolTipText")); // NOI18N
        clearSecurityTemplateRButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearSecurityTemplateRButtonActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(securityFromSchemaRButton, org.openide.util.NbBundle.getMessage(SecurityVisualPanel.class, "SecurityVisualPanel.securityFromSchemaRButton.text")); // NOI18N
        securityFromSchemaRButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                securityFromSchemaRButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, 205, Short.MAX_VALUE)
                        .addGap(205, 205, 205))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(otherSchemaJList, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                            .addComponent(securityFromSchemaRButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jScrollPane3, javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addComponent(newSecurityTextField)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(browseButton))
                            .addComponent(newSecurityRButton, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(clearSecurityTemplateRButton, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(existingSecurityRButton, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(35, 35, 35))))
        );
        // The other-schema list has a fixed height of 292 pixels. The existing-file scroll pane
        // starts at 105 and takes any extra height.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(clearSecurityTemplateRButton)
                .addGap(18, 18, 18)
                .addComponent(newSecurityRButton, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(newSecurityTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(browseButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(existingSecurityRButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane3, javax.swing.GroupLayout.DEFAULT_SIZE, 105, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(securityFromSchemaRButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(otherSchemaJList, javax.swing.GroupLayout.PREFERRED_SIZE, 292, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(14, 14, 14))
        );

        jSplitPane1.setRightComponent(jPanel2);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // The split pane fills the panel width, 775 pixels by default, with a container gap on the
        // right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jSplitPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 775, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jSplitPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 629, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Leaves selectedFile and the text as they are, because getSelectedFile reads the text field
     * in this mode. Clearing a selected schema passes through valueChanged and nulls
     * selectedOtherSchema.
     */
    private void newSecurityRButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_newSecurityRButtonActionPerformed
        browseButton.setEnabled(true);
        existingSecurityJList.setEnabled(false);
        existingSecurityJList.clearSelection();
        otherSchemaJList.getJList().clearSelection();
        otherSchemaJList.getJList().setEnabled(false);
        // Passes an empty message and two nulls to the wrapper; the other three handlers make the
        // same call when they switch modes.
        otherSchemaJList.setMessageToList("", null, null);
        newSecurityTextField.setEditable(true);
        newSecurityTextField.setEnabled(true);
        panel.fireChangeEvent();
    }//GEN-LAST:event_newSecurityRButtonActionPerformed

    /**
     * selectedFile is nulled, so getSelectedFile returns null until a real file row is picked.
     * Selection is cleared before the list is enabled, so the user starts from no pick.
     */
    private void existingSecurityRButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_existingSecurityRButtonActionPerformed
        selectedFile = null;
        browseButton.setEnabled(false);
        selectedOtherSchema = null;
        otherSchemaJList.getJList().setEnabled(false);
        otherSchemaJList.getJList().clearSelection();
        otherSchemaJList.setMessageToList("", null, null);
        existingSecurityJList.clearSelection();
        selectedOtherSchema = null;
        existingSecurityJList.setEnabled(true);
        newSecurityTextField.setEditable(false);
        newSecurityTextField.setEnabled(false);
        // If the field held text, this fires removeUpdate and so one extra change event before the
        // explicit one below.
        newSecurityTextField.setText("");
        panel.fireChangeEvent();
    }//GEN-LAST:event_existingSecurityRButtonActionPerformed

    /**
     * The same chooser instance is reused, so it opens where the user last browsed. On approve the
     * path goes into the text field, which raises document events as well as the explicit change
     * event.
     */
    private void browseButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_browseButtonActionPerformed
        int returnVal = jFileChooser1.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            selectedFile = jFileChooser1.getSelectedFile();
            if(selectedFile != null){
                newSecurityTextField.setText(selectedFile.getAbsolutePath());
            }
            panel.fireChangeEvent();
        } else {
            // Cancel or a dialog error empties the field; the document listener still notifies the
            // wizard when text was removed, though this branch calls nothing itself.
            newSecurityTextField.setText("");
        }
    }//GEN-LAST:event_browseButtonActionPerformed

    /**
     * Disables every input and nulls both selections, so getSelectedFile and
     * getSelectedOtherSchema return null in this mode.
     */
    private void clearSecurityTemplateRButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_clearSecurityTemplateRButtonActionPerformed
        selectedFile = null;
        selectedOtherSchema = null;
        browseButton.setEnabled(false);
        otherSchemaJList.getJList().setEnabled(false);
        otherSchemaJList.getJList().clearSelection();
        otherSchemaJList.setMessageToList("", null, null);
        existingSecurityJList.clearSelection();
        existingSecurityJList.setEnabled(false);
        newSecurityTextField.setEditable(false);
        newSecurityTextField.setEnabled(false);
        newSecurityTextField.setText("");
        panel.fireChangeEvent();
}//GEN-LAST:event_clearSecurityTemplateRButtonActionPerformed

    /**
     * Resets both selections, enables only the other-schema list, and rebuilds it from the stored
     * list so any message row is replaced.
     */
    private void securityFromSchemaRButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_securityFromSchemaRButtonActionPerformed
        selectedFile = null;
        selectedOtherSchema = null;
        browseButton.setEnabled(false);
        existingSecurityJList.clearSelection();
        existingSecurityJList.setEnabled(false);
        otherSchemaJList.getJList().clearSelection();
        otherSchemaJList.getJList().setEnabled(true);
        otherSchemaJList.setMessageToList("", null, null);
        newSecurityTextField.setEditable(false);
        newSecurityTextField.setEnabled(false);
        // The rebuild is queued through invokeLater, so it runs after this handler returns and
        // after the change event below. The new model has no selection.
        setPossibleTargetSchemas(possibleTargetSchemas);      
        newSecurityTextField.setText("");
        panel.fireChangeEvent();
}//GEN-LAST:event_securityFromSchemaRButtonActionPerformed
}

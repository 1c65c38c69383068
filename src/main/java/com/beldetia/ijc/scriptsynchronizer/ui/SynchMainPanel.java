/*
 * Swing panel that compares the scripts held in a chosen schema with the scripts in a disk folder,
 * and copies them one way or the other. The constructor fills the schema combo from the opened
 * schemas. It then starts background workers that load the schema scripts for the first selection
 * and the folder scripts for the folder saved in module preferences. The fields schemaScripts,
 * folderScripts and syncAction are shared state: the schema, folder, direction and sync handlers
 * each replace one or more of them and then pass all three to scriptTable.setData. Long loads swap
 * the table and button bar for a progress panel through showProgressBar, and finishWorker reports
 * worker failures in a dialog.
 */
package com.beldetia.ijc.scriptsynchronizer.ui;

import com.beldetia.ijc.scriptsynchronizer.DFSchemaDO;
import com.beldetia.ijc.scriptsynchronizer.DFScriptDO;
import com.beldetia.ijc.scriptsynchronizer.OpenedSchemaProvider;
import com.beldetia.ijc.scriptsynchronizer.ScriptSyncUtils;
import com.beldetia.ijc.scriptsynchronizer.SyncActionType;
import com.google.common.collect.Lists;
import com.im.df.api.ddl.DFSchema;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.nodes.Node;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

public class SynchMainPanel extends javax.swing.JPanel {

    /**
     * Messages go to the logger named after SyncScriptsRowNode, not this class, so logging
     * configuration has to target that name.
     */
    private static final Logger LOG = Logger.getLogger(SyncScriptsRowNode.class.getName());

    /**
     * Scripts read from the selected schema. The list starts empty so setData can run before any
     * schema load has finished.
     */
    private List<DFScriptDO> schemaScripts = Lists.newArrayList();
    /**
     * Scripts read from the chosen folder. The list starts empty, and it is cleared when the
     * folder chooser is not approved.
     */
    private List<DFScriptDO> folderScripts = Lists.newArrayList();
    /**
     * Sync direction. It starts as EXPORT, which matches the syncRight icon set in initComponents,
     * and syncSettingsButton toggles it.
     */
    private SyncActionType syncAction = SyncActionType.EXPORT;
    /**
     * Holds this panel so the resize listener can read its current width and height.
     */
    private javax.swing.JPanel panel;

    /**
     * Creates new form SynchMainPanel
     */
    public SynchMainPanel() {
        // Must run first, because every following line uses components that initComponents
        // creates.
        initComponents();
        panel = this;

        // The editable combo draws its DFSchemaDO entries with SchemaComboBoxRenderer and
        // SchemaComboBoxEditor.
        schemaComboBox.setEditable(true);
        schemaComboBox.setRenderer(new SchemaComboBoxRenderer());
        schemaComboBox.setEditor(new SchemaComboBoxEditor());

        // The progress panel stays hidden until a load calls showProgressBar(true).
        jPanel2.setVisible(false);

        List<DFSchemaDO> openedSchemas = OpenedSchemaProvider.getOpenedSchemas();
        // DefaultComboBoxModel built from a non-empty array selects its first element, so the
        // selected index is -1 only when no schema is opened.
        ComboBoxModel cbm = new DefaultComboBoxModel(openedSchemas.toArray(new DFSchemaDO[openedSchemas.size()]));
        schemaComboBox.setModel(cbm);
        // With no opened schema, no load starts and schemaScripts stays empty.
        if (schemaComboBox.getSelectedIndex() != -1) {
            SwingWorker sw = new SwingWorker() {

                @Override
                protected Object doInBackground() throws Exception {
                    // showProgressBar posts its work to the event thread, so calling it from this
                    // worker thread is how the panel switch reaches Swing.
                    showProgressBar(true);
                    // Reading the selection and loading the schema's scripts both run on the
                    // worker thread, away from the event thread.
                    schemaScripts = ScriptSyncUtils.getScriptsDOFromSchema(((DFSchemaDO) schemaComboBox.getSelectedItem()).getSchema());
                    showProgressBar(false);
                    // The return value only marks completion; the loaded data travels through the
                    // schemaScripts field.
                    return 1;
                }

                @Override
                protected void done() {
                    // finishWorker returns false when doInBackground threw. The table then keeps
                    // its earlier data, and the error has already been shown.
                    if (finishWorker(this)) {
                        scriptTable.setData(schemaScripts, folderScripts, syncAction);
                    }
                }
            };
            sw.execute();
        }

        // Keeps the table 15 px narrower and 100 px shorter than the panel. For example, a 700x600
        // panel gives a 685x500 table.
        this.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                scriptTable.setSize(new Dimension(SynchMainPanel.this.panel.getWidth() - 15, SynchMainPanel.this.panel.getHeight() - 100));
            }
        });

        // Reads the folder stored under "outputFolder" by setFolderButtonActionPerformed. On the
        // first run nothing is stored and the value is null.
        final String output = NbPreferences.forModule(SynchMainPanel.class).get("outputFolder", null);
        if (output != null) {
            // This worker may run at the same time as the schema worker. Each done() passes the
            // current values of both fields, so whichever finishes later shows both lists.
            SwingWorker sw = new SwingWorker() {

                @Override
                protected Object doInBackground() throws Exception {
                    folderScripts = ScriptSyncUtils.getScriptsDOFromFolder(output);
                    // Puts the saved path in the folder text field, which the sync handler later
                    // reads as its target.
                    folderTextField.setText(output);
                    return 1;
                }

                @Override
                protected void done() {
                    // Unlike the schema worker, this done() does not call finishWorker and
                    // rebuilds the table in every case.
                    scriptTable.setData(schemaScripts, folderScripts, syncAction);
                }
            };
            sw.execute();

        }

        // Fixes the preferred, current and minimum size at 700x600, replacing the 637x527
        // preferred size set in initComponents.
        this.setPreferredSize(new Dimension(700, 600));
        this.setSize(new Dimension(700, 600));
        this.setMinimumSize(new Dimension(700, 600));
    }

    /**
     * Switches between the progress panel and the table plus button bar. The parameter is final so
     * the posted Runnable can read it.
     */
    private void showProgressBar(final boolean showProgressBar) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The progress panel is shown exactly when the table and button bar are hidden, so
                // the two views never appear together.
                jPanel2.setVisible(showProgressBar);
                scriptTable.setVisible(!showProgressBar);
                jPanel1.setVisible(!showProgressBar);
                SynchMainPanel.this.repaint();
            }
        });

    }

    /**
     * Called from done(), where get() returns at once. It yields true on normal completion. On
     * failure it logs the cause, shows it in a dialog, and hides the progress panel, because the
     * worker's own showProgressBar(false) was skipped when it threw.
     */
    private boolean finishWorker(SwingWorker sw) {
        try {
            sw.get();
            return true;
        } catch (Exception ex) {
            // get() wraps an exception from doInBackground in an ExecutionException. For example,
            // a loader that throws an IOException is reported as that IOException, while other
            // exceptions are reported as they are.
            Throwable cause = ex instanceof ExecutionException && ex.getCause() != null ? ex.getCause() : ex;
            LOG.log(Level.WARNING, cause.getMessage(), cause);
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Exception(cause));
            showProgressBar(false);
            return false;
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jFileChooser1 = new javax.swing.JFileChooser();
        scriptTable = new com.beldetia.ijc.scriptsynchronizer.ui.ScriptCompareTable();
        schemaComboBox = new javax.swing.JComboBox();
        syncSettingsButton = new javax.swing.JButton();
        folderTextField = new javax.swing.JTextField();
        setFolderButton = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        jProgressBar1 = new javax.swing.JProgressBar();
        jLabel2 = new javax.swing.JLabel();
        jPanel3 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        syncButton = new javax.swing.JButton();
        blueLabel = new javax.swing.JLabel();
        greenLabel = new javax.swing.JLabel();
        redLabel = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        showEqualsButton = new javax.swing.JButton();

        // Only directories can be picked, because the chosen path is read as a script folder.
        jFileChooser1.setFileSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY);

        setMaximumSize(null);
        setPreferredSize(new java.awt.Dimension(637, 527));
        // Routes resizes to formComponentResized, which is empty. The working resize logic is the
        // listener added in the constructor.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                formComponentResized(evt);
            }
        });

        scriptTable.setMaximumSize(new java.awt.Dimension(640, 450));

        // Gives the table its own GroupLayout with a preferred size of 625x150 that can grow
        // without limit.
        GroupLayout scriptTableLayout = new GroupLayout(scriptTable);
        scriptTable.setLayout(scriptTableLayout);
        scriptTableLayout.setHorizontalGroup(
            scriptTableLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 625, Short.MAX_VALUE)
        );
        scriptTableLayout.setVerticalGroup(
            scriptTableLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 150, Short.MAX_VALUE)
        );

        schemaComboBox.setToolTipText(org.openide.util.NbBundle.getMessage(SynchMainPanel.class, "SynchMainPanel.schemaComboBox.toolTipText")); // NOI18N
        schemaComboBox.setMaximumSize(null);
        // These sizes do not govern the combo's width in the main layout, which fixes it at 290
        // px.
        schemaComboBox.setMinimumSize(new java.awt.Dimension(800, 50));
        schemaComboBox.setPreferredSize(new java.awt.Dimension(800, 50));
        schemaComboBox.setSize(new java.awt.Dimension(1200, 50));
        schemaComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                schemaComboBoxActionPerformed(evt);
            }
        });

        // The right-pointing icon matches the EXPORT value that syncAction starts with.
        syncSettingsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beldetia/ijc/scriptsynchronizer/ui/images/syncRight.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(syncSettingsButton, org.openide.util.NbBundle.getMessage(SynchMainPanel.class, "SynchMainPanel.syncSettingsButton.text")); // NOI18N
        syncSettingsButton.setToolTipText(org.openide.util.NbBundle.getMessage(SynchMainPanel.class, "SynchMainPanel.syncSettingsButton.toolTipText")); // NOI18N
        syncSettingsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                syncSettingsButtonActionPerformed(evt);
            }
        });

        // The starting text comes from the bundle. The constructor replaces it with the saved
        // folder, and the sync handler uses whatever text the field holds as the target path.
        folderTextField.setText(org.openide.util.NbBundle.getMessage(SynchMainPanel.class, "SynchMainPanel.folderTextField.text")); // NOI18N
        folderTextField.setToolTipText(org.openide.util.NbBundle.getMessage(SynchMainPanel.class, "SynchMainPanel.folderTextField.toolTipText")); // NOI18N
        folderTextField.setAlignmentX(0.4F);
        folderTextField.setMaximumSize(null);
        folderTextField.setMinimumSize(null);
        folderTextField.setPreferredSize(null);

        setFolderButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/im/df/resources/icons/openFile.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(setFolderButton, org.openide.util.NbBundle.getMessage(SynchMainPanel.class, "SynchMainPanel.setFolderButton.text")); // NOI18N
        setFolderButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setFolderButtonActionPerformed(evt);
            }
        });

        // Indeterminate, since the loads report no progress amounts.
        jProgressBar1.setIndeterminate(true);

        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(SynchMainPanel.class, "SynchMainPanel.jLabel2.text")); // NOI18N

        // jPanel3 and jPanel4 are empty zero-size panels that stretch on both sides of the label
        // and bar, keeping them centered.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Horizontal order: spacer, then the label stacked over a bar with a preferred width of
        // 394 px, then a second spacer.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jProgressBar1, GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        // A container gap of at least 220 px above pushes the 20 px label and the bar toward the
        // bottom of the progress panel.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap(220, Short.MAX_VALUE)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jProgressBar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel3, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        org.openide.awt.Mnemonics.setLocalizedText(syncButton, org.openide.util.NbBundle.getMessage(SynchMainPanel.class, "SynchMainPanel.syncButton.text")); // NOI18N
        syncButton.setToolTipText(org.openide.util.NbBundle.getMessage(SynchMainPanel.class, "SynchMainPanel.syncButton.toolTipText")); // NOI18N
        syncButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                syncButtonActionPerformed(evt);
            }
        });

        // Three legend labels with colored icons. Their text comes from the bundle.
        blueLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beldetia/ijc/scriptsynchronizer/ui/images/blue.jpg"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(blueLabel, org.openide.util.NbBundle.getMessage(SynchMainPanel.class, "SynchMainPanel.blueLabel.text")); // NOI18N

        greenLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beldetia/ijc/scriptsynchronizer/ui/images/green.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(greenLabel, org.openide.util.NbBundle.getMessage(SynchMainPanel.class, "SynchMainPanel.greenLabel.text")); // NOI18N

        redLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beldetia/ijc/scriptsynchronizer/ui/images/red.jpg"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(redLabel, org.openide.util.NbBundle.getMessage(SynchMainPanel.class, "SynchMainPanel.redLabel.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(SynchMainPanel.class, "SynchMainPanel.jLabel1.text")); // NOI18N
        jLabel1.setToolTipText(org.openide.util.NbBundle.getMessage(SynchMainPanel.class, "SynchMainPanel.jLabel1.toolTipText")); // NOI18N

        // The icon is set only here, so the show-equals handler changes only the button's selected
        // state.
        showEqualsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beldetia/ijc/scriptsynchronizer/ui/images/not_equals.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(showEqualsButton, org.openide.util.NbBundle.getMessage(SynchMainPanel.class, "SynchMainPanel.showEqualsButton.text")); // NOI18N
        showEqualsButton.setToolTipText(org.openide.util.NbBundle.getMessage(SynchMainPanel.class, "SynchMainPanel.showEqualsButton.toolTipText")); // NOI18N
        showEqualsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showEqualsButtonActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Button bar: the legend sits on the left, then a stretching gap, a 34 px show-equals
        // button, a fixed 40 px gap, and the sync button on the right.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(blueLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(greenLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(redLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(showEqualsButton, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                .addGap(40, 40, 40)
                .addComponent(syncButton))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(showEqualsButton, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(greenLabel)
                .addComponent(blueLabel)
                .addComponent(redLabel)
                .addComponent(syncButton)
                .addComponent(jLabel1))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The progress panel spans the full width without container gaps. The top row is the 290
        // px combo, the direction button, a stretching folder field, and a 34 px folder button.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(scriptTable, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(schemaComboBox, GroupLayout.PREFERRED_SIZE, 290, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(syncSettingsButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(folderTextField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(setFolderButton, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertical order: top row, table (the part that grows), button bar, then progress panel.
        // The bar and the table are hidden while the progress panel shows.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(folderTextField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(syncSettingsButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(setFolderButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(schemaComboBox, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(scriptTable, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void schemaComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_schemaComboBoxActionPerformed
        // The selection is read on the event thread before the worker starts, so later combo
        // changes do not affect this load.
        final DFSchemaDO dfSchema = (DFSchemaDO) schemaComboBox.getSelectedItem();
        SwingWorker sw = new SwingWorker() {

            @Override
            protected Object doInBackground() throws Exception {
                showProgressBar(true);
                schemaScripts = ScriptSyncUtils.getScriptsDOFromSchema(dfSchema.getSchema());
                // The table is updated inside doInBackground here, while the constructor does it
                // in done().
                scriptTable.setData(schemaScripts, folderScripts, syncAction);
                showProgressBar(false);
                return 1;
            }

            @Override
            protected void done() {
                // The boolean result is not needed, because the table was already updated in
                // doInBackground.
                finishWorker(this);
            }
        };
        sw.execute();
    }//GEN-LAST:event_schemaComboBoxActionPerformed

    private void setFolderButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_setFolderButtonActionPerformed

        // Shows a modal chooser, so this handler waits until the user closes it.
        int returnVal = jFileChooser1.showOpenDialog(SynchMainPanel.this);
        if (returnVal == jFileChooser1.APPROVE_OPTION) {
            final File selectedFile = jFileChooser1.getSelectedFile();
            if (selectedFile != null) {
                SwingWorker sw = new SwingWorker() {

                    @Override
                    protected Object doInBackground() throws Exception {
                        // Loads the folder, shows its path, stores it for the next constructor
                        // run, and rebuilds the table. No progress panel is shown for folder
                        // loads.
                        folderScripts = ScriptSyncUtils.getScriptsDOFromFolder(selectedFile.getAbsolutePath());
                        folderTextField.setText(selectedFile.getAbsolutePath());
                        NbPreferences.forModule(SynchMainPanel.class).put("outputFolder", selectedFile.getAbsolutePath());
                        scriptTable.setData(schemaScripts, folderScripts, syncAction);
                        return 1;
                    }
                };
                sw.execute();

            }

        } else {
            // A cancelled or failed chooser clears the field and the list. The table is not
            // rebuilt here, and the stored preference keeps the earlier folder.
            folderTextField.setText("");
            folderScripts.clear();
        }
    }//GEN-LAST:event_setFolderButtonActionPerformed

    private void syncSettingsButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_syncSettingsButtonActionPerformed
        //swap the icons and the import/export type
        if (syncAction == SyncActionType.EXPORT) {
            syncAction = SyncActionType.IMPORT;
            syncSettingsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beldetia/ijc/scriptsynchronizer/ui/images/syncLeft.png")));
        } else if (syncAction == SyncActionType.IMPORT) {
            syncAction = SyncActionType.EXPORT;
            syncSettingsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beldetia/ijc/scriptsynchronizer/ui/images/syncRight.png")));
        }
        // Only the direction changed, so the table is rebuilt from the lists already loaded, with
        // no reload.
        scriptTable.setData(schemaScripts, folderScripts, syncAction);

    }//GEN-LAST:event_syncSettingsButtonActionPerformed

    private void syncButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_syncButtonActionPerformed
        final DFSchemaDO schemaDO = (DFSchemaDO) schemaComboBox.getSelectedItem();
        // With no selection the schema is null, and the first branch below warns instead of
        // syncing.
        final DFSchema dfSchema = schemaDO == null ? null : schemaDO.getSchema();
        // The target is the text field's content, so a typed path is used as it stands. Empty text
        // gives a File that does not exist, which leads to the folder warning.
        final File targetFolder = new File(folderTextField.getText());

        NotifyDescriptor nd;

        if (dfSchema == null) {
            nd = new NotifyDescriptor.Message(NbBundle.getMessage(SynchMainPanel.class, "ScriptSynchMainPanel.noSchemaSelected"), NotifyDescriptor.WARNING_MESSAGE);
            DialogDisplayer.getDefault().notify(nd);
        } else if (!targetFolder.exists()) {
            nd = new NotifyDescriptor.Message(NbBundle.getMessage(SynchMainPanel.class, "ScriptSynchMainPanel.noFolderSelected"), NotifyDescriptor.WARNING_MESSAGE);
            DialogDisplayer.getDefault().notify(nd);
        } else {

            SwingWorker sw = new SwingWorker() {

                @Override
                protected Object doInBackground() throws Exception {
                    showProgressBar(true);
                    // The helper is bound to the validated schema and folder.
                    ScriptSyncUtils sutil = new ScriptSyncUtils(dfSchema, targetFolder);
                    // The rows to sync are the root children of the table's explorer manager. The
                    // cast below expects every child to be a SyncScriptsRowNode, and a failed cast
                    // reaches finishWorker.
                    Node[] nodes = scriptTable.getExplorerManager().getRootContext().getChildren().getNodes();
                     List<SyncScriptsRowNode> nodesList = Lists.newArrayList();
                    for (Node n : nodes) {
                        nodesList.add((SyncScriptsRowNode)n);
                    }
                    // Applies the current direction to every row node collected above.
                    sutil.sync(nodesList, syncAction);
                    
                    // The success message appears before the reload, while the progress panel is
                    // still showing.
                    NotifyDescriptor nd = new NotifyDescriptor.Message(NbBundle.getMessage(SynchMainPanel.class, "ScriptSynchMainPanel.syncDone"), NotifyDescriptor.INFORMATION_MESSAGE);
                    DialogDisplayer.getDefault().notify(nd);

                    // Both sides are read again after the sync, so the table compares the state
                    // the sync left behind.
                    schemaScripts = ScriptSyncUtils.getScriptsDOFromSchema(dfSchema.getSchema());
                    // The folder is read again from the folder the sync wrote to.
                    folderScripts = ScriptSyncUtils.getScriptsDOFromFolder(targetFolder.getAbsolutePath());
                    scriptTable.setData(schemaScripts, folderScripts, syncAction);
                    showProgressBar(false);
                    return 1;
                }

                @Override
                protected void done() {
                    // Reports any failure from the sync or the reload and hides the progress
                    // panel.
                    finishWorker(this);
                }
            };
            sw.execute();
        }
    }//GEN-LAST:event_syncButtonActionPerformed

    /**
     * Left empty; resizing is handled by the listener added in the constructor.
     */
    private void formComponentResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentResized
    }//GEN-LAST:event_formComponentResized

    private void showEqualsButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_showEqualsButtonActionPerformed
        // A JButton starts unselected, so the first click calls showEquals(true) and marks the
        // button selected, and the next click reverses both.
        if (showEqualsButton.isSelected()) {
            scriptTable.showEquals(false);
            showEqualsButton.setSelected(false);
        } else {
            scriptTable.showEquals(true);
            showEqualsButton.setSelected(true);
        }
    }//GEN-LAST:event_showEqualsButtonActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel blueLabel;
    /**
     * Holds the target folder path that the sync handler reads.
     */
    private javax.swing.JTextField folderTextField;
    private javax.swing.JLabel greenLabel;
    private javax.swing.JFileChooser jFileChooser1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    /**
     * Button bar, hidden while the progress panel shows.
     */
    private javax.swing.JPanel jPanel1;
    /**
     * Progress panel, hidden until a load calls showProgressBar(true).
     */
    private javax.swing.JPanel jPanel2;
    /**
     * Empty spacer that stretches to center the progress label and bar; jPanel4 below does the
     * same on the other side.
     */
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JProgressBar jProgressBar1;
    private javax.swing.JLabel redLabel;
    /**
     * Holds DFSchemaDO items built from the opened schemas.
     */
    private javax.swing.JComboBox schemaComboBox;
    private com.beldetia.ijc.scriptsynchronizer.ui.ScriptCompareTable scriptTable;
    private javax.swing.JButton setFolderButton;
    private javax.swing.JButton showEqualsButton;
    private javax.swing.JButton syncButton;
    private javax.swing.JButton syncSettingsButton;
    // End of variables declaration//GEN-END:variables
}

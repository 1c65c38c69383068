/*
 * Builds the first wizard page: a path field with a browse button and two option checkboxes, laid
 * out in a settings panel. Each edit of the path field trims the text and stores it as the file in
 * the static state of ValidatorWizardPanel1, then notifies that panel's change listeners. Each
 * checkbox writes its own static flag there. The wizard panel asks isPanelValid whether the page
 * may proceed, and it pushes a path back in through setFileName, which passes through the same
 * field listener. The browse button only hands off to the wizard panel's chooser.
 */
package com.beldetia.ijc.schema.validator.ui;

import com.im.commons.ui.beans.DocumentAdapter;

import java.io.File;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;

final class ValidatorVisualPanel1 extends JPanel {
    
    /**
     * Controller of this page; it receives the browse click and change notifications, while the
     * file and flags go through its static setters.
     */
    private final ValidatorWizardPanel1 wizard;
    private javax.swing.JCheckBox cbValidateAllSchemas;
    private javax.swing.JCheckBox cbWarnUnused;
    private javax.swing.JLabel fileL;
    private javax.swing.JPanel fileSelectorPanel;
    private javax.swing.JTextField fileTF;
    private javax.swing.JPanel optionsPanel;
    private javax.swing.JPanel settingsPanel;
    private javax.swing.JButton showFileChooserB;
    
    /**
     * initComponents must run first, because the custom step attaches its listener to the document
     * of the field created there.
     */
    ValidatorVisualPanel1(ValidatorWizardPanel1 wizard) {
        this.wizard = wizard;
        initComponents();
        initComponentsCustom();
    }
    
    private void initComponents() {
        
        settingsPanel     = new javax.swing.JPanel();
        fileSelectorPanel = new javax.swing.JPanel();
        fileL             = new javax.swing.JLabel();
        fileTF            = new javax.swing.JTextField();
        showFileChooserB  = new javax.swing.JButton();
        optionsPanel      = new javax.swing.JPanel();
        cbWarnUnused      = new javax.swing.JCheckBox();
        cbValidateAllSchemas = new javax.swing.JCheckBox();
        
        setMinimumSize(new java.awt.Dimension(200, 100));
        setLayout(new java.awt.BorderLayout());
        
        // Same preferred 450 by 340 as the second page, so both pages ask for the same area.
        settingsPanel.setPreferredSize(new java.awt.Dimension(450, 340));
        settingsPanel.setLayout(new java.awt.BorderLayout());
        
        org.openide.awt.Mnemonics.setLocalizedText(fileL, org.openide.util.NbBundle.getMessage(ValidatorVisualPanel1.class, "LBL_file")); // NOI18N
        
        // The icon path starts with a slash, so it resolves from the classpath root rather than
        // relative to this class's package.
        showFileChooserB.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beldetia/ijc/schema/validator/ui/images/openFile.png"))); // NOI18N
        showFileChooserB.setToolTipText(org.openide.util.NbBundle.getMessage(ValidatorVisualPanel1.class, "TOOLTIP_specifyFile")); // NOI18N
        showFileChooserB.setMargin(new java.awt.Insets(2, 2, 2, 2));
        // Minimum, maximum and preferred sizes are all 70 by 22, so the layout never stretches or
        // squeezes the button.
        showFileChooserB.setMaximumSize(new java.awt.Dimension(70, 22));
        showFileChooserB.setMinimumSize(new java.awt.Dimension(70, 22));
        showFileChooserB.setPreferredSize(new java.awt.Dimension(70, 22));
        showFileChooserB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showFileChooserBActionPerformed(evt);
            }
        });
        
        javax.swing.GroupLayout fileSelectorPanelLayout = new javax.swing.GroupLayout(fileSelectorPanel);
        fileSelectorPanel.setLayout(fileSelectorPanelLayout);
        // Horizontally the row is label, field, button, and only the field may grow (preferred
        // 324, maximum Short.MAX_VALUE), so any extra width goes to the path text.
        fileSelectorPanelLayout.setHorizontalGroup(
            fileSelectorPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(fileSelectorPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(fileL)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(fileTF, javax.swing.GroupLayout.DEFAULT_SIZE, 324, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(showFileChooserB, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        // Vertically the three components share a baseline, and the trailing gap can grow to
        // Short.MAX_VALUE, which pins the row to the top of its panel.
        fileSelectorPanelLayout.setVerticalGroup(
            fileSelectorPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(fileSelectorPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(fileSelectorPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(showFileChooserB, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(fileTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(fileL))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        
        // PAGE_START keeps the path row at its preferred height at the top, while the options
        // panel in CENTER takes the remaining space.
        settingsPanel.add(fileSelectorPanel, java.awt.BorderLayout.PAGE_START);
        
        org.openide.awt.Mnemonics.setLocalizedText(cbWarnUnused, org.openide.util.NbBundle.getMessage(ValidatorVisualPanel1.class, "LBL_WarnAboutUnusedItems")); // NOI18N
        // An ItemListener fires on every selection change, including ones made through
        // setSelected, so the static flag follows the box in both cases.
        cbWarnUnused.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cbWarnUnusedItemStateChanged(evt);
            }
        });
        
        org.openide.awt.Mnemonics.setLocalizedText (cbValidateAllSchemas, org.openide.util.NbBundle.getMessage(ValidatorVisualPanel1.class, "LBL_ValidateAllSchemas")); // NOI18N
        cbValidateAllSchemas.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cbValidateAllSchemasItemStateChanged(evt);
            }
        });
        
        javax.swing.GroupLayout optionsPanelLayout = new javax.swing.GroupLayout(optionsPanel);
        optionsPanel.setLayout(optionsPanelLayout);
        // Both checkboxes share one left-aligned column, and a trailing gap of 285 that can widen
        // pads the right side.
        optionsPanelLayout.setHorizontalGroup(
            optionsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(optionsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(optionsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(cbWarnUnused)
                    .addComponent (cbValidateAllSchemas)
                )
                .addContainerGap(285, Short.MAX_VALUE))
        );
        // A fixed 14-pixel top gap comes first, then the two boxes stacked with a related gap,
        // then a growable 246-pixel gap that takes the remaining height.
        optionsPanelLayout.setVerticalGroup(
            optionsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(optionsPanelLayout.createSequentialGroup()
                .addGap(14, 14, 14)
                .addComponent(cbWarnUnused)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent (cbValidateAllSchemas)
                .addContainerGap(246, Short.MAX_VALUE))
        );
        
        settingsPanel.add(optionsPanel, java.awt.BorderLayout.CENTER);
        
        add(settingsPanel, java.awt.BorderLayout.CENTER);
    }
    
    
    private void initComponentsCustom() {
        
        // Register a listener which listens on for a name change
        fileTF.getDocument().addDocumentListener(new DocumentAdapter() {
            
            // Runs for edits made by typing and by setFileName alike, so the stored file tracks
            // the field's text.
            public void change(DocumentEvent e) {
                // Trimming means a field holding " a.ijs " stores the file "a.ijs", while the
                // field itself keeps the spaces.
                String fileName = fileTF.getText().trim();
                ValidatorWizardPanel1.setIjsFile(new File(fileName));
                // Notifies only after the file is stored, so listeners see the new value.
                wizard.fireChangeEvent();
            }
            
        });
        
    }
    
    
    private void showFileChooserBActionPerformed(java.awt.event.ActionEvent evt) {
        wizard.showFileChooser();
    }
    
    
    private void cbWarnUnusedItemStateChanged(java.awt.event.ItemEvent evt) {
        // SELECTED maps to true and DESELECTED to false; the flag is static, so every instance of
        // the wizard panel shares it.
        ValidatorWizardPanel1.setWarnAboutUnusedItems(evt.getStateChange() == java.awt.event.ItemEvent.SELECTED);
    }
    
    private void cbValidateAllSchemasItemStateChanged(java.awt.event.ItemEvent evt) {
        ValidatorWizardPanel1.setValidateAllSchemas (evt.getStateChange() == java.awt.event.ItemEvent.SELECTED);
    }
    
    /**
     * Checks the raw field text, not the stored trimmed file. Empty or whitespace-only text is
     * invalid. Any other text must name an existing file or directory, with a relative path
     * resolved against the working directory.
     */
    boolean isPanelValid() {
        String txt = fileTF.getText();
        return !txt.isBlank()
            && new File(txt).exists();
    }
    
    /**
     * Replacing the text fires the document listener, so this also updates the stored file and
     * fires a change event.
     */
    void setFileName(String text) {
        fileTF.setText(text);
    }
    
    
}

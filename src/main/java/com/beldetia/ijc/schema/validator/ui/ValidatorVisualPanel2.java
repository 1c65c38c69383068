/*
 * Builds the second wizard page, showing the progress content supplied by ValidatorWizardPanel2, a
 * separate step progress bar and two buttons. The constructor fetches the progress content from
 * the wizard once and places it in the upper panel. The bar sits below it with the buttons and is
 * handed out through getStepProgress to whatever reports steps. One button asks the wizard to
 * continue the run in the background, and enableBackgroundButton toggles it. The other copies the
 * progress content's message log to the system clipboard.
 */
package com.beldetia.ijc.schema.validator.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.UIManager;

final class ValidatorVisualPanel2 extends JPanel {
    
    private final ValidatorWizardPanel2 wizard;
    /**
     * Fetched before initComponents and kept for the panel's life; the copy button asks the wizard
     * again rather than using this field.
     */
    private final JPanel progressPContent;
    private javax.swing.JButton btnCopyInfo;
    private javax.swing.JButton btnRunOnBack;
    private javax.swing.JPanel pnlProgress;
    private javax.swing.JPanel pnlStepProgress;
    private javax.swing.JProgressBar stepProgress;
    
    ValidatorVisualPanel2(ValidatorWizardPanel2 wizard) {
        this.wizard = wizard;
        this.progressPContent = wizard.getFgProgress();
        initComponents();
        // Each color is applied only when its look-and-feel key is defined; otherwise the bar
        // keeps its default color.
        Color fg = UIManager.getColor("nbProgressBar.Foreground");
        if (null != fg)
            stepProgress.setForeground(fg);
        Color bg = UIManager.getColor("nbProgressBar.Background");
        if (null != bg)
            stepProgress.setBackground(bg);
        // Replaces the placeholder GroupLayout from initComponents, and BorderLayout CENTER makes
        // the supplied content fill the whole panel.
        pnlProgress.setLayout(new BorderLayout());
        pnlProgress.add(progressPContent, BorderLayout.CENTER);
        // The child is added after initComponents, so validate lays it out now.
        pnlProgress.validate();
    }
    
    
    /**
     * Returns the live bar rather than a copy, so callers set its value and range directly.
     */
    public JProgressBar getStepProgress() {
        return stepProgress;
    }
    
    private void initComponents() {
        
        pnlProgress = new javax.swing.JPanel();
        pnlStepProgress = new javax.swing.JPanel();
        stepProgress = new javax.swing.JProgressBar();
        btnRunOnBack = new javax.swing.JButton();
        btnCopyInfo = new javax.swing.JButton();
        
        setPreferredSize(new java.awt.Dimension(450, 340));
        
        pnlProgress.setPreferredSize(new java.awt.Dimension(450, 279));
        
        javax.swing.GroupLayout pnlProgressLayout = new javax.swing.GroupLayout(pnlProgress);
        pnlProgress.setLayout(pnlProgressLayout);
        // Placeholder groups with empty gaps; the constructor swaps this layout for BorderLayout.
        pnlProgressLayout.setHorizontalGroup(
            pnlProgressLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        pnlProgressLayout.setVerticalGroup(
            pnlProgressLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 454, Short.MAX_VALUE)
        );
        
        org.openide.awt.Mnemonics.setLocalizedText(btnRunOnBack, org.openide.util.NbBundle.getMessage(ValidatorVisualPanel2.class, "RunOnBackground")); // NOI18N
        btnRunOnBack.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRunOnBackActionPerformed(evt);
            }
        });
        
        org.openide.awt.Mnemonics.setLocalizedText(btnCopyInfo, org.openide.util.NbBundle.getMessage(ValidatorVisualPanel2.class, "CopyInfo")); // NOI18N
        btnCopyInfo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCopyInfoActionPerformed(evt);
            }
        });
        
        javax.swing.GroupLayout pnlStepProgressLayout = new javax.swing.GroupLayout(pnlStepProgress);
        pnlStepProgress.setLayout(pnlStepProgressLayout);
        // The bar spans the full width (preferred 438), and a gap that can widen to
        // Short.MAX_VALUE pushes the copy button left and the background button right.
        pnlStepProgressLayout.setHorizontalGroup(
            pnlStepProgressLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(stepProgress, javax.swing.GroupLayout.DEFAULT_SIZE, 438, Short.MAX_VALUE)
            .addGroup(pnlStepProgressLayout.createSequentialGroup()
                .addComponent(btnCopyInfo)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(btnRunOnBack))
        );
        // The bar is fixed at 20 pixels high, above a baseline-aligned row holding both buttons.
        pnlStepProgressLayout.setVerticalGroup(
            pnlStepProgressLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlStepProgressLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(stepProgress, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlStepProgressLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(btnRunOnBack)
                    .addComponent(btnCopyInfo))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(pnlStepProgress, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(pnlProgress, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 438, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Only the progress area stretches vertically (preferred 257); the step panel stays at its
        // preferred height with a fixed 16-pixel gap below.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(pnlProgress, javax.swing.GroupLayout.DEFAULT_SIZE, 257, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlStepProgress, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(
                    16, 16, 16))
        );
    }
    
    private void btnRunOnBackActionPerformed(java.awt.event.ActionEvent evt) {
        wizard.runOnBackground();
    }
    
    /**
     * Reads the log at click time, so the copied text is the log as it stands at that moment.
     */
    private void btnCopyInfoActionPerformed(java.awt.event.ActionEvent evt) {
        final String messageLog = wizard.getFgProgress().getMessageLog();
        StringSelection selection = new StringSelection(messageLog);
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // A null owner means no callback when another application later takes over the clipboard.
        clipboard.setContents(selection, null);
    }
    
    /**
     * Only the enabled state changes; the button stays visible either way.
     */
    void enableBackgroundButton(boolean enable) {
        btnRunOnBack.setEnabled(enable);
    }
    
    
}

/*
 * Builds the final wizard page. The apply check box chooses between a real run and a test run. The
 * read-only text area collects the report, and the progress label and bar sit below it. The
 * getters hand out the live components so the running code can write into them. Progress stays
 * hidden until that code makes it visible.
 */
package com.beldetia.ijc.admintool.gui;

import java.awt.Dimension;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle.ComponentPlacement;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Last wizard page: whether the changes are applied or only tested, and the report and progress of
 * the run.
 */
public final class FinishVisualPanel extends JPanel {

    private JCheckBox applyChangesCheckBox;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private JTextArea output;
    private JProgressBar progressBar;
    private JLabel progressLabel;

    /**
     * The progress widgets are hidden until a run starts, so the page first shows only the choice
     * and the empty report.
     */
    public FinishVisualPanel() {
        initComponents();
        progressBar.setVisible(false);
        progressLabel.setVisible(false);
    }

    @Override
    public String getName() {
        // The page title shown by the wizard, taken from the bundle.
        return NbBundle.getMessage(FinishVisualPanel.class, "FinishVisualPanel.name");
    }

    /** Whether the run writes the changes; otherwise it is a test run that only reports them. */
    public boolean getApplyChanges() {
        return applyChangesCheckBox.isSelected();
    }

    /**
     * Returns the live text area and not a copy, so text appended by the run appears at once.
     */
    public JTextArea getOutput() {
        return output;
    }

    /**
     * The live bar; whoever runs the operations must make it visible before use.
     */
    public JProgressBar getProgressBar() {
        return progressBar;
    }

    public JLabel getProgressLabel() {
        return progressLabel;
    }

    private void initComponents() {

        applyChangesCheckBox = new JCheckBox();
        jLabel1 = new JLabel();
        jScrollPane1 = new JScrollPane();
        output = new JTextArea();
        progressBar = new JProgressBar();
        progressLabel = new JLabel();

        // Same preferred size as SchemaNameVisualPanel's pages, 570 by 450.
        setPreferredSize(new Dimension(570, 450));

        Mnemonics.setLocalizedText(applyChangesCheckBox, NbBundle.getMessage(FinishVisualPanel.class, "FinishVisualPanel.applyChangesCheckBox.text")); // NOI18N
        applyChangesCheckBox.setToolTipText(NbBundle.getMessage(FinishVisualPanel.class, "FinishVisualPanel.applyChangesCheckBox.toolTipText")); // NOI18N
        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(FinishVisualPanel.class, "FinishVisualPanel.jLabel1.text")); // NOI18N

        // Not editable, so the report cannot be changed by hand; code can still append to it.
        output.setEditable(false);
        // Twenty columns and five rows are only a size hint; the scroll pane and layout set the
        // real size.
        output.setColumns(20);
        output.setRows(5);
        jScrollPane1.setViewportView(output);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // All parts share one column after a 12-pixel left gap. The report's preferred width is
        // 546, and the report, bar and progress label stretch to the panel width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 546, Short.MAX_VALUE)
                    .addComponent(progressBar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(progressLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(applyChangesCheckBox)
                    .addComponent(jLabel1))
                .addContainerGap())
        );
        // The report is the only part that grows vertically, from a preferred 300 pixels. The
        // check box, caption, progress label and bar keep their natural heights.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(11, 11, 11)
                .addComponent(applyChangesCheckBox)
                .addGap(18, 18, 18)
                .addComponent(jLabel1)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(progressLabel)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }
}

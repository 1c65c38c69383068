/*
 * Lets the user edit six print sections (left, center and right of a header and of a footer) and
 * pick a custom image file. Each section's JTextPane is backed by an HFDocument seeded from the
 * HFConfiguration items for that section. A focus listener marks the last focused pane as current
 * and shows this with a bold label. The insert-field combo adds the chosen HFFieldItem at that
 * pane's caret. Document edits and image changes fire one panel-level ChangeSupport event to
 * registered listeners, and createConfiguration reads the six documents back into a new
 * configuration.
 */
package com.beldetia.df.ui.printing;

import com.im.commons.ui.beans.DocumentAdapter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.openide.util.ChangeSupport;
import org.openide.util.NbBundle;

/**
 * Panel to edit the printed header and footer sections.
 */
public final class PrintHeaderFooterPanel extends javax.swing.JPanel {

    /**
     * Default label font, read from a throwaway JLabel when the class loads; labels of panes that
     * are not current use it.
     */
    private static final Font UNSELECTED_TP_FONT = new JLabel().getFont();
    /**
     * Bold form of the default font, set on the label of the current pane so the user can see
     * where a field insertion will land.
     */
    private static final Font SELECTED_TP_FONT = UNSELECTED_TP_FONT.deriveFont(Font.BOLD);

    /**
     * Notifies listeners added through addChangeListener, with this panel as the source. It fires
     * on every change any section document reports and once more after a new image is chosen.
     */
    private final ChangeSupport cs = new ChangeSupport(this);
    /**
     * Exposed through getEnv and read by InsertFieldRenderer to build the display name of each
     * field item.
     */
    private final HFEnvironment env;
    /**
     * Section whose pane most recently gained focus; the insert-field handler writes into it. The
     * constructor sets it to the header-left entry, so it is not null once construction ends.
     */
    private TextPaneSupport currentTextPane;
    /**
     * Holds six entries in a fixed order: header left, center, right, then footer left, center,
     * right. createConfiguration walks this order, and the first entry becomes the initial current
     * pane.
     */
    private final List<TextPaneSupport> allTextPanes;
    /**
     * Created lazily on first use and then reused, so the dialog keeps its directory and selection
     * between openings.
     */
    private JFileChooser chooser;

    /**
     * initComponents must run first because every widget used below, including customImageTextBox
     * and the six panes, is created there.
     */
    public PrintHeaderFooterPanel(HFConfiguration config, String customImagePath, HFEnvironment env) {
        this.env = env;
        initComponents();
        // Stored as given; getCustomImagePath trims whitespace when it is read back.
        customImageTextBox.setText(customImagePath);

        // Index 0 is a localized prompt string followed by every HFFieldItem constant. The action
        // handler ignores anything that is not an HFFieldItem, so choosing the prompt inserts
        // nothing.
        List<Object> values = new ArrayList<>();
        values.add(NbBundle.getMessage(PrintHeaderFooterPanel.class, "LBL_SelectField"));
        values.addAll(Arrays.asList(HFFieldItem.values()));
        // The model is typed as Object because it mixes the prompt String with enum constants.
        insertFieldCombo.setModel(new DefaultComboBoxModel<Object>(values.toArray()));
        // Replaces the enum's default text with an environment-specific name; the prompt string
        // keeps the default rendering.
        insertFieldCombo.setRenderer(new InsertFieldRenderer());

        allTextPanes = new ArrayList<PrintHeaderFooterPanel.TextPaneSupport>();
        allTextPanes.add(new TextPaneSupport(headerLeftTextPane, headerLeftLabel, HFSection.HEADER_LEFT));
        allTextPanes.add(new TextPaneSupport(headerCenterTextPane, headerCenterLabel, HFSection.HEADER_CENTER));
        allTextPanes.add(new TextPaneSupport(headerRightTextPane, headerRightLabel, HFSection.HEADER_RIGHT));
        allTextPanes.add(new TextPaneSupport(footerLeftTextPane, footerLeftLabel, HFSection.FOOTER_LEFT));
        allTextPanes.add(new TextPaneSupport(footerCenterTextPane, footerCenterLabel, HFSection.FOOTER_CENTER));
        allTextPanes.add(new TextPaneSupport(footerRightTextPane, footerRightLabel, HFSection.FOOTER_RIGHT));

        // Gives each pane its own HFDocument, built from the configured items for its section and
        // that section's alignment.
        for (TextPaneSupport tps : allTextPanes) {
            final JTextPane tp = tps.textPane;
            List<HFItem> items = config.getItems(tps.type);
            HFDocument hfDoc = new HFDocument(this, items, tps.type.getAlignInDoc());
            // Turns any change reported by a section document into one panel-level change event,
            // so listeners need not watch the six documents themselves.
            hfDoc.addDocumentListener(new DocumentAdapter() {
                @Override
                public void change(DocumentEvent e) {
                    cs.fireChange();
                }
            });
            tp.setDocument(hfDoc);
            // Sets the pane font to the font the styled document returns for the pane's current
            // input attributes, so the component font matches the text it displays.
            tp.setFont(tp.getStyledDocument().getFont(tp.getInputAttributes()));
            // The listener captures the final local tp, so each pane reports itself when it gains
            // focus.
            tp.addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent e) {
                    setCurrentTextPane(tp);
                }
            });
        }
        // Starts with header left as current, so a field can be inserted before any pane has
        // received focus.
        setCurrentTextPane(allTextPanes.get(0).textPane);
    }

    HFEnvironment getEnv() {
        return env;
    }

    /**
     * Compares every entry by identity, makes only the matching label bold and records that entry
     * as current. If no entry matches, all labels turn plain and currentTextPane keeps its
     * previous value.
     */
    private void setCurrentTextPane(JTextPane textPane) {
        for (TextPaneSupport tps : allTextPanes) {
            boolean isSelected = tps.textPane == textPane;
            Font font = isSelected ? SELECTED_TP_FONT : UNSELECTED_TP_FONT;
            tps.label.setFont(font);
            if (isSelected) {
                currentTextPane = tps;
            }
        }
    }

    /**
     * Configures the chooser once. It allows one file at a time, turns off the accept-all filter,
     * and adds an image filter built from the suffixes ImageIO reports it can read, so only
     * formats the runtime can decode are offered.
     */
    private JFileChooser getFileChooser() {
        if (this.chooser == null) {
            this.chooser = new JFileChooser();
            this.chooser.setAcceptAllFileFilterUsed(false);
            this.chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            this.chooser.setMultiSelectionEnabled(false);
            this.chooser.setDialogTitle(NbBundle.getMessage(PrintHeaderFooterPanel.class,
                    "PrintHeaderFooterPanel.selectDialogTitle"));
            this.chooser.setDialogType(JFileChooser.OPEN_DIALOG);
            // The current path is preselected only when the chooser is first built; later openings
            // keep whatever the chooser last held.
            if (!getCustomImagePath().isBlank()) {
                this.chooser.setSelectedFile(new File(getCustomImagePath()));
            }
            this.chooser.setFileFilter(new FileNameExtensionFilter(NbBundle.getMessage(PrintHeaderFooterPanel.class,
                    "PrintHeaderFooterPanel.jfcDescription"), ImageIO.getReaderFileSuffixes()));
        }
        return this.chooser;
    }

    /**
     * Shows the open dialog over this panel's parent. If the dialog is cancelled, fails or returns
     * no file, the method returns and nothing changes, and no event fires.
     */
    private void openFileChooser() {
        JFileChooser jfc = getFileChooser();
        int retVal = jfc.showOpenDialog(getParent());
        if (retVal != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File newFile = jfc.getSelectedFile();
        if (newFile == null) {
            return;
        }

        // The text box gets the absolute path before the refresh loop and the change event, so a
        // listener calling getCustomImagePath during the event already sees the new path.
        customImageTextBox.setText(newFile.getAbsolutePath());
        // refreshCustomLogo is called on all six documents, whatever items each one holds.
        for (TextPaneSupport textPaneSupport : allTextPanes) {
            final HFDocument doc = (HFDocument) textPaneSupport.textPane.getDocument();
            doc.refreshCustomLogo();
        }
        // One extra event marks the image change, in addition to any events the documents fire
        // while refreshing.
        cs.fireChange();
    }

    /**
     * Starts from an empty configuration and sets each of the six sections from its document's
     * current items. The result therefore reflects the user's edits, not the configuration passed
     * to the constructor.
     */
    public HFConfiguration createConfiguration() {
        HFConfiguration config = HFConfiguration.createEmpty();
        for (TextPaneSupport tps : allTextPanes) {
            HFDocument doc = (HFDocument) tps.textPane.getDocument();
            config.setConfig(tps.type, doc.getItems());
        }
        return config;
    }

    /**
     * Returns the trimmed text box value. getFileChooser treats a blank result as no image and
     * then preselects nothing.
     */
    public String getCustomImagePath() {
        return customImageTextBox.getText().trim();
    }

    /**
     * Listeners receive events for document edits and for image selection alike.
     */
    public void addChangeListener(ChangeListener l) {
        cs.addChangeListener(l);
    }

    /**
     * Removes a listener previously added through addChangeListener.
     */
    public void removeChangeListener(ChangeListener l) {
        cs.removeChangeListener(l);
    }

    /**
     * Creates every widget and arranges them with GroupLayout. Fields such as customImageTextBox
     * and the text panes are null until this runs.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        // <editor-fold defaultstate="collapsed" desc="Generated Code">

        insertFieldLabel = new JLabel();
        insertFieldCombo = new JComboBox<>();
        headerPanel = new JPanel();
        headerLeftLabel = new JLabel();
        headerLeftSP = new JScrollPane();
        headerLeftTextPane = new JTextPane();
        headerCenterLabel = new JLabel();
        headerCenterSP = new JScrollPane();
        headerCenterTextPane = new JTextPane();
        headerRightLabel = new JLabel();
        headerRightSP = new JScrollPane();
        headerRightTextPane = new JTextPane();
        footerPanel = new JPanel();
        footerLeftLabel = new JLabel();
        footerLeftSP = new JScrollPane();
        footerLeftTextPane = new JTextPane();
        footerCenterLabel = new JLabel();
        footerCenterSP = new JScrollPane();
        footerCenterTextPane = new JTextPane();
        footerRightLabel = new JLabel();
        footerRightSP = new JScrollPane();
        footerRightTextPane = new JTextPane();
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();
        customImageLabel = new JLabel();
        customImageTextBox = new JTextField();
        openCustomImageButton = new JButton();

        insertFieldLabel.setText(org.openide.util.NbBundle.getMessage(PrintHeaderFooterPanel.class, "LBL_InsertDynamic")); // NOI18N

        // A selection in the combo is routed to insertFieldComboActionPerformed, including the
        // reset to index 0 that the handler performs itself.
        insertFieldCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                insertFieldComboActionPerformed(evt);
            }
        });

        // The header group is framed by a titled border whose text is looked up from the bundle.
        headerPanel.setBorder(BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(PrintHeaderFooterPanel.class, "LBL_Header"))); // NOI18N

        headerLeftLabel.setText(org.openide.util.NbBundle.getMessage(PrintHeaderFooterPanel.class, "LBL_Left")); // NOI18N

        headerLeftTextPane.setPreferredSize(new Dimension(200, 75));
        headerLeftSP.setViewportView(headerLeftTextPane);

        headerCenterLabel.setText(org.openide.util.NbBundle.getMessage(PrintHeaderFooterPanel.class, "LBL_Center")); // NOI18N

        headerCenterTextPane.setPreferredSize(new Dimension(200, 75));
        headerCenterSP.setViewportView(headerCenterTextPane);

        headerRightLabel.setText(org.openide.util.NbBundle.getMessage(PrintHeaderFooterPanel.class, "LBL_Right")); // NOI18N

        headerRightTextPane.setPreferredSize(new Dimension(200, 75));
        headerRightSP.setViewportView(headerRightTextPane);

        // Places three columns, each a label above a scroll pane. Every scroll pane may grow to
        // Short.MAX_VALUE, so the columns share any extra width.
        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(
                headerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(headerPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(headerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(headerLeftLabel)
                                        .addComponent(headerLeftSP, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(headerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(headerCenterSP, GroupLayout.DEFAULT_SIZE, 221, Short.MAX_VALUE)
                                        .addComponent(headerCenterLabel))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(headerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(headerRightLabel)
                                        .addComponent(headerRightSP, GroupLayout.DEFAULT_SIZE, 221, Short.MAX_VALUE))
                                .addContainerGap())
        );
        // Puts the three labels on one baseline row, then the three scroll panes in a row that can
        // stretch vertically.
        headerPanelLayout.setVerticalGroup(
                headerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, headerPanelLayout.createSequentialGroup()
                                .addGroup(headerPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(headerLeftLabel)
                                        .addComponent(headerCenterLabel)
                                        .addComponent(headerRightLabel))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(headerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(headerRightSP, GroupLayout.DEFAULT_SIZE, 102, Short.MAX_VALUE)
                                        .addComponent(headerCenterSP)
                                        .addComponent(headerLeftSP))
                                .addContainerGap())
        );

        // The footer group is framed by its own titled border, built the same way as the header's.
        footerPanel.setBorder(BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(PrintHeaderFooterPanel.class, "LBL_Footer"))); // NOI18N

        footerLeftLabel.setText(org.openide.util.NbBundle.getMessage(PrintHeaderFooterPanel.class, "LBL_Left")); // NOI18N

        footerLeftTextPane.setPreferredSize(new Dimension(200, 75));
        footerLeftSP.setViewportView(footerLeftTextPane);

        footerCenterLabel.setText(org.openide.util.NbBundle.getMessage(PrintHeaderFooterPanel.class, "LBL_Center")); // NOI18N

        footerCenterTextPane.setPreferredSize(new Dimension(200, 75));
        footerCenterSP.setViewportView(footerCenterTextPane);

        footerRightLabel.setText(org.openide.util.NbBundle.getMessage(PrintHeaderFooterPanel.class, "LBL_Right")); // NOI18N

        footerRightTextPane.setPreferredSize(new Dimension(200, 75));
        footerRightSP.setViewportView(footerRightTextPane);

        // Uses the same three-column arrangement as the header, with slightly different preferred
        // widths.
        GroupLayout footerPanelLayout = new GroupLayout(footerPanel);
        footerPanel.setLayout(footerPanelLayout);
        footerPanelLayout.setHorizontalGroup(
                footerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(footerPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(footerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(footerLeftLabel)
                                        .addComponent(footerLeftSP, GroupLayout.DEFAULT_SIZE, 215, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(footerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(footerCenterLabel)
                                        .addComponent(footerCenterSP, GroupLayout.DEFAULT_SIZE, 215, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(footerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(footerRightLabel)
                                        .addComponent(footerRightSP, GroupLayout.DEFAULT_SIZE, 216, Short.MAX_VALUE))
                                .addContainerGap())
        );
        // As in the header, the labels share a baseline row above scroll panes that stretch
        // vertically.
        footerPanelLayout.setVerticalGroup(
                footerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(footerPanelLayout.createSequentialGroup()
                                .addGroup(footerPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(footerLeftLabel)
                                        .addComponent(footerCenterLabel)
                                        .addComponent(footerRightLabel))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(footerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(footerRightSP, GroupLayout.DEFAULT_SIZE, 102, Short.MAX_VALUE)
                                        .addComponent(footerCenterSP)
                                        .addComponent(footerLeftSP))
                                .addContainerGap())
        );

        // Read-only help text that wraps at word boundaries over two rows. It is not opaque, so
        // the panel background shows behind it.
        jTextArea1.setEditable(false);
        jTextArea1.setColumns(20);
        jTextArea1.setFont(new Font("Tahoma", Font.PLAIN, 11));
        jTextArea1.setLineWrap(true);
        jTextArea1.setRows(2);
        jTextArea1.setText(org.openide.util.NbBundle.getMessage(PrintHeaderFooterPanel.class, "MSG_HFHelp")); // NOI18N
        jTextArea1.setWrapStyleWord(true);
        jTextArea1.setOpaque(false);
        jScrollPane1.setViewportView(jTextArea1);

        customImageLabel.setText(NbBundle.getMessage(PrintHeaderFooterPanel.class, "PrintHeaderFooterPanel.customImageLabel.text")); // NOI18N

        // Not editable, so the path changes only through the file chooser.
        customImageTextBox.setEditable(false);

        openCustomImageButton.setIcon(new ImageIcon(getClass().getResource("/com/beldetia/df/ui/printing/resources/openFile.png")));
        openCustomImageButton.setToolTipText(NbBundle.getMessage(PrintHeaderFooterPanel.class, "PrintHeaderFooterPanel.openCustomImageButton.toolTipText")); // NOI18N
        // The open-file button leads to openFileChooser through selectCustomImageActionPerformed.
        openCustomImageButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectCustomImageActionPerformed(evt);
            }
        });

        // Top-level order from top to bottom: insert-field row, header panel, footer panel,
        // custom-image row, help text. The header and footer take any extra height.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);

        // Every row spans the full width between the container gaps. The combo, header and footer
        // stretch horizontally, and the image text box sits between its label and the button.
        layout.setHorizontalGroup( 
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 706, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(insertFieldLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(insertFieldCombo, 0, 554, Short.MAX_VALUE))
                    .addComponent(headerPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(footerPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(customImageLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(customImageTextBox)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(openCustomImageButton)))
                .addContainerGap())
        );
        // The help text is kept at its preferred height and separated from the image row by an
        // unrelated gap.
        layout.setVerticalGroup( 
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(insertFieldLabel)
                    .addComponent(insertFieldCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(headerPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(footerPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(openCustomImageButton)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(customImageTextBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(customImageLabel)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }

    // </editor-fold>//GEN-END:initComponents

    private void insertFieldComboActionPerformed(ActionEvent evt)//GEN-FIRST:event_insertFieldComboActionPerformed
    {//GEN-HEADEREND:event_insertFieldComboActionPerformed
        // Runs for every action on the combo, including the one caused by the reset at the end of
        // this method.
        Object obj = insertFieldCombo.getSelectedItem();
        // Returns for the prompt string or a null selection. This check also ends the re-entrant
        // call that setSelectedIndex(0) triggers.
        if (!(obj instanceof HFFieldItem)) {
            return;
        }
        HFFieldItem field = (HFFieldItem) obj;
        // Inserts into the current section's document at that pane's caret offset. For example, a
        // caret after five characters inserts the field at offset 5.
        HFDocument doc = (HFDocument) currentTextPane.textPane.getDocument();
        doc.addItem(field, currentTextPane.textPane.getCaretPosition());
        // Brings the combo back to the prompt, so it does not keep showing the last inserted
        // field.
        insertFieldCombo.setSelectedIndex(0);
    }//GEN-LAST:event_insertFieldComboActionPerformed

    /**
     * Handles clicks on the open-file button by delegating to openFileChooser.
     */
    private void selectCustomImageActionPerformed(ActionEvent evt)//GEN-FIRST:event_selectCustomImageActionPerformed
    {//GEN-HEADEREND:event_selectCustomImageActionPerformed
        openFileChooser();
    }//GEN-LAST:event_selectCustomImageActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel customImageLabel;
    /**
     * Shows the chosen image path; getCustomImagePath reads it back trimmed.
     */
    private JTextField customImageTextBox;
    private JLabel footerCenterLabel;
    private JScrollPane footerCenterSP;
    private JTextPane footerCenterTextPane;
    private JLabel footerLeftLabel;
    private JScrollPane footerLeftSP;
    private JTextPane footerLeftTextPane;
    private JPanel footerPanel;
    private JLabel footerRightLabel;
    private JScrollPane footerRightSP;
    private JTextPane footerRightTextPane;
    private JLabel headerCenterLabel;
    private JScrollPane headerCenterSP;
    private JTextPane headerCenterTextPane;
    private JLabel headerLeftLabel;
    private JScrollPane headerLeftSP;
    private JTextPane headerLeftTextPane;
    private JPanel headerPanel;
    private JLabel headerRightLabel;
    private JScrollPane headerRightSP;
    private JTextPane headerRightTextPane;
    /**
     * Raw type, because the model mixes a String prompt with HFFieldItem values.
     */
    private JComboBox insertFieldCombo;
    private JLabel insertFieldLabel;
    private JScrollPane jScrollPane1;
    private JTextArea jTextArea1;
    private JButton openCustomImageButton;
    // End of variables declaration//GEN-END:variables

    private static final class TextPaneSupport {

        /**
         * The pane this entry tracks; its document is always an HFDocument, which the casts
         * elsewhere rely on.
         */
        private final JTextPane textPane;
        /**
         * Label whose font is switched between bold and plain to mark the current pane.
         */
        private final JLabel label;
        /**
         * Section key used both to load items from the initial configuration and to store them in
         * createConfiguration.
         */
        private final HFSection type;

        private TextPaneSupport(JTextPane textPane, JLabel label, HFSection type) {
            this.textPane = textPane;
            this.label = label;
            this.type = type;
        }
    } // End of nested class TextPaneSupport

    /**
     * An inner class rather than a static one, because it needs the enclosing panel's env to name
     * each field.
     */
    private final class InsertFieldRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

            // The superclass sets the colors, border and default text for the cell; only the text
            // is replaced below.
            Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            // Only HFFieldItem values are relabeled, so the prompt at index 0 keeps its plain
            // string text.
            if (value instanceof HFFieldItem && comp instanceof JLabel) {
                JLabel lab = (JLabel) comp;
                HFFieldItem f = (HFFieldItem) value;
                // The displayed name depends on the environment given to the panel, so the same
                // field item may read differently in another environment.
                lab.setText(f.getFieldDisplayNameInSelector(env));
            }

            return comp;
        }
    } // End of nested class InsertFieldRenderer
}

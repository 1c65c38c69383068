/*
 * Lets the user choose an n-up layout: a column count from 1 to 8, a row count from 1 to 8 or
 * unset, and a vertical or horizontal print order. The constructor builds the form, installs the
 * rows model and seeds the count and order fields before selecting the matching combo entries.
 * Item events on the combos reparse the counts and refresh the description and the enabled state
 * of the order controls. Action events on the combos and radios fire a change through
 * ChangeSupport, after which listeners read the getters.
 */
package com.beldetia.df.ui.printing;

import com.im.commons.ui.UIUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;

import org.openide.util.ChangeSupport;
import org.openide.util.NbBundle;

/**
 * A panel to select the desired n-up properties.
 * n-up means how many pages for each row and each column will be drawn in
 * one printable page.
 */
public final class NUPrintingPanel extends javax.swing.JPanel {

    /**
     * These are the two values the radios store in printOrder; the constructor maps any other
     * value to the vertical radio.
     */
    public static final String PRINT_ORDER_VERTICAL = "Vertical"; //NOI18N
    public static final String PRINT_ORDER_HORIZONTAL = "Horizontal"; //NOI18N

    /**
     * Row count meaning no fixed row limit; it matches index 0 of the rows combo and is the value
     * setRowsCount stores when an entry does not parse as a number.
     */
    public static final int ROW_COUNT_NOT_SET = -1;
    /**
     * Equals the column count that setColumnsCount falls back to when an entry does not parse as a
     * number.
     */
    public static final int COLUM_COUNT_NOT_SET = 1;

    /**
     * Sends change events, with this panel as the source, to listeners added through
     * addChangeListener.
     */
    private final ChangeSupport cs = new ChangeSupport(this);

    /**
     * These three fields mirror the current selection; the item and radio handlers keep them in
     * step, and the getters read only them.
     */
    private int columnCount;
    private int rowCount;
    private String printOrder;

    private JComboBox columnsComboBox;
    private JLabel columnsLabel;
    private JLabel descriptionLabel;
    private JLabel horizontalLabel;
    private JRadioButton horizontalRadio;
    private JLabel introLabel;
    private ButtonGroup printOrderButtonGroup;
    private JLabel printOrderLabel;
    private JComboBox rowsComboBox;
    private JLabel rowsLabel;
    private JLabel verticalLabel;
    private JRadioButton verticalRadio;

    /**
     * Creates new form NUPrintingPanel
     *
     * @param columnCount the initial column number
     * @param rowCount the  initial row number
     * @param printOrder the initial default print order in the n-up printing
     */
    public NUPrintingPanel(int columnCount, int rowCount, String printOrder) {
        initComponents();
        // Centers the numbers in both combos, in the closed box as well as in the drop-down list.
        columnsComboBox.setRenderer(new AlignedListCellRenderer(SwingConstants.CENTER));
        rowsComboBox.setRenderer(new AlignedListCellRenderer(SwingConstants.CENTER));
        // Installs a rows model where index 0 is the localized unset entry and index n means n
        // rows; the unset text does not parse as a number, which is how setRowsCount arrives at
        // -1.
        rowsComboBox.setModel(
                new DefaultComboBoxModel<>(
                new String[]{
                    NbBundle.getMessage(NUPrintingPanel.class, "NUPrintingPanel.RowsModel.text"),
                    "1", "2", "3", "4", "5", "6", "7", "8"
                }));
        // The fields are set before the combo entries are selected, because selecting the entry
        // that is already selected fires no item event and the fields would otherwise keep their
        // defaults of 0 and null.
        this.columnCount = columnCount;
        this.rowCount = rowCount;
        this.printOrder = printOrder;
        // Column entries start at 1, so a count of 3 selects index 2, and a count above 8 makes
        // setSelectedIndex throw IllegalArgumentException. The action events this raises reach no
        // change listener, since none can be added before the constructor returns.
        columnsComboBox.setSelectedIndex(columnCount - 1);
        // Rows are offset by the unset entry: any negative count selects index 0, and a count of 3
        // selects index 3.
        rowsComboBox.setSelectedIndex(rowCount < 0 ? 0 : rowCount);
        // Runs after selection so the description reflects the final counts, which matters when
        // the selection did not change and no handler ran.
        updateDescription();
        // Selecting a radio in code fires no action event, so printOrder keeps the constructor
        // value until the user clicks a radio.
        setPrintOrderButtons();
        setPrintOrderButtonsVisibility();
    }

    /**
     * @return the selected column number
     */
    public int getColumnCount() {
        return columnCount;
    }

    /**
     * @return the selected row number
     */
    public int getRowCount() {
        return rowCount;
    }

    /**
     * @return the selected print order: PRINT_ORDER_HORIZONTAL or
     * PRINT_ORDER_VERTICAL
     */
    public String getPrintOrder() {
        return printOrder;
    }

    private void updateDescription() {
        // A negative product means rows are unset. For example, 2 columns and 3 rows give 6 and
        // the columnsRows message with 2 and 3. With 2 columns and unset rows the product is -2,
        // so the count slot shows the unset entry's text and the columns-only message is used.
        int cnt = columnCount * rowCount;
        String s
                = rowCount < 0
                ? NbBundle.getMessage(NUPrintingPanel.class,
                        "NUPrintingPanel.description.columns", columnCount)
                : NbBundle.getMessage(NUPrintingPanel.class,
                        "NUPrintingPanel.description.columnsRows", columnCount, rowCount);

        String t
                = NbBundle.getMessage(NUPrintingPanel.class,
                        "NUPrintingPanel.description.text",
                        cnt < 0
                        ? NbBundle.getMessage(NUPrintingPanel.class, "NUPrintingPanel.RowsModel.text")
                        : cnt,
                        s);
        descriptionLabel.setText(t);
    }

    private void setPrintOrderButtonsVisibility() {
        // Enables the order controls rather than showing them, and only when there are at least
        // two columns and the rows are either unset or more than one; with one column or one row
        // the pages form a single line.
        boolean makeVisible = columnCount > 1 && rowCount != 1;
        UIUtilities.setEnabled(
                makeVisible,
                new JComponent[]{
                    printOrderLabel,
                    verticalLabel,
                    verticalRadio,
                    horizontalLabel,
                    horizontalRadio
                });
    }

    private void setPrintOrderButtons() {
        // A null or unknown order selects vertical.
        if (PRINT_ORDER_HORIZONTAL.equals(printOrder)) {
            horizontalRadio.setSelected(true);
        } else {
            verticalRadio.setSelected(true);
        }
    }

    //CHECKSTYLE:OFF
    public void addChangeListener(ChangeListener l) {
        // Listeners learn only that something changed, not what, and must read the getters.
        cs.addChangeListener(l);
    }

    public void removeChangeListener(ChangeListener l) {
        cs.removeChangeListener(l);
    }
    //CHECKSTYLE:ON
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        printOrderButtonGroup = new javax.swing.ButtonGroup();
        columnsComboBox = new javax.swing.JComboBox<>();
        columnsLabel = new javax.swing.JLabel();
        rowsLabel = new javax.swing.JLabel();
        rowsComboBox = new javax.swing.JComboBox<>();
        introLabel = new javax.swing.JLabel();
        descriptionLabel = new javax.swing.JLabel();
        verticalRadio = new javax.swing.JRadioButton();
        horizontalRadio = new javax.swing.JRadioButton();
        printOrderLabel = new javax.swing.JLabel();
        verticalLabel = new javax.swing.JLabel();
        horizontalLabel = new javax.swing.JLabel();

        // Column entries are the strings 1 to 8, which setColumnsCount parses back to an int.
        columnsComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "1", "2", "3", "4", "5", "6", "7", "8" }));
        columnsComboBox.setToolTipText(org.openide.util.NbBundle.getMessage(NUPrintingPanel.class, "Tooltip_Columns")); // NOI18N
        columnsComboBox.setFocusCycleRoot(true);
        columnsComboBox.setFocusTraversalPolicyProvider(true);
        // The item listener runs for both the deselected and the selected entry; JComboBox sends
        // the deselection first, so the selected entry's value is the one kept.
        columnsComboBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                setColumnsCount(evt);
            }
        });
        // JComboBox fires its action event after the item events, so change listeners see the
        // updated count.
        columnsComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                columnsComboBoxActionPerformed(evt);
            }
        });

        columnsLabel.setText(org.openide.util.NbBundle.getMessage(NUPrintingPanel.class, "NUPrintingPanel.Columns.text")); // NOI18N

        rowsLabel.setText(org.openide.util.NbBundle.getMessage(NUPrintingPanel.class, "NUPrintingPanel.Rows.text")); // NOI18N

        rowsComboBox.setToolTipText(org.openide.util.NbBundle.getMessage(NUPrintingPanel.class, "Tooltip_Rows")); // NOI18N
        rowsComboBox.setFocusTraversalPolicyProvider(true);
        rowsComboBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                setRowsCount(evt);
            }
        });
        rowsComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rowsComboBoxActionPerformed(evt);
            }
        });

        introLabel.setText(org.openide.util.NbBundle.getMessage(NUPrintingPanel.class, "NUPrintingPanel.introLabel.text")); // NOI18N

        // Grouping makes the two radios mutually exclusive, and the radio that is cleared by the
        // group gets no action event.
        printOrderButtonGroup.add(verticalRadio);
        verticalRadio.setText(org.openide.util.NbBundle.getMessage(NUPrintingPanel.class, "NUPrintingPanel.verticalRadio.text")); // NOI18N
        verticalRadio.setHorizontalAlignment(SwingConstants.LEFT);
        verticalRadio.setMaximumSize(new java.awt.Dimension(85, 21));
        verticalRadio.setMinimumSize(new java.awt.Dimension(85, 21));
        verticalRadio.setPreferredSize(new java.awt.Dimension(85, 21));
        verticalRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                verticalRadioActionPerformed(evt);
            }
        });

        printOrderButtonGroup.add(horizontalRadio);
        horizontalRadio.setText(org.openide.util.NbBundle.getMessage(NUPrintingPanel.class, "NUPrintingPanel.horizontalRadio.text")); // NOI18N
        horizontalRadio.setHorizontalAlignment(SwingConstants.LEFT);
        horizontalRadio.setMaximumSize(new java.awt.Dimension(85, 21));
        horizontalRadio.setMinimumSize(new java.awt.Dimension(85, 21));
        horizontalRadio.setPreferredSize(new java.awt.Dimension(85, 21));
        horizontalRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                horizontalRadioActionPerformed(evt);
            }
        });

        printOrderLabel.setText(org.openide.util.NbBundle.getMessage(NUPrintingPanel.class, "NUPrintingPanel.printOrderLabel.text")); // NOI18N

        verticalLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beldetia/df/ui/printing/resources/vertical.png"))); // NOI18N

        horizontalLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beldetia/df/ui/printing/resources/horizontal.png"))); // NOI18N

        // Places the labels and combos in an indented block under the intro label, the description
        // below them, then the order label with each radio beside its icon.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(descriptionLabel, GroupLayout.DEFAULT_SIZE, 396, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(introLabel)
                            .addComponent(printOrderLabel)
                            .addGroup(layout.createSequentialGroup()
                                .addGap(44, 44, 44)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                            .addComponent(columnsLabel)
                                            .addComponent(rowsLabel))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                            .addComponent(rowsComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .addComponent(columnsComboBox, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE)))
                                    .addGroup(layout.createSequentialGroup()
                                        .addComponent(verticalRadio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(verticalLabel))
                                    .addGroup(layout.createSequentialGroup()
                                        .addComponent(horizontalRadio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(horizontalLabel)))))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(introLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(columnsLabel)
                    .addComponent(columnsComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(rowsComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(rowsLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(descriptionLabel, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
                .addGap(20, 20, 20)
                .addComponent(printOrderLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(verticalRadio, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .addComponent(verticalLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(horizontalRadio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(horizontalLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(49, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Parses the entry text from both the deselection and the selection events; a non-numeric
     * entry falls back to 1.
     */
    private void setColumnsCount(ItemEvent evt) {//GEN-FIRST:event_setColumnsCount
        try {
            columnCount = Integer.parseInt(evt.getItem().toString());
        } catch (NumberFormatException e) {
            columnCount = 1;
        }
        updateDescription();
        setPrintOrderButtonsVisibility();
    }//GEN-LAST:event_setColumnsCount

    /**
     * The unset entry fails to parse and yields -1; choosing 4 stores 4, while choosing the first
     * entry stores -1.
     */
    private void setRowsCount(ItemEvent evt) {//GEN-FIRST:event_setRowsCount
        try {
            rowCount = Integer.parseInt(evt.getItem().toString());
        } catch (NumberFormatException e) {
            rowCount = -1;
        }
        updateDescription();
        setPrintOrderButtonsVisibility();
    }//GEN-LAST:event_setRowsCount

    private void verticalRadioActionPerformed(ActionEvent evt) {//GEN-FIRST:event_verticalRadioActionPerformed
        // An action command of "disable" makes this radio store the horizontal order; any other
        // command, including the default that Swing takes from the button text, stores vertical.
        printOrder = "disable".equals(evt.getActionCommand())
                ? PRINT_ORDER_HORIZONTAL
                : PRINT_ORDER_VERTICAL;
        cs.fireChange();
    }//GEN-LAST:event_verticalRadioActionPerformed

    private void horizontalRadioActionPerformed(ActionEvent evt) {//GEN-FIRST:event_horizontalRadioActionPerformed
        // Mirrors the vertical handler: "disable" stores vertical, and any other command stores
        // horizontal.
        printOrder = "disable".equals(evt.getActionCommand())
                ? PRINT_ORDER_VERTICAL
                : PRINT_ORDER_HORIZONTAL;
        cs.fireChange();
    }//GEN-LAST:event_horizontalRadioActionPerformed

    /**
     * Only notifies listeners; setColumnsCount has already stored the count.
     */
    private void columnsComboBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_columnsComboBoxActionPerformed
        cs.fireChange();
    }//GEN-LAST:event_columnsComboBoxActionPerformed

    /**
     * Only notifies listeners; setRowsCount has already stored the count.
     */
    private void rowsComboBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rowsComboBoxActionPerformed
        cs.fireChange();
    }//GEN-LAST:event_rowsComboBoxActionPerformed

    /**
     * Renders each combo cell as the default label with the alignment given at construction, which
     * is CENTER for both combos here.
     */
    class AlignedListCellRenderer extends DefaultListCellRenderer {

        private int align;

        AlignedListCellRenderer(int align) {
            this.align = align;
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // DefaultListCellRenderer returns itself, which is a JLabel, so the cast holds.
            JLabel l = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            l.setHorizontalAlignment(align);
            return l;
        }
    }

}

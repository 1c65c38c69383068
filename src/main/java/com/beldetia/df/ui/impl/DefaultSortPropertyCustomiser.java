/*
 * Swing editor panel for building an ordered sort over one entity's fields, each with an ascending
 * or descending direction. It keeps two list models. One holds the sortable fields not yet used,
 * in entity order. The other holds SortHolder entries that form the sort, in priority order. Every
 * button moves items between or within these models and then calls updateAfterSelect to recompute
 * which controls are enabled. The constructor must create the components before setData fills both
 * models from the entity and the starting SortDirective. getValue and getData read the sorted
 * model top to bottom into a new SortDirective.
 */
package com.beldetia.df.ui.impl;

import com.beldetia.df.ui.util.DFObjectListCellRenderer;
import com.google.common.collect.Iterables;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFFields;
import com.im.df.api.support.SortDirective;
import com.im.df.api.util.ExtraDFItemProperty;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Acts as its own customizer component; the reported value is rebuilt from the sorted model on
 * each call, so no separate copy of the result is kept.
 */
public final class DefaultSortPropertyCustomiser extends JPanel implements ExtraDFItemProperty.Customizer<SortDirective> {
    /**
     * Entity whose fields feed the available list; setData reads fields from this field rather
     * than from its parameter.
     */
    private final DFEntity entity;
    /**
     * Every sortable field of the entity in the entity's own order; replaced by a fresh list in
     * setData and used by determineCorrectIndex as the reference order when a field is put back.
     */
    private List<DFField> allSortableFields;

    /**
     * Raw model of DFField objects not currently in the sort, kept in the same relative order as
     * allSortableFields.
     */
    private final DefaultListModel availableFieldsModel;
    /**
     * Raw model of SortHolder objects; position 0 is the primary sort key.
     */
    private final DefaultListModel sortedFieldsModel;

    @Override
    public Component getComponent() {
        return this;
    }

    @Override
    public SortDirective getValue() {
        // With no entries the shared EMPTY directive is returned instead of one built from
        // zero-length arrays.
        if (sortedFieldsModel.isEmpty()) {
            return SortDirective.EMPTY;
        }

        // Parallel arrays: index k of each holds the field and direction of the k-th sort key, so
        // the list order on screen is the sort priority.
        int size = sortedFieldsModel.getSize();
        DFField[] fields = new DFField[size];
        boolean[] ascendings = new boolean[size];


        for (int k = 0; k <= size - 1; k++) {
            SortHolder sortHolder = (SortHolder) sortedFieldsModel.getElementAt(k);
            fields[k] = sortHolder.field;
            ascendings[k] = sortHolder.ascending;
        }

        return SortDirective.create(fields, ascendings);
    }

    @Override
    public boolean isValueValid() {
        // No state is reported as invalid; the disallowed combination with calculated fields is
        // blocked by disabling the add buttons instead.
        return true;
    }

    /**
     * Renders a SortHolder with the usual field rendering and then appends the direction suffix.
     */
    private static final class SortHolderRenderer extends DFObjectListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index,
                                                      boolean isSelected, boolean cellHasFocus) {
            DFField field = ((SortHolder) value).field;
            boolean ascending = ((SortHolder) value).ascending;
            // The superclass receives the field, not the holder, so the text starts as the field's
            // usual label; the cast relies on that component being a JLabel.
            JLabel retValue = (JLabel) super.getListCellRendererComponent(list, field, index, isSelected, cellHasFocus);
            // For example, a field shown as Name becomes "Name (DESC)" when ascending is false.
            String text = retValue.getText() + (ascending ? " (ASC)" : " (DESC)");
            retValue.setText(text);

            return retValue;
        }
    }

    /**
     * Creates new form DefaultSortPropertyCustomiser
     *
     * @param item  DFItem entity
     * @param value SortDirective
     */
    @SuppressWarnings("unchecked")
    public DefaultSortPropertyCustomiser(final DFEntity item, SortDirective value) {
        entity = item;
        // Must run first: every list and button used below and in setData is created there.
        initComponents();

        availableList.setCellRenderer(new DFObjectListCellRenderer());
        sortedList.setCellRenderer(new SortHolderRenderer());
        // Multiple selection lets add and remove act on several items at once; moving and
        // direction editing are still limited to a single selection by updateAfterSelect.
        availableList.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        sortedList.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        availableFieldsModel = new DefaultListModel();
        availableList.setModel(availableFieldsModel);
        sortedFieldsModel = new DefaultListModel();
        sortedList.setModel(sortedFieldsModel);
        // Keeps the field non-null until setData replaces it on the next line.
        allSortableFields = Collections.emptyList();
        // Fills both models and sets the initial enabled states.
        setData(item, value);
    }

    /**
     * Rebuilds both models from scratch: first every sortable field goes into the available list,
     * then each directive entry is moved to the sorted list in the directive's order.
     */
    private void setData(DFEntity entityItem, SortDirective value) {
        DFField[] allFields = (DFField[]) Iterables.toArray(entity.getFields().getItems(), DFField.class);

        allSortableFields = new ArrayList<DFField>();
        availableFieldsModel.removeAllElements();
        for (DFField f : allFields) {
            // Only sortable fields enter either the available list or allSortableFields.
            if (f.isSortable()) {
                availableFieldsModel.addElement(f);
                allSortableFields.add(f);
            }
        }

        sortedFieldsModel.removeAllElements();
        List<SortDirective.Item> sortItems = value.getSorts();

        for (SortDirective.Item item : sortItems) {
            sortedFieldsModel.addElement(new SortHolder(item.getField(), item.isAscending()));
            // removeElement compares with equals and does nothing if the field is absent, as for a
            // directive field that is not sortable; that field still appears in the sorted list.
            availableFieldsModel.removeElement(item.getField());
        }

        updateAfterSelect();
    }

    /**
     * Recomputes all enabled states from the current selections and model sizes; called by every
     * handler and at the end of setData.
     */
    private void updateAfterSelect() {
        boolean addEnabled = availableList.getSelectedIndices().length > 0;
        // True once the sort has an entry, so any field added now would form a multi-field sort.
        boolean multiSort = sortedList.getModel().getSize() > 0;

        Object[] selected = availableList.getSelectedValues();

        // Adding is refused when the sort already has an entry and either the selected field or
        // the current first sort field is calculated. Example: sort [calculated C] with plain
        // field P selected disables both add buttons and shows the error, while an empty sort with
        // C selected allows it. The break keeps a later harmless field from re-enabling the
        // buttons. These states change only inside the loop, so an empty selection leaves them as
        // they were.
        for (Object o : selected) {
            if (multiSort && (DFFields.isCalculated((DFField) o)
                              || DFFields.isCalculated(((SortHolder) sortedList.getModel().getElementAt(0)).field))) {
                addAscButton.setEnabled(false);
                addDescButton.setEnabled(false);
                errorLabel.setText(NbBundle.getMessage(DefaultSortPropertyCustomiser.class, "LBL_CTFMultipleSortError"));
                break;
            } else {
                addAscButton.setEnabled(addEnabled);
                addDescButton.setEnabled(addEnabled);
                errorLabel.setText("");
            }
        }

        int sortedCount = sortedList.getSelectedIndices().length;
        // Direction editing and moving act on exactly one selected sort entry.
        boolean enabled = sortedCount == 1;

        ascRB.setEnabled(enabled);
        descRB.setEnabled(enabled);

        // Selecting a radio button fires ascRB's item listener, which writes the shown direction
        // back to the selected holder, so the value is unchanged. Selecting descRB deselects ascRB
        // through the button group, which fires that listener with false.
        if (enabled) {
            SortHolder sort = (SortHolder) sortedList.getSelectedValue();
            if (sort.ascending) {
                ascRB.setSelected(true);
            } else {
                descRB.setSelected(true);
            }
        }

        removeButton.setEnabled(sortedCount > 0);
        // Down needs the selection above the last row and up needs it below row 0; for example,
        // with 3 entries and row 2 selected, only up is enabled.
        moveDownButton.setEnabled(enabled && sortedList.getSelectedIndex() < sortedList.getModel().getSize() - 1);
        moveUpButton.setEnabled(enabled && sortedList.getSelectedIndex() > 0);
        removeAllButton.setEnabled(sortedList.getModel().getSize() > 0);
    }

    /**
     * @return the selected sort
     */
    public SortDirective getData() {

        // Unlike getValue, an empty sort reaches SortDirective.create as zero-length arrays
        // instead of returning EMPTY.
        int size = sortedFieldsModel.getSize();

        DFField[] fields = new DFField[size];
        boolean[] ascendings = new boolean[size];
        for (int i = 0; i < size; i++) {
            SortHolder sortHolder = (SortHolder) sortedFieldsModel.getElementAt(i);
            fields[i] = sortHolder.field;
            ascendings[i] = sortHolder.ascending;
        }
        return SortDirective.create(fields, ascendings);
    }

    /**
     * Mutable pair of a field and its direction; the radio handler changes ascending in place. It
     * does not override equals, so list lookups match a holder only by identity.
     */
    private static final class SortHolder {
        private DFField field;
        private boolean ascending;

        private SortHolder(DFField field, boolean ascending) {
            this.field = field;
            this.ascending = ascending;
        }
    }

    /**
     * Appends each selected field, in the order getSelectedValues returns them, to the end of the
     * sort with the given direction and removes it from the available list. The selection is
     * copied into an array first, so removing from the model does not disturb the loop.
     */
    private void addToSort(boolean ascending) {
        Object[] selected = availableList.getSelectedValues();

        for (Object o : selected) {
            SortHolder h = new SortHolder((DFField) o, ascending);
            availableFieldsModel.removeElement(o);
            sortedFieldsModel.addElement(h);
        }
    }

    private void removeFromSort(SortHolder h) {
        // The holder leaves the sort before the insert position is computed, so it is not counted
        // as still sorted.
        sortedFieldsModel.removeElement(h);
        int index = determineCorrectIndex(h);

        // The index is -1 only for a field missing from allSortableFields; such a field is
        // appended at the end.
        if (index > -1) {
            availableFieldsModel.add(index, h.field);
        } else {
            availableFieldsModel.addElement(h.field);
        }
    }

    /**
     * Maps a field's position in allSortableFields to its position in the available list by
     * subtracting one for each earlier field still in the sort. Example: allSortableFields
     * [A,B,C,D] and the sort holds A and C; removing D gives origIndex 3, minus 2 for A and C, so
     * 1, and the available list [B] becomes [B,D]. A field absent from the list gives -1, and the
     * loop does not run.
     */
    private int determineCorrectIndex(SortHolder h) {

        int origIndex = allSortableFields.indexOf(h.field);
        int actIndex = origIndex;

        for (int i = 0; i < origIndex; i++) {
            DFField field = allSortableFields.get(i);
            if (sortsContainsField(field)) {
                actIndex--;
            }
        }

        return actIndex;

    }

    /**
     * Linear scan comparing fields with equals; determineCorrectIndex calls it once per earlier
     * field, so each reinsertion costs roughly the product of both list sizes.
     */
    private boolean sortsContainsField(DFField field) {
        for (Object sortHolder : Collections.list(sortedFieldsModel.elements())) {
            if (field.equals(((SortHolder) sortHolder).field)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Swaps two entries of the sorted model, then selects index2 so the moved entry stays
     * selected. Both indexes must lie inside the model; the move buttons are enabled only when
     * they do.
     */
    private void switchElements(int index1, int index2) {
        Object tmp = sortedFieldsModel.getElementAt(index1);
        sortedFieldsModel.setElementAt(sortedFieldsModel.getElementAt(index2), index1);
        sortedFieldsModel.setElementAt(tmp, index2);
        // Changing the selection fires sortedListValueChanged, so updateAfterSelect runs here as
        // well as in the calling handler.
        sortedList.setSelectedIndex(index2);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        jScrollPane1 = new JScrollPane();
        availableList = new JList<>();
        addAscButton = new JButton();
        addDescButton = new JButton();
        removeButton = new JButton();
        removeAllButton = new JButton();
        jScrollPane2 = new JScrollPane();
        sortedList = new JList<>();
        moveUpButton = new JButton();
        moveDownButton = new JButton();
        errorLabel = new JLabel();
        radioButtonsPanel = new JPanel();
        ascRB = new JRadioButton();
        descRB = new JRadioButton();
        sortsL = new JLabel();
        sortsL1 = new JLabel();

        availableList.setToolTipText(NbBundle.getMessage(DefaultSortPropertyCustomiser.class, "DefaultSortPropertyCustomiser.availableList.toolTipText_1")); // NOI18N
        availableList.setAutoscrolls(false);
        // Selection changes in either list go through updateAfterSelect to refresh the button
        // states.
        availableList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent evt) {
                availableListValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(availableList);

        Mnemonics.setLocalizedText(addAscButton, NbBundle.getMessage(DefaultSortPropertyCustomiser.class, "DefaultSortPropertyCustomiser.addAscButton.text")); // NOI18N
        addAscButton.setToolTipText(NbBundle.getMessage(DefaultSortPropertyCustomiser.class, "DefaultSortPropertyCustomiser.addAscButton.toolTipText")); // NOI18N
        addAscButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                addAscButtonActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(addDescButton, NbBundle.getMessage(DefaultSortPropertyCustomiser.class, "DefaultSortPropertyCustomiser.addDescButton.text")); // NOI18N
        addDescButton.setToolTipText(NbBundle.getMessage(DefaultSortPropertyCustomiser.class, "DefaultSortPropertyCustomiser.addDescButton.toolTipText")); // NOI18N
        addDescButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                addDescButtonActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(removeButton, NbBundle.getMessage(DefaultSortPropertyCustomiser.class, "DefaultSortPropertyCustomiser.removeButton.text")); // NOI18N
        removeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                removeButtonActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(removeAllButton, NbBundle.getMessage(DefaultSortPropertyCustomiser.class, "DefaultSortPropertyCustomiser.removeAllButton.text")); // NOI18N
        removeAllButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                removeAllButtonActionPerformed(evt);
            }
        });

        sortedList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent evt) {
                sortedListValueChanged(evt);
            }
        });
        jScrollPane2.setViewportView(sortedList);

        Mnemonics.setLocalizedText(moveUpButton, NbBundle.getMessage(DefaultSortPropertyCustomiser.class, "DefaultSortPropertyCustomiser.moveUpButton.text")); // NOI18N
        moveUpButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                moveUpButtonActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(moveDownButton, NbBundle.getMessage(DefaultSortPropertyCustomiser.class, "DefaultSortPropertyCustomiser.moveDownButton.text")); // NOI18N
        moveDownButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                moveDownButtonActionPerformed(evt);
            }
        });

        // Red text for the calculated-field message set by updateAfterSelect.
        errorLabel.setForeground(new Color(255, 0, 0));
        Mnemonics.setLocalizedText(errorLabel, NbBundle.getMessage(DefaultSortPropertyCustomiser.class, "DefaultSortPropertyCustomiser.errorLabel.text")); // NOI18N

        // The button group keeps ascRB and descRB mutually exclusive.
        buttonGroup1.add(ascRB);
        Mnemonics.setLocalizedText(ascRB, NbBundle.getMessage(DefaultSortPropertyCustomiser.class, "DefaultSortPropertyCustomiser.ascRB.text")); // NOI18N
        // Both radio buttons start disabled until exactly one sort entry is selected.
        ascRB.setEnabled(false);
        // Only ascRB has a listener; choosing descRB reaches the handler as ascRB becoming
        // deselected.
        ascRB.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                ascRBItemStateChanged(evt);
            }
        });

        buttonGroup1.add(descRB);
        Mnemonics.setLocalizedText(descRB, NbBundle.getMessage(DefaultSortPropertyCustomiser.class, "DefaultSortPropertyCustomiser.descRB.text")); // NOI18N
        descRB.setEnabled(false);

        GroupLayout radioButtonsPanelLayout = new GroupLayout(radioButtonsPanel);
        radioButtonsPanel.setLayout(radioButtonsPanelLayout);
        radioButtonsPanelLayout.setHorizontalGroup(
            radioButtonsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(radioButtonsPanelLayout.createSequentialGroup()
                    .addGroup(radioButtonsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(ascRB)
                        .addComponent(descRB))
                    .addGap(0, 12, Short.MAX_VALUE)
                )
        );
        radioButtonsPanelLayout.setVerticalGroup(
            radioButtonsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(radioButtonsPanelLayout.createSequentialGroup()
                    .addGap(15, 15, 15)
                    .addComponent(ascRB)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(descRB)
                    .addGap(0, 16, Short.MAX_VALUE))
        );

        sortsL.setHorizontalAlignment(SwingConstants.LEFT);
        Mnemonics.setLocalizedText(sortsL, NbBundle.getMessage(DefaultSortPropertyCustomiser.class, "DefaultSortPropertyCustomiser.sortsL.text")); // NOI18N

        sortsL1.setHorizontalAlignment(SwingConstants.LEFT);
        Mnemonics.setLocalizedText(sortsL1, NbBundle.getMessage(DefaultSortPropertyCustomiser.class, "DefaultSortPropertyCustomiser.sortsL1.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Horizontally: the available list with the add and remove button column, then the sorted
        // list, then the radio panel with the move buttons; the error label spans the full width
        // beneath.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(errorLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addGroup(layout.createSequentialGroup()
                                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 204, Short.MAX_VALUE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addComponent(removeButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(removeAllButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(addAscButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(addDescButton, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)))
                                .addGroup(layout.createSequentialGroup()
                                    .addComponent(sortsL1)
                                    .addGap(0, 0, Short.MAX_VALUE)))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(sortsL)
                                .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 185, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(radioButtonsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(moveUpButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(moveDownButton, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE))))
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addGap(134, 134, 134)
                            .addComponent(removeButton))
                        .addGroup(layout.createSequentialGroup()
                            .addContainerGap()
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                    .addComponent(radioButtonsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(moveUpButton)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(moveDownButton))
                                .addGroup(layout.createSequentialGroup()
                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(sortsL1, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(sortsL, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE))
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addGroup(layout.createSequentialGroup()
                                            .addComponent(addAscButton)
                                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                            .addComponent(addDescButton)
                                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .addComponent(removeAllButton))
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                            .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 274, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 274, GroupLayout.PREFERRED_SIZE)))))))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 12, Short.MAX_VALUE)
                    .addComponent(errorLabel, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void addAscButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addAscButtonActionPerformed
        // Both models have changed, so the enabled states are recomputed.
        addToSort(true);
        updateAfterSelect();
    }//GEN-LAST:event_addAscButtonActionPerformed

    private void addDescButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addDescButtonActionPerformed
        addToSort(false);
        updateAfterSelect();
    }//GEN-LAST:event_addDescButtonActionPerformed

    private void removeButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_removeButtonActionPerformed
        // Each holder is reinserted at the position computed from the holders still left in the
        // sort; the selection array is taken before any removal.
        for (Object o : sortedList.getSelectedValues()) {
            removeFromSort((SortHolder) o);
        }
        updateAfterSelect();
    }//GEN-LAST:event_removeButtonActionPerformed

    private void removeAllButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_removeAllButtonActionPerformed
        // Always removes the head entry, so each removal still sees the rest of the sort; the
        // available list ends up back in allSortableFields order.
        while (sortedFieldsModel.getSize() > 0) {
            removeFromSort((SortHolder) sortedFieldsModel.getElementAt(0));
        }
        updateAfterSelect();
    }//GEN-LAST:event_removeAllButtonActionPerformed

    private void moveUpButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_moveUpButtonActionPerformed
        // The button is enabled only for a single selection below row 0, so index - 1 is a valid
        // row.
        int index = sortedList.getSelectedIndex();
        switchElements(index, index - 1);
        updateAfterSelect();
    }//GEN-LAST:event_moveUpButtonActionPerformed

    private void moveDownButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_moveDownButtonActionPerformed
        // The button is enabled only for a single selection above the last row, so index + 1 is a
        // valid row.
        int index = sortedList.getSelectedIndex();
        switchElements(index, index + 1);
        updateAfterSelect();
    }//GEN-LAST:event_moveDownButtonActionPerformed

    private void sortedListValueChanged(ListSelectionEvent evt) {//GEN-FIRST:event_sortedListValueChanged
        updateAfterSelect();
    }//GEN-LAST:event_sortedListValueChanged

    private void availableListValueChanged(ListSelectionEvent evt) {//GEN-FIRST:event_availableListValueChanged
        updateAfterSelect();
    }//GEN-LAST:event_availableListValueChanged

    private void ascRBItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_ascRBItemStateChanged
        // The radio buttons are enabled only for one selected entry, so this normally updates a
        // single holder.
        boolean newStatus = ascRB.isSelected();
        for (Object o : sortedList.getSelectedValues()) {
            ((SortHolder) o).ascending = newStatus;
        }
        // The holder changed in place without any model event, so a repaint is needed to refresh
        // the ASC or DESC suffix.
        sortedList.repaint();
    }//GEN-LAST:event_ascRBItemStateChanged
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton addAscButton;
    private JButton addDescButton;
    private JRadioButton ascRB;
    /**
     * Displays the DFField entries of availableFieldsModel.
     */
    private JList availableList;
    /**
     * Groups ascRB and descRB.
     */
    private ButtonGroup buttonGroup1;
    private JRadioButton descRB;
    /**
     * Shows the calculated-field error text or an empty string.
     */
    private JLabel errorLabel;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JButton moveDownButton;
    private JButton moveUpButton;
    private JPanel radioButtonsPanel;
    private JButton removeAllButton;
    private JButton removeButton;
    /**
     * Displays the SortHolder entries of sortedFieldsModel; a holder's row is its sort priority.
     */
    private JList sortedList;
    private JLabel sortsL;
    private JLabel sortsL1;
    // End of variables declaration//GEN-END:variables
}

/*
 * A Swing editor for one field-operator-value query condition. The user picks an operator and then
 * either ticks entries in a pick list or types into one or two text fields. Edits lead to
 * queryUpdated, and buildQueryTerm turns the operator, the case-insensitive flag and the chosen
 * values into an expression. selectedValues holds the raw chosen values apart from the list rows,
 * so choices survive when the narrow field refilters the list. initQueryTerm does the reverse: it
 * loads an existing expression inside setUpdating(true), so the handlers that test isUpdating stay
 * quiet while the inputs are restored.
 */
package com.beldetia.df.ui.query.impl;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;
import com.im.commons.ui.beans.DocumentAdapter;
import com.im.df.api.capabilities.DFFieldPickListCapability;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFFields;
import com.im.df.api.dml.DFOperator;
import com.im.df.api.dml.DFTerm;
import com.im.df.api.dml.DFTermExpression;
import com.im.df.api.dml.DFTermField;
import com.im.df.api.dml.DFTermValue;
import com.im.df.api.dml.DFTermsFactory;
import com.im.df.api.dml.Operators;
import com.im.df.api.dml.TermErrors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.openide.util.NbBundle;

/**
 * Two panels share mainPanel. The pick list serves IN_LIST, NOT_IN_LIST, EQUALS and NOT_EQUALS,
 * and the text panel serves every other operator; the combo handler and initQueryTerm switch
 * between them with showList and showTextField.
 */
final class DistinctValuesQueryWidget extends AbstractFieldOperatorValueQueryWidget {

    /**
     * The full, unfiltered item list from the last setValues call. It starts as an empty immutable
     * list, so filtering before any load yields no rows.
     */
    private List<DFFieldPickListCapability.Item> values = ImmutableList.of();
    /**
     * The raw values the user has chosen. It is handed to the list's selection model in the
     * constructor, and getValues reads it, so this set, not the JList selection, decides what goes
     * into the built term.
     */
    private final Set<Object> selectedValues = Sets.newHashSet();
    private JLabel andL;
    private JCheckBox caseInsensitiveOptionCheckBox;
    private JLabel filterLabel;
    private JLabel loadingLabel;
    private JPanel mainPanel;
    private JTextField narrowTextField;
    private JComboBox operatorsCombo;
    private JPanel pickListPanel;
    private JScrollPane scrollPane;
    private JTextField textField1;
    private JTextField textField2;
    private JPanel textFieldPanel;
    private JList valuesList;

    public DistinctValuesQueryWidget(DFDataTree dataTree) {
        super(dataTree);
        initComponents();
        // Re-dispatches focus loss from either text field to the widget itself, so focus listeners
        // on the widget also see the user leaving a field.
        FocusAdapter focusAdapter = new java.awt.event.FocusAdapter() {
            @Override
            public void focusLost(java.awt.event.FocusEvent e) {
                DistinctValuesQueryWidget.this.dispatchEvent(e);
            }
        };
        textField1.addFocusListener(focusAdapter);
        textField2.addFocusListener(focusAdapter);
        valuesList.setCellRenderer(new CheckListRenderer(true));
        // The custom selection model gets the same selectedValues set, which ties list selection
        // to the values later used by getValues.
        valuesList.setSelectionModel(new RadioCheckBoxListSelectionModel(valuesList, selectedValues));
        // Any change in the selection model triggers queryUpdated with no isUpdating or adjusting
        // check. This is separate from the guarded listener added in initComponents.
        valuesList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                queryUpdated();
            }
        });
        // One DocL instance serves both text fields, so typing in either one rebuilds the query.
        DocL l = new DocL();
        textField1.getDocument().addDocumentListener(l);
        textField2.getDocument().addDocumentListener(l);
        valuesList.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Enter or Escape in the list ends editing and hides the whole widget.
                if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    stopEditing();
                    setVisible(false);
                }
            }
        });
        // Every edit of the narrow field rebuilds the list rows from the full values list.
        narrowTextField.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            public void change(DocumentEvent e) {
                updateListValues(narrowTextField.getText());
            }
        });
        // The loading message stays visible until setValues clears it.
        loadingLabel.setText(NbBundle.getMessage(DistinctValuesQueryWidget.class,
                "DistinctValuesQueryWidget.filterLabel.loading"));
    }

    /**
     * Loads the pick-list items inside setUpdating, so guarded handlers skip the row replacement.
     * It neither applies the current narrow filter nor re-marks rows from selectedValues.
     */
    void setValues(List<DFFieldPickListCapability.Item> values) {
        setUpdating(true);
        try {
            this.values = values;
            valuesList.setListData(CheckListItem.getCheckBoxListItems(values));
        } finally {
            // Runs in finally, so the updating flag is reset and the loading text cleared even if
            // setting the list data throws.
            setUpdating(false);
            loadingLabel.setText("");
        }
    }

    /**
     * Filters an immutable copy of values and replaces the rows with the result. It then sets the
     * selected flag on each new row whose value is in selectedValues. For example, if
     * selectedValues holds b and the filter keeps b and c, only row b comes back ticked.
     */
    private void updateListValues(String filter) {
        ImmutableList<DFFieldPickListCapability.Item> filetred = DFFieldPickListCapability.filter(ImmutableList.copyOf(values), filter);
        valuesList.setListData(CheckListItem.getCheckBoxListItems(filetred));
        for (int i = 0; i < valuesList.getModel().getSize(); i++) {
            CheckListItem item = (CheckListItem) valuesList.getModel().getElementAt(i);
            // Only the item's own flag is set here, not the JList selection, because each
            // setListData call creates fresh CheckListItem objects.
            if (selectedValues.contains(item.getValue())) {
                item.setSelected(true);
            }
        }
    }

    protected void handleErrors(TermErrors errors) {
    }

    @Override
    protected JComboBox getOperatorsCombo() {
        return operatorsCombo;
    }

    /**
     * Builds the value array for the given operator. For the four list operators, values come from
     * selectedValues. For example, with selectedValues {x, y}, IN_LIST returns both and EQUALS
     * returns one of them. BETWEEN returns the two field texts, NULL, NOT_NULL and VOID return
     * none, and every other operator, ERROR and IGNORE included, returns the first field's text.
     */
    private Object[] getValues(DFOperator op) {
        Object[] vals;
        if (op == Operators.IN_LIST
                || op == Operators.NOT_IN_LIST
                || op == Operators.EQUALS
                || op == Operators.NOT_EQUALS) {
            // The HashSet gives no order, so the array order is arbitrary.
            vals = selectedValues.toArray();
            if (vals.length == 0) {
                return vals;
            }
            // A lone null selection counts as nothing chosen. A null among several values is kept.
            if (vals.length == 1 && vals[0] == null) {
                return new Object[]{};
            }
            if (op == Operators.EQUALS || op == Operators.NOT_EQUALS) {
                if (vals.length == 1) {
                    return vals;
                }
                // With several values, EQUALS and NOT_EQUALS keep only element 0, which is
                // whichever value the hash set yields first.
                return new Object[]{vals[0]};
            }
        } else if (op == Operators.BETWEEN) {
            vals = new Object[]{textField1.getText(), textField2.getText()};
        } else if (op == Operators.NULL || op == Operators.NOT_NULL || op == Operators.VOID) {
            vals = new Object[]{};
        } else {
            vals = new Object[]{textField1.getText()};
        }
        return vals;
    }

    /**
     * Replaces the contents of selectedValues with the given values. List rows whose value is in
     * the set are then selected; null rows are skipped.
     */
    private void updateSelectedValues(DFTermValue[] values) {
        // Clears both the list selection and the value set before refilling them, so nothing from
        // the previous term stays chosen.
        valuesList.clearSelection();
        selectedValues.clear();
        for (DFTermValue value : values) {
            selectedValues.add(value.getValue());
        }

        ListModel model = valuesList.getModel();
        for (int i = 0; i < model.getSize(); i++) {
            CheckListItem o = (CheckListItem) model.getElementAt(i);
            if (o != null && selectedValues.contains(o.getValue())) {
                // Selects the matching rows one at a time. Rows the current filter has hidden stay
                // in selectedValues even though no row is selected for them.
                valuesList.addSelectionInterval(i, i);
            }
        }
    }

    /**
     * Restores the editor from an expression whose operand 0 must be a DFTermField; any other term
     * type makes the cast throw. The values are operands 1 and up. The panel, the operator UI and
     * the inputs are set according to the operator.
     */
    protected void initQueryTerm(DFTermExpression term) {
        setUpdating(true);
        try {
            List<DFTerm> operands = term.getOperands();
            DFTermField fieldTerm = (DFTermField) operands.get(0);
            setField(fieldTerm.getField());

            // The case-insensitive checkbox is shown, and its state restored, only for text
            // fields. For other fields it is hidden but keeps its previous state.
            if (DFFields.isText(fieldTerm.getField())) {
                boolean caseInsensitive = Operators.isCaseInsensitive(term.getOptions());
                caseInsensitiveOptionCheckBox.setSelected(caseInsensitive);
                caseInsensitiveOptionCheckBox.setVisible(true);
            } else {
                caseInsensitiveOptionCheckBox.setVisible(false);
            }

            DFOperator op = term.getOperator();
            if (op == Operators.EQUALS
                    || op == Operators.NOT_EQUALS
                    || op == Operators.IN_LIST
                    || op == Operators.NOT_IN_LIST) {
                showList(op);
                updateOperatorUI(op);

                // List operators restore the selection from operands 1 and up through
                // updateValuesUI.
                updateValuesUI(operands);

            } else if (op == Operators.BETWEEN) {
                showTextField(op);
                updateOperatorUI(op);
                if (operands.size() > 1) {
                    DFTermValue value1 = (DFTermValue) operands.get(1);
                    // toString is called on each stored value, so a BETWEEN operand must hold a
                    // non-null value. A missing operand blanks its field instead.
                    textField1.setText(value1.getValue().toString());
                    if (operands.size() > 2) {
                        DFTermValue value2 = (DFTermValue) operands.get(2);
                        textField2.setText(value2.getValue().toString());
                    } else {
                        textField2.setText("");
                    }
                } else {
                    textField1.setText("");
                    textField2.setText("");
                }
            } else if (op == Operators.ERROR) {
                // For ERROR only the operator UI changes. The current panel and inputs are left as
                // they were.
                updateOperatorUI(op);
            } else {
                showTextField(op);
                updateOperatorUI(op);
                if (operands.size() > 1) {
                    DFTermValue value1 = (DFTermValue) operands.get(1);
                    textField1.setText(value1.getValue().toString());
                } else {
                    textField1.setText("");
                }
            }
        } finally {
            // The finally block resets the flag and recomputes validity even if a cast or toString
            // call throws above.
            setUpdating(false);
            updateValid();
        }
    }

    /**
     * The option map always carries the checkbox state, even when the field is not text and the
     * box is hidden. For example, EQUALS with selectedValues {42} produces a term with operator
     * EQUALS, the field, the option and the single value 42.
     */
    public void buildQueryTerm() {
        DFOperator op = getOperator();
        DFField field = getField();
        Map<String, Object> opts = new HashMap<>();
        opts.put("query.option.caseInsensitiveSearch", caseInsensitiveOptionCheckBox.isSelected());
        Object[] vals = getValues(op);
        setTerm(DFTermsFactory.createFieldOperatorValueExpr(op, field, opts, vals));
    }

    /**
     * Operand 0 is the field, so operands of [field, v1, v2] give a two-element array {v1, v2}.
     * With fewer than two operands, only the list selection is cleared; whether selectedValues
     * changes then depends on the selection model it was handed.
     */
    private void updateValuesUI(List<DFTerm> operands) {
        if (operands.size() < 2) {
            valuesList.clearSelection();
        } else {
            DFTermValue[] vals = new DFTermValue[operands.size() - 1];
            for (int i = 1; i < operands.size(); i++) {
                vals[i - 1] = (DFTermValue) operands.get(i);
            }
            updateSelectedValues(vals);
        }
    }

    /**
     * Sets rendering and selection mode for the operator, then makes the pick list the visible
     * panel. Switching to EQUALS or NOT_EQUALS with several rows selected keeps only the first
     * one, scrolled into view.
     */
    private void showList(DFOperator op) {
        if (op == Operators.EQUALS || op == Operators.NOT_EQUALS) {
            ((CheckListRenderer) valuesList.getCellRenderer()).setRadio();
            Object[] selection = valuesList.getSelectedValues();
            valuesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            if (selection.length > 1) {
                valuesList.clearSelection();
                valuesList.setSelectedValue(selection[0], true);
            }
        } else {
            ((CheckListRenderer) valuesList.getCellRenderer()).setCheckBox();
            valuesList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        }

        // isShowing is also false while the widget itself is not on screen; the panel is then
        // re-added. The add without a constraint lands in BorderLayout's centre.
        if (!pickListPanel.isShowing()) {
            mainPanel.removeAll();
            mainPanel.add(pickListPanel);
            invalidate();
        }
    }

    /**
     * Swaps in the text panel when needed and shows the inputs for the operator: both fields and
     * the label for BETWEEN, none for NULL, NOT_NULL and VOID, and only the first field for the
     * rest.
     */
    private void showTextField(DFOperator op) {
        if (!textFieldPanel.isShowing()) {
            mainPanel.removeAll();
            mainPanel.add(textFieldPanel);
        }
        if (op == Operators.BETWEEN) {
            textField1.setVisible(true);
            andL.setVisible(true);
            textField2.setVisible(true);
        } else if (op == Operators.NULL || op == Operators.NOT_NULL || op == Operators.VOID) {
            textField1.setVisible(false);
            andL.setVisible(false);
            textField2.setVisible(false);
        } else {
            textField1.setVisible(true);
            andL.setVisible(false);
            textField2.setVisible(false);
        }
        // Invalidating and then validating mainPanel makes the layout take up the visibility
        // changes at once.
        invalidate();
        mainPanel.validate();
    }

    /**
     * Builds the component tree with GroupLayout. mainPanel starts with the pick list in its
     * centre, and the operator combo, checkbox and loading label sit in a column to its left.
     */
    private void initComponents() {

        textFieldPanel = new JPanel();
        textField1 = new JTextField();
        andL = new JLabel();
        textField2 = new JTextField();
        operatorsCombo = new JComboBox<>();
        caseInsensitiveOptionCheckBox = new JCheckBox();
        mainPanel = new JPanel();
        pickListPanel = new JPanel();
        narrowTextField = new JTextField();
        scrollPane = new JScrollPane();
        valuesList = new JList<>();
        filterLabel = new JLabel();
        loadingLabel = new JLabel();

        textFieldPanel.setBackground(new Color(255, 255, 255));

        // The text fields start with bundle-supplied text, which initQueryTerm later overwrites.
        textField1.setText(NbBundle.getMessage(DistinctValuesQueryWidget.class, "DistinctValuesQueryWidget.textField1.text")); // NOI18N

        andL.setText(NbBundle.getMessage(DistinctValuesQueryWidget.class, "DistinctValuesQueryWidget.andL.text")); // NOI18N

        textField2.setText(NbBundle.getMessage(DistinctValuesQueryWidget.class, "DistinctValuesQueryWidget.textField2.text")); // NOI18N

        GroupLayout textFieldPanelLayout = new GroupLayout(textFieldPanel);
        textFieldPanel.setLayout(textFieldPanelLayout);
        textFieldPanelLayout.setHorizontalGroup(
            textFieldPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(textField1, GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE)
            .addComponent(textField2, GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE)
            .addGroup(textFieldPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(andL, GroupLayout.PREFERRED_SIZE, 80, Short.MAX_VALUE)
                .addContainerGap())
        );
        textFieldPanelLayout.setVerticalGroup(
            textFieldPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(textFieldPanelLayout.createSequentialGroup()
                .addComponent(textField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(andL)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(textField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        setBackground(new Color(255, 255, 255));
        setFocusCycleRoot(true);
        setPreferredSize(new Dimension(200, 175));

        // The combo font drops bold and is two points smaller than the default; the values list
        // gets the same treatment.
        operatorsCombo.setFont(operatorsCombo.getFont().deriveFont(operatorsCombo.getFont().getStyle() & ~Font.BOLD, operatorsCombo.getFont().getSize()-2));
        operatorsCombo.setMaximumRowCount(20);
        operatorsCombo.setMinimumSize(new Dimension(36, 22));
        operatorsCombo.setPreferredSize(new Dimension(100, 22));
        operatorsCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                operatorsComboActionPerformed(evt);
            }
        });

        caseInsensitiveOptionCheckBox.setBackground(Color.white);
        caseInsensitiveOptionCheckBox.setText(NbBundle.getMessage(DistinctValuesQueryWidget.class, "StandardQueryWidget.caseInsensitiveOptionCheckBox.label")); // NOI18N
        caseInsensitiveOptionCheckBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                caseInsensitiveOptionCheckBoxItemStateChanged(evt);
            }
        });

        mainPanel.setBackground(Color.white);
        mainPanel.setLayout(new BorderLayout());

        pickListPanel.setBackground(Color.white);

        narrowTextField.setFont(new Font("DejaVu Sans", 0, 10)); // NOI18N
        narrowTextField.setMinimumSize(new Dimension(10, 22));
        narrowTextField.setPreferredSize(new Dimension(10, 22));

        scrollPane.setFont(new Font("Dialog", 0, 10)); // NOI18N
        scrollPane.setPreferredSize(new Dimension(80, 60));

        valuesList.setFont(valuesList.getFont().deriveFont(valuesList.getFont().getStyle() & ~Font.BOLD, valuesList.getFont().getSize()-2));
        valuesList.setModel(new DefaultListModel<>());
        // JList forwards events from whatever selection model is installed, so this listener keeps
        // working after the constructor replaces the model.
        valuesList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent evt) {
                valuesListValueChanged(evt);
            }
        });
        scrollPane.setViewportView(valuesList);

        filterLabel.setBackground(Color.white);
        filterLabel.setLabelFor(narrowTextField);
        filterLabel.setText(NbBundle.getMessage(DistinctValuesQueryWidget.class, "DistinctValuesQueryWidget.filterLabel.text")); // NOI18N
        filterLabel.setMaximumSize(new Dimension(35, 22));
        filterLabel.setMinimumSize(new Dimension(35, 22));
        filterLabel.setPreferredSize(new Dimension(35, 22));

        GroupLayout pickListPanelLayout = new GroupLayout(pickListPanel);
        pickListPanel.setLayout(pickListPanelLayout);
        pickListPanelLayout.setHorizontalGroup(
            pickListPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pickListPanelLayout.createSequentialGroup()
                .addComponent(filterLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(narrowTextField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
        );
        pickListPanelLayout.setVerticalGroup(
            pickListPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pickListPanelLayout.createSequentialGroup()
                .addGroup(pickListPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(narrowTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(filterLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0)
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 152, Short.MAX_VALUE))
        );

        // Explicitly placed in CENTER; later swaps in showList and showTextField rely on
        // BorderLayout's default constraint.
        mainPanel.add(pickListPanel, BorderLayout.CENTER);

        loadingLabel.setBackground(Color.white);
        loadingLabel.setForeground(Color.red);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                        .addComponent(caseInsensitiveOptionCheckBox, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(operatorsCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(loadingLabel)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(operatorsCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(caseInsensitiveOptionCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(loadingLabel)
                .addContainerGap())
            .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
    }

    /**
     * Reacts only to user choices, not to programmatic changes made while updating. It switches
     * panels for the new operator and then rebuilds the query.
     */
    private void operatorsComboActionPerformed(ActionEvent evt) {
        if (!isUpdating()) {
            DFOperator op = (DFOperator) getOperatorsCombo().getSelectedItem();
            if (op == Operators.IN_LIST
                    || op == Operators.NOT_IN_LIST
                    || op == Operators.EQUALS
                    || op == Operators.NOT_EQUALS) {
                showList(op);
            } else {
                // Every non-list operator, including NULL and ERROR, gets the text panel;
                // showTextField decides which fields show.
                showTextField(op);
            }
            repaint();
            queryUpdated();
        }
    }

    /**
     * Ignores intermediate drag events and programmatic updates. If the operator is still IGNORE,
     * picking a value first switches to the default operator, so the selection takes effect in the
     * query.
     */
    private void valuesListValueChanged(ListSelectionEvent evt) {
        if (!evt.getValueIsAdjusting() && !isUpdating()) {
            if (getOperatorsCombo().getSelectedItem() == Operators.IGNORE) {
                selectDefaultOperator();
            }
            queryUpdated();
        }
    }

    /**
     * Toggling the case-insensitive box rebuilds the query, since the flag goes into the term's
     * options.
     */
    private void caseInsensitiveOptionCheckBoxItemStateChanged(ItemEvent evt) {
        if (!isUpdating()) {
            queryUpdated();
        }
    }

    /**
     * Routes insert, remove and attribute-change events alike to queryUpdated. Unlike the combo
     * and checkbox handlers, it does not check isUpdating itself, so setText calls in
     * initQueryTerm also reach queryUpdated.
     */
    private final class DocL implements DocumentListener {

        @Override
        public void insertUpdate(DocumentEvent e) {
            update(e);
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            update(e);
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            update(e);
        }

        void update(DocumentEvent e) {
            queryUpdated();
        }
    }
}

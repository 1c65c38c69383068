/*
 * A Swing widget that edits one field-operator-value query condition. It shows an operators combo
 * box at the top left, a value editor area to the right, and a case-insensitive checkbox that
 * appears only for text fields. initQueryTerm loads an existing expression into the controls while
 * the updating flag is set, choosing an EditorProvider from the field type and operator. Changes
 * to the combo or checkbox call queryUpdated, and buildQueryTerm reads the operator, the editor
 * values and the checkbox state back into a new term. handleErrors colours the editor components
 * from the term's reported errors.
 */
package com.beldetia.df.ui.query.impl;

import com.beldetia.df.ui.impl.CustomFocusTraversalPolicy;
import com.google.common.collect.Maps;
import com.im.df.api.capabilities.DBFieldCapability;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFFields;
import com.im.df.api.dml.DFOperator;
import com.im.df.api.dml.DFTerm;
import com.im.df.api.dml.DFTermExpression;
import com.im.df.api.dml.DFTermExpressions;
import com.im.df.api.dml.DFTermValue;
import com.im.df.api.dml.DFTermsFactory;
import com.im.df.api.dml.Operators;
import com.im.df.api.dml.TermErrors;
import com.im.df.api.util.DIFUtilities;
import com.im.df.impl.db.dao.DifDaoUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Query widget for general purposes.
 * Provides editing of operator(s) and value(s) for a specific {@link DFField field}.
 */
class StandardQueryWidget extends AbstractFieldOperatorValueQueryWidget {
    
    /**
     * Places optionsPanel in column 0, row 1, directly under the operators combo, anchored
     * top-left. It is used both when the layout is first built and whenever initFieldPanels adds
     * the panel back.
     */
    private static final GridBagConstraints OPTS_PANEL_GRDBCK_CONSTRAINTS = new GridBagConstraints();
    static {
        OPTS_PANEL_GRDBCK_CONSTRAINTS.gridx = 0;
        OPTS_PANEL_GRDBCK_CONSTRAINTS.gridy = 1;
        OPTS_PANEL_GRDBCK_CONSTRAINTS.anchor = GridBagConstraints.NORTHWEST;
    }
    
    protected JPanel editorPanel;
    protected JPanel helpPanel;
    protected JLabel helpLabel;
    protected JPanel centerPanel;
    private javax.swing.JComboBox operatorsCombo;
    private javax.swing.JLabel separatorLbl;
    protected javax.swing.JPanel optionsPanel;
    private javax.swing.JCheckBox caseInsensitiveOptionCheckBox;    

    /**
     * Supplies up to two value editors and their values as strings. Component 2 is laid out only
     * for BETWEEN and LAST, but it is always placed in the focus order.
     */
    interface EditorProvider{
        
        JComponent getComponent1();
        JComponent getComponent2();
        
        String getValue1();
        String getValue2();
        
        void setValue1(Object value1);
        void setValue2(Object value2);
        
        void highlightComponent1(Color color);
        void highlightComponent2(Color color);
        
        void stopEditing();
    }
    
    /**
     * The editor currently in use, chosen by setEditorProvider. It stays null until initQueryTerm
     * runs, so several methods return early or do nothing while it is null.
     */
    protected EditorProvider editorProvider;
    
    
    /**
     * Creates new instance of StandardQueryWidget.
     * @param dataTree the data tree
     */
    public StandardQueryWidget(DFDataTree dataTree) {
        super(dataTree);
        
        initComponents();
        
        //focus cycle root to be able to tab between components inside this panel
        setFocusCycleRoot(true);
    }
    
    /**
     * Resets both editor values. This does nothing before any editor has been chosen.
     */
    protected void clearValues() {
        if (editorProvider != null) {
            editorProvider.setValue1(null);
            editorProvider.setValue2(null);
        }
    }
    
    protected void clearOptions() {
        // no-op, the caseInsensitiveOptionCheckBox isn't cleared
    }

    /**
     * Operands from index 1 onward hold the values, so operands 1 and 2 map to editor components 1
     * and 2. For IN_LIST and NOT_IN_LIST, every value is typed into component 1, so any wrong term
     * at all marks that component as an error. When there are no errors, both components are
     * active unless the operator is null or IGNORE, in which case they are shown as inactive.
     */
    protected void handleErrors(TermErrors errors) {
        if (editorProvider == null) return;
        
        DFOperator op  = getOperator();
        
        if (getTerm() != null && errors!=null && errors.hasErrors()) {
            List<DFTerm> badTerms = errors.getWrongTerms();
            List<DFTerm> ops = getTerm().getOperands();
            
            if (op != Operators.IN_LIST && op != Operators.NOT_IN_LIST) {
                // Example: BETWEEN with operands [field, 5, x], where x is among the wrong terms,
                // leaves component 1 active and colours component 2 as an error.
                if (ops.size() > 1 && badTerms.contains(ops.get(1))) {
                    editorProvider.highlightComponent1(COLOR_ERROR);
                }
                else {
                    editorProvider.highlightComponent1(COLOR_ACTIVE);
                }
                if (ops.size() > 2 && badTerms.contains(ops.get(2))) {
                    editorProvider.highlightComponent2(COLOR_ERROR);
                }
                else {
                    editorProvider.highlightComponent2(COLOR_ACTIVE);
                }
            } 
            else {
                if (badTerms.size() > 0) {
                    editorProvider.highlightComponent1(COLOR_ERROR);
                }
                else {
                    editorProvider.highlightComponent1(COLOR_ACTIVE);
                }
            }
        }
        else {
            if (op != null && op != Operators.IGNORE) {
                editorProvider.highlightComponent1(COLOR_ACTIVE);
                editorProvider.highlightComponent2(COLOR_ACTIVE);
            }
            else {
                editorProvider.highlightComponent1(COLOR_INACTIVE);
                editorProvider.highlightComponent2(COLOR_INACTIVE);
            }
        }
        
    }

    /**
     * No option map is exposed here. The case-insensitive option is written into the term directly
     * by buildQueryTerm.
     */
    protected Map getOptions() {
        return null;
    }
    
    @Override
    protected JComboBox getOperatorsCombo() {
        return operatorsCombo;
    }
    
    /**
     * Reads the combo's current selection, so the operator UI must be updated before this runs.
     * For list operators, values 1 to n are joined with commas into component 1; for example,
     * [field, a, b, c] becomes "a,b,c". For other operators, value 1 goes to component 1 and value
     * 2 to component 2, or null when it is absent. A null list, or one with fewer than two
     * operands, clears both editors.
     */
    protected void updateValuesUI(List<DFTerm> operands) {
        if (operands != null && operands.size() >= 2) {
            DFTermValue value1 = (DFTermValue) operands.get(1);
            
            Object selectedOperator = getOperatorsCombo().getSelectedItem();
            if (selectedOperator == Operators.IN_LIST || selectedOperator == Operators.NOT_IN_LIST) {
                if (value1 == null) {
                    editorProvider.setValue1(null);
                }
                else {
                    StringBuilder buf = new StringBuilder();
                    
                    for (int i=1; i < operands.size(); i++) {
                        Object val = operands.get(i);
                        
                        if (i > 1) buf.append(",");
                        buf.append(val);
                    }
                    
                    editorProvider.setValue1(buf.toString());
                }
            }
            else {
                if (value1 == null) {
                    editorProvider.setValue1(null);
                }
                else {
                    editorProvider.setValue1(value1.toString());
                }
                
                if (operands.size() > 2) {
                    DFTermValue value2 = (DFTermValue) operands.get(2);
                    
                    if (value2 == null) {
                        editorProvider.setValue2(null);
                    }
                    else {
                        editorProvider.setValue2(value2.toString());
                    }
                }
                else {
                    editorProvider.setValue2(null);
                }
            }
        }
        else {
            editorProvider.setValue1(null);
            editorProvider.setValue2(null);
        }
    }

    /**
     * The updating flag stops the combo and checkbox listeners from calling queryUpdated while the
     * controls are being filled, and the finally block always clears the flag. The field and
     * editor are set before the panels are built, and the operator before the values, because
     * updateValuesUI reads the combo's selection. Shortcut operators skip updateValuesUI because
     * their own values are copied into the editors by operatorsComboActionPerformed.
     */
    protected void initQueryTerm(DFTermExpression term) {
        setUpdating(true);
        try {
            DFField field = DFTermExpressions.getField(term);
            setField(field);
            
            setEditorProvider(field, term.getOperator());
            
            initFieldPanels();
            
            setCaseSensitivityCB(term, field);
            
            updateOperatorUI(term.getOperator());
            if (!(term.getOperator() instanceof Operators.ShortcutOperator)){
                updateValuesUI(term.getOperands());
            }
            
            updateValid();
            handleErrors(getErrors());
        } finally {
            setUpdating(false);
        }
    }
    
    /**
     * Holds one editor per provider class, created the first time it is needed. As a result, an
     * editor's component and typed value are kept when the widget switches to another editor and
     * back.
     */
    private final Map<Class<? extends EditorProvider>, EditorProvider> editors = Maps.newHashMap();
    
    /**
     * Any class other than the three listed yields null.
     */
    private EditorProvider getEditorProvider(Class<? extends EditorProvider> providerClass){
        EditorProvider result = editors.get(providerClass);
        if (result == null){
            if (providerClass.equals(EditorProviders.RelativeDateEditorProvider.class)){
                result = EditorProviders.newRelativeDateEditorProvider(this);
            }
            else if   (providerClass.equals(EditorProviders.DateFieldEditorProvider.class)){
                result = EditorProviders.newDateFieldEditorProvider( this);
            }
            else if (providerClass.equals(EditorProviders.TextFieldEditorProvider.class)){
                result = EditorProviders.newTextFieldEditorProvider( this);
            }
            editors.put(providerClass, result);
        }
        return result;
    }
    
    /**
     * For date fields, only LAST uses the relative-date editor, and every other operator uses the
     * date editor. Because equals is called on the operator in this branch, it must not be null
     * for date fields.
     */
    protected void setEditorProvider(DFField field, DFOperator operator){
        if(DFFields.isDate(field)){
            if (operator.equals(Operators.LAST)) {
                editorProvider = getEditorProvider(EditorProviders.RelativeDateEditorProvider.class);
            } else {
                editorProvider = getEditorProvider(EditorProviders.DateFieldEditorProvider.class);
            }
        }
        else{
            editorProvider = getEditorProvider(EditorProviders.TextFieldEditorProvider.class);
        }
    }
    
    /**
     * Rebuilds the centre area so that it shows only component 1. Tab order is component 1,
     * component 2, the combo, and then the checkbox for text fields. The options panel is added or
     * removed to match the field type.
     */
    private void initFieldPanels() {
        centerPanel.removeAll();
        editorPanel.removeAll();
        centerPanel.add(editorPanel);
        editorPanel.add(editorProvider.getComponent1());
        
        //updating focus traversal policy
        Vector<Component> focusOrder = new Vector<Component>();
        focusOrder.add(editorProvider.getComponent1());
        focusOrder.add(editorProvider.getComponent2());
        focusOrder.add(getOperatorsCombo());
        if (DFFields.isText(getField())) {
            add(optionsPanel, OPTS_PANEL_GRDBCK_CONSTRAINTS);
            focusOrder.add(caseInsensitiveOptionCheckBox);
        } else {
            remove(optionsPanel);
        }
        setFocusTraversalPolicy(new CustomFocusTraversalPolicy(focusOrder));
    }

    /**
     * The option key carries the checkbox state regardless of the field type. For relative-date
     * operators, the help label shows a tooltip taken from the term that was just built.
     */
    protected void buildQueryTerm() {
        DFOperator operator = getOperator();
        DFField field = getField();
        Map<String, Object> opts = new HashMap<String, Object>();
        opts.put("query.option.caseInsensitiveSearch", caseInsensitiveOptionCheckBox.isSelected());
        Object[] values = getValues(operator);
        setTerm(DFTermsFactory.createFieldOperatorValueExpr(operator, field, opts, values));
        
        if(operator instanceof Operators.RelativeDateOperator){
            helpLabel.setText(Operators.RelativeDateOperator.getTooltip(getTerm()));
        }
    }

    /**
     * The operand counts include one operand that is not a value. An operator with exactly 3
     * operands therefore takes two values, one with exactly 2 takes one value, and one with
     * exactly 1 takes none. Any variable count, such as a list, splits value 1 with splitOperands.
     */
    protected Object[] getValues(DFOperator op) {
        String val1 = editorProvider.getValue1();
        String val2 = editorProvider.getValue2();
        
        List values = new ArrayList();
        if ((op.getMinOperands() == 3) && (op.getMaxOperands() == 3)) {
                values.add(val1);
                values.add(val2);
        }
        else if ((op.getMinOperands() == 2) && (op.getMaxOperands() == 2)) {
                values.add(val1);
        }
        else if ((op.getMinOperands() == 1) && (op.getMaxOperands() == 1)) {
                // operator without values
        }
        else {
                return DIFUtilities.splitOperands(val1);
        }
        
        return values.toArray();
    }
    
    /**
     * Column 0 holds the combo in row 0 and the options panel in row 1. Column 1 spans both rows
     * with centerPanel, which takes all extra space and has 6 pixels of inset on its left. The
     * combo starts with a single placeholder string until real operators are loaded.
     */
    private void initComponents() {
        setBackground(java.awt.Color.white);
        
        separatorLbl = new javax.swing.JLabel();
        separatorLbl.setText(" " + org.openide.util.NbBundle.getMessage(StandardQueryWidget.class, "StandardQueryWidget.separatorLbl.text") + " ");
        
        operatorsCombo = new javax.swing.JComboBox();
        operatorsCombo.setBackground(java.awt.Color.white);
        // ANDing the style with ~BOLD removes only bold and keeps italic. The font size is reduced
        // by 2 points.
        operatorsCombo.setFont(operatorsCombo.getFont().deriveFont(operatorsCombo.getFont().getStyle() & ~java.awt.Font.BOLD, operatorsCombo.getFont().getSize()-2));
        operatorsCombo.setMaximumRowCount(20);
        operatorsCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { org.openide.util.NbBundle.getMessage(StandardQueryWidget.class, "TXT_operatorsCombo")}));
        operatorsCombo.setPreferredSize(new java.awt.Dimension(100, 22));
        operatorsCombo.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                operatorsComboActionPerformed(evt);
            }
        });
        
        editorPanel = new JPanel();
        editorPanel.setBackground(java.awt.Color.white);
        editorPanel.setMinimumSize(new java.awt.Dimension(0, 0));
        editorPanel.setPreferredSize(new java.awt.Dimension(0, 0));
        editorPanel.setLayout(new BoxLayout(editorPanel, BoxLayout.LINE_AXIS));
        
        centerPanel = new JPanel();
        centerPanel.setBackground(java.awt.Color.white);
        centerPanel.setMinimumSize(new java.awt.Dimension(0, 0));
        centerPanel.setPreferredSize(new java.awt.Dimension(0, 0));
        centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
        
        helpLabel = new JLabel();
        helpLabel.setFont(new java.awt.Font(helpLabel.getFont().getName(), java.awt.Font.ITALIC, helpLabel.getFont().getSize() - 2));
        helpLabel.setForeground(java.awt.Color.GRAY);
        helpLabel.setHorizontalAlignment(SwingConstants.RIGHT); 
        helpLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        helpPanel = new JPanel();
        helpPanel.setLayout(new BorderLayout());
        // The help panel is 27 pixels high. Its preferred width comes from centerPanel, which is 0
        // at this point.
        helpPanel.setPreferredSize(new java.awt.Dimension(centerPanel.getPreferredSize().width, 27));
        helpPanel.setBackground(java.awt.Color.white);
        helpPanel.add(helpLabel, java.awt.BorderLayout.EAST);
        
        caseInsensitiveOptionCheckBox = new javax.swing.JCheckBox(org.openide.util.NbBundle.getMessage(StandardQueryWidget.class, "StandardQueryWidget.caseInsensitiveOptionCheckBox.label"));
        caseInsensitiveOptionCheckBox.setOpaque(false);
        caseInsensitiveOptionCheckBox.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent e) {
                // Ignored while updating, so setSelected calls made by setCaseSensitivityCB do not
                // trigger queryUpdated.
                if (!isUpdating()) {
                    queryUpdated();
                }
            }
        });
        
        optionsPanel = new JPanel();
        optionsPanel.setBackground(java.awt.Color.white);
        optionsPanel.setLayout(new javax.swing.BoxLayout(optionsPanel, javax.swing.BoxLayout.Y_AXIS));
        optionsPanel.add(caseInsensitiveOptionCheckBox);
        
        setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(operatorsCombo, gridBagConstraints);
        add(optionsPanel, StandardQueryWidget.OPTS_PANEL_GRDBCK_CONSTRAINTS);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 50;
        gridBagConstraints.ipady = 50;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 6, 0, 0);
        add(centerPanel, gridBagConstraints);
    }    
    
    /**
     * A shortcut operator is swapped in the combo for the operator it wraps, and its values are
     * copied into the editors afterwards. IGNORE shows component 1 greyed out. Any other operator
     * picks its editor and lays it out according to how many values it takes. When not updating,
     * the term is rebuilt, the checkbox is synchronised, and component 1 gets focus if it is
     * showing. While updating, the term is cleared instead.
     */
    private void operatorsComboActionPerformed(java.awt.event.ActionEvent evt) {
        if (editorProvider == null) return;
        
        DFOperator op = (DFOperator) operatorsCombo.getSelectedItem();
        Operators.ShortcutOperator shortcutOperator = null;
        if (op instanceof Operators.ShortcutOperator){
            shortcutOperator = (Operators.ShortcutOperator) op;
            op = shortcutOperator.getOperator();
            operatorsCombo.setSelectedItem(op);
        }
        if (op != null) {
            centerPanel.removeAll();
            editorPanel.removeAll();
           
            if (op == Operators.IGNORE) {
                editorProvider.highlightComponent1(COLOR_INACTIVE);
                editorProvider.highlightComponent2(COLOR_INACTIVE);
                editorPanel.add(editorProvider.getComponent1());
            }
            else {
                helpLabel.setText("");
                setEditorProvider(getField(), op);
                editorProvider.highlightComponent1(UIManager.getColor("TextField.foreground"));
                editorProvider.highlightComponent2(UIManager.getColor("TextField.foreground"));
                // NULL, NOT_NULL, VOID, TRUE and FALSE leave the editor panel empty.
                if (op == Operators.NULL || op == Operators.NOT_NULL
                || op == Operators.VOID || op == Operators.TRUE || op == Operators.FALSE) {
                    // these operators take no value, so no editor is shown
                }
                else if (op == Operators.BETWEEN) {
                    editorPanel.add(editorProvider.getComponent1());
                    editorPanel.add(separatorLbl);
                    editorPanel.add(editorProvider.getComponent2());
                }
                else if (op == Operators.LAST){
                    editorPanel.add(editorProvider.getComponent1());
                    editorPanel.add(editorProvider.getComponent2());
                }
                else {
                    editorPanel.add(editorProvider.getComponent1());
                }
            }
            
            if (shortcutOperator != null){
                //values
                if (shortcutOperator.getValues().length > 0){
                    editorProvider.setValue1(shortcutOperator.getValues()[0]);
                }
                if (shortcutOperator.getValues().length > 1){
                    editorProvider.setValue2(shortcutOperator.getValues()[1]);
                }
            }
            centerPanel.add(editorPanel);
            // Gives every nested component centerPanel's first focus listener, so focus inside an
            // editor is reported the same way as focus on the panel.
            addFocus(centerPanel);
            // Date fields get a help row under the editor, except for IGNORE and the null or void
            // operators. The editor row's preferred height is then fixed at 22 so that both rows
            // fit in the vertical box.
            if(DFFields.isDate(getField())
                && op != Operators.IGNORE
                && op != Operators.NULL
                && op != Operators.NOT_NULL
                && op != Operators.VOID){
                centerPanel.add(helpPanel);
                editorPanel.setPreferredSize(new java.awt.Dimension(0, 22));
            }

            centerPanel.revalidate();
            
            
            if (!isUpdating()) {
                queryUpdated();
                DFTermExpression expr = getTerm();
                // The checkbox is synchronised only for count-star expressions, because
                // setCaseSensitivityCB needs the term's field.
                if (!DFTermExpressions.isCountStar(expr)) {
                    setCaseSensitivityCB(getTerm(), DFTermExpressions.getField(expr));
                }
                if(editorProvider.getComponent1().isShowing()){
                    editorProvider.getComponent1().requestFocusInWindow();
                }
            }
            else {
                clearQueryTerm();
                repaint();
            }
        }
    }
    
    private void addFocus(final JComponent comp){
        
        FocusListener[] fls = centerPanel.getFocusListeners();
        if (fls.length > 0){
            addFocusForAll(fls[0], comp);
        }
    }
    
    /**
     * Recurses only into JComponent children. Other kinds of children receive neither the listener
     * nor a descent into their own children.
     */
    private static void addFocusForAll(final FocusListener listener,final Component c) {
        c.addFocusListener(listener);
        if (c instanceof JComponent){
            JComponent jc = (JComponent)c;
            for(Component comp : jc.getComponents()){
                if (comp instanceof JComponent){
                    addFocusForAll(listener, (JComponent)comp);
                }
            }
        }
    }
    
    @Override
    public void stopEditing() {
        super.stopEditing();
        if(editorProvider != null){
            editorProvider.stopEditing();
        }
    }

    @Override
    public void setComponentsFocusable(boolean focusable) {
        super.setComponentsFocusable(focusable);
        if(editorProvider != null){
            editorProvider.getComponent1().setFocusable(focusable);
            editorProvider.getComponent2().setFocusable(focusable);
        }
    }
    
    /**
     * Looks only at the first column mapped to the field. It returns true only when that column
     * has the text index flag and the operator is CONTAINS, and a field with no columns returns
     * false.
     */
    private static boolean isOracleTextSearch(DFField field, DFOperator op) {
        List<? extends DBFieldCapability.DBColumn> columns = DifDaoUtils.columnsForField(field);
        if (columns.isEmpty()) {
            return false;
        }
        DBFieldCapability.DBColumn column = columns.get(0);
        return (column.isOracleTextIndex() && op.equals(Operators.CONTAINS));
    }
    
    /**
     * The checkbox shows the term's case option, and it is disabled for the text-index CONTAINS
     * search so the user cannot change it there.
     */
    private void setCaseSensitivityCB(DFTermExpression term, DFField field) {
        boolean caseInsensitive = Operators.isCaseInsensitive(term.getOptions());
        caseInsensitiveOptionCheckBox.setSelected(caseInsensitive);
        DFOperator op = term.getOperator();
        boolean oracleTextSearch = isOracleTextSearch(field, op);
        caseInsensitiveOptionCheckBox.setEnabled(!oracleTextSearch);
    }
}

package com.beldetia.df.ui.impl;

import com.beldetia.df.ui.cust.JPanelDFCustomizer;
import com.beldetia.df.ui.cust.RowsLayout;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLockable;
import com.im.commons.ui.MacUtil;
import com.im.commons.ui.beans.DFCustomizerSupport;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFRelationship;
import com.im.df.api.support.CalculableGroovyTemplate;
import com.im.df.api.util.DIFUtilities;
import com.im.df.impl.db.field.DBDataType;
import com.im.df.impl.db.field.DBFieldCalculated;
import com.im.ijc.df.impl.db.field.DBNewCalculatedFieldNTO;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * The general tab of a calculated field, and the customizer of the options of a new one: the name,
 * the type of the result, the Groovy expression and the fields it uses, each as a variable. Adding
 * a field also writes its variable into the expression.
 */
public final class CalculatedFieldCustomizerPanel extends JPanelDFCustomizer {

    private final JLabel nameL = new JLabel();
    private final JTextField nameTF = new JTextField();
    private final JLabel typeL = new JLabel();
    private final JComboBox<DBDataType> typeCB = new JComboBox<>(DBNewCalculatedFieldNTO.RESULT_TYPES);
    private final JLabel expressionL = new JLabel();
    private final JTextArea expressionTA = new JTextArea(5, 40);
    private final JLabel fieldsL = new JLabel();
    private final DefaultListModel<CalculableGroovyTemplate.FieldDetails> fields = new DefaultListModel<>();
    private final JList<CalculableGroovyTemplate.FieldDetails> fieldsList = new JList<>(fields);
    private final JButton addButton = new JButton();
    private final JButton removeButton = new JButton();
    private final DFCustomizerSupport support;
    private DBNewCalculatedFieldNTO nto;
    private DBFieldCalculated field;

    public CalculatedFieldCustomizerPanel() {
        initComponents();
        support = new DFCustomizerSupport(this, getPropertiesMap()) {
            @Override
            protected void widgetValueChanged(String propName, JComponent comp) {
                changed();
            }
        };
        fieldsList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
                CalculableGroovyTemplate.FieldDetails f = (CalculableGroovyTemplate.FieldDetails) value;
                String source = f.getRelationship() == null ? "" : f.getRelationship().getName() + ": ";
                return super.getListCellRendererComponent(list, f.getVariable() + " = " + source + f.getField().getName(), index, selected, focus);
            }
        });
        typeCB.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
                return super.getListCellRendererComponent(list, ((DBDataType) value).getDisplayName(), index, selected, focus);
            }
        });
        addButton.addActionListener(e -> addFields());
        removeButton.addActionListener(e -> removeFields());
        MacUtil.setTransparent(this);
    }

    @Override
    protected Map<String, JComponent> getPropertiesMap() {
        Map<String, JComponent> map = new HashMap<>();
        map.put(DFField.PROP_NAME, nameTF);
        map.put(DBNewCalculatedFieldNTO.PROP_RESULT_TYPE, typeCB);
        map.put(DBNewCalculatedFieldNTO.PROP_EXPRESSION, expressionTA);
        return map;
    }

    private List<CalculableGroovyTemplate.FieldDetails> getFields() {
        return Collections.list(fields.elements());
    }

    /** Writes the options of a new field, or checks the edits of a field. */
    private void changed() {
        String msg;
        if (nto != null) {
            nto.setNewDFItemName(nameTF.getText());
            nto.setResultType((DBDataType) typeCB.getSelectedItem());
            nto.setExpression(expressionTA.getText());
            nto.setFields(getFields());
            msg = nto.getErrorMessage();
        } else {
            msg = field.getNameValidator().validate(nameTF.getText());
            if (msg == null) {
                msg = DBFieldCalculated.validateExpression(expressionTA.getText());
            }
        }
        support.setErrorMessage(msg);
        support.setDataValid(msg == null);
    }

    private void addFields() {
        DFEntity entity = nto != null ? nto.getEntity() : field.getEntity();
        DFRelationship[] rel = new DFRelationship[1];
        for (DFField f : SelectFieldForCalculationPanel.selectFields(entity, rel, getFields())) {
            CalculableGroovyTemplate.FieldDetails details = new CalculableGroovyTemplate.FieldDetails(f,
                    DBFieldCalculated.variableFor(f, getFields()), rel[0]);
            fields.addElement(details);
            expressionTA.replaceSelection(details.getVariable());
        }
        support.setModified(true);
        changed();
    }

    private void removeFields() {
        for (CalculableGroovyTemplate.FieldDetails f : fieldsList.getSelectedValuesList()) {
            fields.removeElement(f);
        }
        support.setModified(true);
        changed();
    }

    /** Takes the options of a new calculated field or a calculated field. */
    @Override
    public void setObject(Object bean) {
        CalculableGroovyTemplate template;
        support.setIgnoreWidgetChanges(true);
        if (bean instanceof DBNewCalculatedFieldNTO) {
            nto = (DBNewCalculatedFieldNTO) bean;
            nameTF.setText(nto.getNewDFItemName());
            typeCB.setSelectedItem(nto.getResultType());
            template = new CalculableGroovyTemplate(nto.getExpression(), nto.getFields());
        } else {
            field = (DBFieldCalculated) bean;
            nameTF.setText(field.getName());
            typeCB.setSelectedItem(field.getDataType());
            template = field.getCalcTemplate();
        }
        expressionTA.setText(template.getExpression());
        fields.clear();
        for (CalculableGroovyTemplate.FieldDetails f : template.getFields()) {
            fields.addElement(f);
        }
        boolean readOnly = field != null && DIFUtilities.getLockable(field).isLockedForever();
        updateComponentsEnableStatus(readOnly, nto != null ? name -> true : field);
        typeCB.setEnabled(nto != null);
        addButton.setEnabled(!readOnly && !isForceReadOnly());
        removeButton.setEnabled(addButton.isEnabled());
        support.setModified(false);
        support.setIgnoreWidgetChanges(false);
        changed();
    }

    @Override
    public boolean isDataValid() {
        return support.isDataValid();
    }

    @Override
    public boolean isModified() {
        return support.isModified();
    }

    @Override
    public String getErrorMessage() {
        return support.getErrorMessage();
    }

    @Override
    public void applyChanges() {
        GenericFieldCustomizer.applyChangesLocked(this);
    }

    /** Changes the field; the options of a new field hold the edits already. */
    @Override
    public void applyChanges(DFEnvironmentRW env) {
        if (field != null && support.checkApplyCall()) {
            if (!field.getName().equals(nameTF.getText().trim())) {
                field.setName(nameTF.getText(), env);
            }
            field.setCalculation(expressionTA.getText(), getFields(), env);
            support.setModified(false);
        }
    }

    @Override
    public DFLockable getLockable() {
        return DIFUtilities.getLockable(field);
    }

    @Override
    public void cancelChanges() {
        setObject(nto != null ? nto : field);
    }

    private void initComponents() {
        Mnemonics.setLocalizedText(nameL, NbBundle.getMessage(CalculatedFieldCustomizerPanel.class, "LBL_fieldName"));
        nameL.setLabelFor(nameTF);
        Mnemonics.setLocalizedText(typeL, NbBundle.getMessage(CalculatedFieldCustomizerPanel.class, "LBL_ResultType"));
        typeL.setLabelFor(typeCB);
        Mnemonics.setLocalizedText(expressionL, NbBundle.getMessage(CalculatedFieldCustomizerPanel.class, "LBL_expressionL"));
        expressionL.setLabelFor(expressionTA);
        Mnemonics.setLocalizedText(fieldsL, NbBundle.getMessage(CalculatedFieldCustomizerPanel.class, "SelectFieldForCalculationPanel.fieldsLbl.text"));
        fieldsL.setLabelFor(fieldsList);
        Mnemonics.setLocalizedText(addButton, NbBundle.getMessage(CalculatedFieldCustomizerPanel.class, "LBL_AddField"));
        Mnemonics.setLocalizedText(removeButton, NbBundle.getMessage(CalculatedFieldCustomizerPanel.class, "LBL_RemoveField"));
        JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 5));
        buttons.add(addButton);
        buttons.add(removeButton);
        RowsLayout.layout(this, new JComponent[]{nameL, nameTF}, new JComponent[]{typeL, typeCB},
                new JComponent[]{expressionL, new JScrollPane(expressionTA)}, new JComponent[]{fieldsL, new JScrollPane(fieldsList), buttons});
    }
}

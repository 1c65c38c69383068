/*
 * Edits the options of a new dynamic URL field: its name, a URL pattern and an ordered list of
 * parameter fields. setObject loads the options into the widgets with the loading flag raised.
 * From then on, every text edit, add or remove writes all three values back through writeOptions.
 * Adding opens a modal picker over the entity's fields and inserts a numbered placeholder for each
 * chosen field into the pattern. Each placeholder number is the list index that field receives.
 */
package com.beldetia.df.ui.impl;

import com.beldetia.df.ui.cust.RowsLayout;
import com.beldetia.df.ui.util.DFObjectListCellRenderer;
import com.im.commons.ui.MacUtil;
import com.im.commons.ui.beans.DocumentAdapter;
import com.im.df.api.ddl.DFField;
import com.im.ijc.df.impl.db.field.DBNewFieldURLDynamicNTO;

import java.awt.GridLayout;
import java.beans.Customizer;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Customizer of the options of a new dynamic URL field: the name, the URL pattern and the fields
 * whose values fill it. Adding a field writes its place ({0} for the first field) into the pattern.
 */
public final class DynamicURLFieldNTOCustomizer extends JPanel implements Customizer {

    private final JLabel nameL = new JLabel();
    private final JTextField nameTF = new JTextField();
    private final JLabel patternL = new JLabel();
    private final JTextField patternTF = new JTextField();
    private final JLabel paramsL = new JLabel();
    /**
     * Its order is the order written into the options, and it matches the placeholder numbers
     * given out by addParams.
     */
    private final DefaultListModel<DFField> params = new DefaultListModel<>();
    private final JList<DFField> paramsList = new JList<>(params);
    private final JButton addButton = new JButton();
    private final JButton removeButton = new JButton();
    /**
     * Null until setObject. writeOptions dereferences it whenever loading is false.
     */
    private DBNewFieldURLDynamicNTO options;
    /**
     * Raised while setObject fills the widgets. Each setText fires the document listener; without
     * the flag, setting the name would write the old pattern and an empty list back into the
     * options before they were loaded.
     */
    private boolean loading;

    public DynamicURLFieldNTOCustomizer() {
        initComponents();
        paramsList.setCellRenderer(new DFObjectListCellRenderer());
        DocumentAdapter edits = new DocumentAdapter() {
            @Override
            public void change(DocumentEvent e) {
                writeOptions();
            }
        };
        nameTF.getDocument().addDocumentListener(edits);
        patternTF.getDocument().addDocumentListener(edits);
        addButton.addActionListener(e -> addParams());
        removeButton.addActionListener(e -> {
            // Removes every selected field, then writes once. The pattern text is left untouched.
            for (DFField f : paramsList.getSelectedValuesList()) {
                params.removeElement(f);
            }
            writeOptions();
        });
        MacUtil.setTransparent(this);
    }

    @Override
    public void setObject(Object bean) {
        options = (DBNewFieldURLDynamicNTO) bean;
        loading = true;
        nameTF.setText(options.getNewDFItemName());
        patternTF.setText(options.getUrlPattern());
        // Cleared first, so loading a second object does not append to the fields of the first.
        params.clear();
        for (DFField f : options.getParams()) {
            params.addElement(f);
        }
        loading = false;
    }

    private void writeOptions() {
        if (!loading) {
            options.setNewDFItemName(nameTF.getText());
            options.setUrlPattern(patternTF.getText());
            // Collections.list copies the model's elements into a new list, so the options receive
            // them in display order, not the model itself.
            options.setParams(Collections.list(params.elements()));
        }
    }

    /** Picks fields of the entity; each is added and its place written into the pattern. */
    private void addParams() {
        JButton ok = new JButton(NbBundle.getMessage(DynamicURLFieldNTOCustomizer.class, "ExtraAttributesTab.button.ok"));
        // The same ok button is given to the panel and made the dialog's default option.
        AddFieldPanel panel = new AddFieldPanel(options.getEntity(), ok, null);
        DialogDescriptor dd = new DialogDescriptor(panel, NbBundle.getMessage(DynamicURLFieldNTOCustomizer.class,
                "SelectFieldForCalculationPanel.lbl.selectField"), true, new Object[]{ok, DialogDescriptor.CANCEL_OPTION}, ok,
                DialogDescriptor.DEFAULT_ALIGN, null, null);
        // notify returns the chosen option, so the identity test against ok tells OK apart from
        // cancel or closing the dialog.
        if (DialogDisplayer.getDefault().notify(dd) == ok) {
            for (DFField f : panel.getSelection()) {
                // The number is the list size before adding, so the first field gets {0}. With two
                // fields already listed, picking one more inserts {2}. replaceSelection overwrites
                // any selected pattern text or inserts at the caret. Each insertion fires
                // writeOptions before the field is added, so the final call below writes the
                // complete list.
                patternTF.replaceSelection("{" + params.size() + "}");
                params.addElement(f);
            }
            writeOptions();
        }
    }

    private void initComponents() {
        Mnemonics.setLocalizedText(nameL, NbBundle.getMessage(DynamicURLFieldNTOCustomizer.class, "LBL_fieldName"));
        nameL.setLabelFor(nameTF);
        Mnemonics.setLocalizedText(patternL, NbBundle.getMessage(DynamicURLFieldNTOCustomizer.class, "LBL_URLPattern"));
        patternL.setLabelFor(patternTF);
        Mnemonics.setLocalizedText(paramsL, NbBundle.getMessage(DynamicURLFieldNTOCustomizer.class, "SelectFieldForCalculationPanel.fieldsLbl.text"));
        paramsL.setLabelFor(paramsList);
        Mnemonics.setLocalizedText(addButton, NbBundle.getMessage(DynamicURLFieldNTOCustomizer.class, "LBL_AddField"));
        Mnemonics.setLocalizedText(removeButton, NbBundle.getMessage(DynamicURLFieldNTOCustomizer.class, "LBL_RemoveField"));
        // One column of buttons with 5 pixels between them.
        JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 5));
        buttons.add(addButton);
        buttons.add(removeButton);
        RowsLayout.layout(this, new JComponent[]{nameL, nameTF}, new JComponent[]{patternL, patternTF},
                new JComponent[]{paramsL, new JScrollPane(paramsList), buttons});
    }
}

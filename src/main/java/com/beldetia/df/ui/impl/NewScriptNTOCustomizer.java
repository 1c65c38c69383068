/*
 * Swing customizer panel that edits the name of a NewScriptNTO and also shows a script-type combo
 * holding one entry. setObject attaches the support to the bean through a weak listener, then
 * copies the name into the text field. From then on, property events for the name, or for all
 * properties, refresh the field. Edits to the field are written back with setNewDFItemName. The
 * type combo is filled once in the constructor, is not in the property map, and is read by no
 * handler.
 */
package com.beldetia.df.ui.impl;

import com.im.commons.ui.beans.DFCustomizerSupport;
import com.im.ijc.df.impl.db.scripts.NewScriptNTO;
import com.im.ijcs.api.ddl.dto.ScriptXml;

import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;

public class NewScriptNTOCustomizer extends JPanel implements Customizer {

    /**
     * Listener that mirrors the name in both directions; the bean only ever holds it through
     * weakDfcSupport.
     */
    private final DFCustomizerSupport dfcSupport;
    /**
     * The wrapper must be kept, because removePropertyChangeListener needs the same object that
     * was added, not dfcSupport itself.
     */
    private PropertyChangeListener weakDfcSupport;
    private NewScriptNTO options;

    /**
     * Creates new form NewScriptNTOCustomizer
     */
    public NewScriptNTOCustomizer() {
        initComponents();

        // Only this one converted type string is ever offered.
        typeCombo.addItem(ScriptXml.mimeTypeToString("text/ijc-groovy"));

        // Only the name property is mapped to a widget.
        Map<String, JComponent> map = new HashMap<>();
        map.put("newDFItemName", nameField);
        dfcSupport = new DFCustomizerSupport(this, map) {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                String propName = evt.getPropertyName();
                // A null property name means any property may have changed, so it also triggers a
                // refresh. All other named properties are ignored.
                if (propName == null || propName.equals("newDFItemName")) {
                    updateWidgets();
                }
            }

            @Override
            protected void widgetValueChanged(String propName, JComponent comp) {
                if (propName.equals("newDFItemName")) {
                    options.setNewDFItemName(nameField.getText());
                }
            }
        };
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabel1 = new JLabel();
        nameField = new JTextField();
        jLabel3 = new JLabel();
        typeCombo = new JComboBox<String>();

        // Label texts and the field's initial text come from the resource bundle. The field text
        // is replaced by the bean's name once setObject runs, if they differ.
        jLabel1.setText(NbBundle.getMessage(NewScriptNTOCustomizer.class, "NewScriptNTOCustomizer.jLabel1.text")); // NOI18N

        nameField.setText(NbBundle.getMessage(NewScriptNTOCustomizer.class, "NewScriptNTOCustomizer.nameField.text")); // NOI18N

        jLabel3.setText(NbBundle.getMessage(NewScriptNTOCustomizer.class, "NewScriptNTOCustomizer.jLabel3.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel3))
                .addGap(14, 14, 14)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(typeCombo, 0, 282, Short.MAX_VALUE)
                    .addComponent(nameField, GroupLayout.DEFAULT_SIZE, 282, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(typeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    @Override
    public void setObject(Object bean) {
        // Null and every other type are rejected before any listener state changes.
        if (!(bean instanceof NewScriptNTO)) {
            throw new IllegalArgumentException();
        }

        // Detach from the previous bean first, so that bean stops refreshing this panel.
        if (options != null) {
            options.removePropertyChangeListener(weakDfcSupport);
        }

        this.options = (NewScriptNTO) bean;
        options.setScriptXml(options.getScriptXml());
        // WeakListeners.propertyChange wraps dfcSupport so the bean does not keep this panel
        // reachable. Passing options as the source also lets the wrapper unregister itself once
        // dfcSupport is collected.
        weakDfcSupport = WeakListeners.propertyChange(dfcSupport, options);
        options.addPropertyChangeListener(weakDfcSupport);
        updateWidgets();
        // Selecting the whole name lets the user overwrite it by typing.
        nameField.selectAll();

        updateWidgets();
    }

    /**
     * Plain equals comparison, so a name that differs only in surrounding spaces is still
     * rewritten into the field.
     */
    private void updateWidgets() {
        if (!nameField.getText().equals(options.getNewDFItemName())) {
            nameField.setText(options.getNewDFItemName());
        }

    }

    // Variables declaration
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JTextField nameField;
    private JComboBox<String> typeCombo;
    // End of variables declaration
}

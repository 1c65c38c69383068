/*
 * A Swing panel that edits the name and configuration text of a web-service entity in two modes,
 * chosen by the bean passed to setObject. A NewWSEntityNTO means a new item, and each keystroke is
 * copied straight into it. A WSEntityImpl means an existing entity: edits only raise the modified
 * flag and a "modified" property change, and the text is written later by applyChanges(env). The
 * setBean flag is cleared while setObject fills the fields, so the document events caused by
 * setText are not echoed back. Validation comes from the NTO in new mode, or from a name validator
 * in existing mode.
 */
package com.beldetia.dif.ws.impl.ui;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.dif.db.util.DBNameUtils;
import com.beldetia.dif.ws.impl.entity.NewWSEntityNTO;
import com.beldetia.dif.ws.impl.entity.WSEntityImpl;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLockable;
import com.im.commons.ui.beans.DFCustomizer;
import com.im.commons.ui.beans.DocumentAdapter;
import com.im.df.api.util.DIFUtilities;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Implements the DFCustomizer contract, so a caller must call setObject before relying on any
 * other method.
 */
public class WebServiceNewEntityCustomizer extends javax.swing.JPanel implements DFCustomizer {

    /**
     * Taken from whichever bean was set, and used by getLockable when no existing entity is being
     * edited.
     */
    private DBSchemaImpl schema;
    /**
     * After setObject, exactly one of nto and entity is non-null, and that one decides the mode.
     */
    private NewWSEntityNTO nto;
    private WSEntityImpl entity;
    /**
     * Stays false only while setObject fills the text fields, so that the resulting document
     * events are ignored by setBean().
     */
    private volatile boolean setBean = true;
    /**
     * Raised only by edits in existing-entity mode, and cleared by setObject(WSEntityImpl) and
     * applyChanges(env).
     */
    private volatile boolean isModified = false;

    public WebServiceNewEntityCustomizer() {
        initComponents();
        initComponentsCustom();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        lblConfig = new javax.swing.JLabel();
        lblEntityName = new javax.swing.JLabel();
        lblIDfield = new javax.swing.JLabel();
        entityName = new javax.swing.JTextField();
        idColumn = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        txtConfig = new javax.swing.JTextArea();

        org.openide.awt.Mnemonics.setLocalizedText(lblConfig, org.openide.util.NbBundle.getMessage(WebServiceNewEntityCustomizer.class, "LBL_config")); // NOI18N

        lblEntityName.setLabelFor(entityName);
        org.openide.awt.Mnemonics.setLocalizedText(lblEntityName, org.openide.util.NbBundle.getMessage(WebServiceNewEntityCustomizer.class, "LBL_entityName")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(lblIDfield, org.openide.util.NbBundle.getMessage(WebServiceNewEntityCustomizer.class, "LBL_idField")); // NOI18N

        // Read-only display; it is filled only in existing-entity mode, from the entity's id field
        // name.
        idColumn.setEnabled(false);

        txtConfig.setColumns(20);
        txtConfig.setRows(5);
        jScrollPane1.setViewportView(txtConfig);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(21, 21, 21)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblIDfield)
                    .addComponent(lblConfig)
                    .addComponent(lblEntityName))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                        .addComponent(entityName)
                        .addComponent(idColumn, GroupLayout.DEFAULT_SIZE, 267, Short.MAX_VALUE))
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 525, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(18, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(16, 16, 16)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblEntityName)
                    .addComponent(entityName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lblConfig)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 262, Short.MAX_VALUE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(lblIDfield)
                    .addComponent(idColumn, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(33, 33, 33))
        );
    }

    private void initComponentsCustom() {
        // One listener is shared by the name and config fields; idColumn has no listener, so it
        // never counts as an edit.
        DocumentListener textBoxListener = new TextboxListener();
        entityName.getDocument().addDocumentListener(textBoxListener);
        txtConfig.getDocument().addDocumentListener(textBoxListener);

        addHierarchyListener(new HierarchyListener() {
            @Override
            public void hierarchyChanged(HierarchyEvent evt) {
                // Reacts only to the SHOWING_CHANGED bit. When the panel becomes visible, the name
                // is selected and focused so that typing replaces it.
                if ((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) > 0) {
                    if (isVisible()) {
                        entityName.selectAll();
                        entityName.requestFocusInWindow();
                    }
                }
            }
        });
        
    }

    @Override
    public boolean isDataValid() {
        // Relies on getErrorMessage never returning null, since it maps null to "".
        return getErrorMessage().isEmpty();
    }

    @Override
    public boolean isModified() {
        return isModified;
    }

    @Override
    public String getErrorMessage() {
        // In new mode the NTO's own validation decides, even before any edit.
        if (nto != null) {
            String errMsg = nto.getErrorMessage();
            return (errMsg != null) ? errMsg : "";
        }
        // An existing entity that has not been edited reports no error, so opening its properties
        // shows a clean form.
        if (!isModified) {
            return "";
        }
        // Only the name is checked, as an entity name; the config text is not validated here.
        DBNameUtils.Validator validator = new DBNameUtils.DefaultValidator(DBNameUtils.VType.ENTITY);
        String errMsg = validator.validate(entityName.getText());
        return (errMsg != null) ? errMsg : "";
    }

    @Override
    public void applyChanges() {
        // Only the environment-aware variant is supported.
        throw new IllegalStateException();
    }

    @Override
    public void applyChanges(DFEnvironmentRW env) {
        // Writes both fields into the existing entity through env, then resets the flag and
        // notifies listeners, in that order.
        entity.setName(entityName.getText(), env);
        entity.setConfig(txtConfig.getText(), env);
        isModified = false;
        firePropertyChange("modified", true, false);
    }

    @Override
    public DFLockable getLockable() {
        if (entity != null) {
            // An existing entity is locked directly; in new mode, the schema it will belong to is
            // locked instead.
            return DIFUtilities.getLockable(entity);
        }
        return DIFUtilities.getLockable(schema);
    }

    @Override
    public void cancelChanges() {
        // Refills the fields from the entity, which discards edits; the WSEntityImpl overload also
        // clears isModified.
        setObject(entity);
        firePropertyChange("modified", true, false);
    }

    private void setObject(NewWSEntityNTO bean) {
        // Guards the setText calls below, whose document events would otherwise write back into
        // the NTO.
        setBean = false;
        entity = null;
        nto = bean;
        schema = nto.getSchemaImpl();
        entityName.setText(nto.getNewDFItemName());
        txtConfig.setText(nto.getConfig());
        setBean = true;
    }

    private void setObject(WSEntityImpl bean) {
        setBean = false;
        isModified = false;
        nto = null;
        entity = bean;
        schema = entity.getSchemaImpl();
        entityName.setText(entity.getName());
        txtConfig.setText(entity.getConfig());
        // Assumes an existing entity always has an id field.
        idColumn.setText(entity.getIdField().getName());
        setBean = true;
    }

    @Override
    public void setObject(Object bean) {
        // Dispatches on runtime type. Any other type, and null (for which instanceof is false), is
        // rejected with IllegalArgumentException.
        if (bean instanceof NewWSEntityNTO) {
            setObject((NewWSEntityNTO) bean);
        } else if (bean instanceof WSEntityImpl) {
            setObject((WSEntityImpl) bean);
        } else {
            throw new IllegalArgumentException();
        }
    }

    private void setBean() {
        // Skips events raised by programmatic filling in setObject.
        if (!setBean) {
            return;
        }

        if (nto != null) {
            // used with New dialog
            nto.setNewDFItemName(entityName.getText());
            nto.setConfig(txtConfig.getText());
        } else {
            // used with Properties dialog
            if (entity == null) {
                // A text change before either bean has been set is treated as a misuse.
                throw new IllegalStateException();
            }
            isModified = true;
            // Fires on every edit, always reporting a change from false to true.
            firePropertyChange("modified", false, true);
        }
    }

    /**
     * Funnels each document change from the name and config fields into setBean().
     */
    private final class TextboxListener extends DocumentAdapter {
        @Override
        public void change(DocumentEvent e) {
            setBean();
        }
    }

    // Variables declaration - do not modify
    private javax.swing.JTextField entityName;
    private javax.swing.JTextField idColumn;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lblConfig;
    private javax.swing.JLabel lblEntityName;
    private javax.swing.JLabel lblIDfield;
    private javax.swing.JTextArea txtConfig;
    // End of variables declaration
}

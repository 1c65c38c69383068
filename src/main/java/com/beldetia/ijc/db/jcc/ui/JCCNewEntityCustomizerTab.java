/*
 * Edits the settings for a new JCC entity, or shows an existing JCC entity with only its name
 * editable. setObject picks the mode and loads the fields while the setBean flag is off. Later
 * text edits and combo selections pass through setBean(). In new-entity mode that method copies
 * every field into the JCCNewEntityNTO. In existing-entity mode it only marks the tab modified, so
 * applyChanges(DFEnvironmentRW) can rename the entity. getErrorMessage validates the new entity's
 * settings, or the edited name of an existing entity.
 */
package com.beldetia.ijc.db.jcc.ui;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.dif.db.util.DBNameUtils;
import com.beldetia.ijc.db.jcc.dif.JCCEntity;
import com.beldetia.ijc.db.jcc.dif.JCCNewEntityNTO;
import com.beldetia.ijc.db.jcc.dif.JCCUtils;
import com.im.commons.db.util.SchemaQualifiedName;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLockable;
import com.im.commons.ui.MacUtil;
import com.im.commons.ui.beans.DFCustomizer;
import com.im.commons.ui.beans.DocumentAdapter;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFFields;
import com.im.df.api.util.DIFUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Customizer tab for creating a new JCC entity or showing an existing one.
 */
public class JCCNewEntityCustomizerTab extends JPanel implements DFCustomizer {

    /**
     * Schema that owns the new or existing entity; it supplies the database platform for the
     * molecule type list and the lock used while no entity exists.
     */
    private DBSchemaImpl schema;
    /**
     * At most one of nto and entity is non-null after a setObject call: nto selects new-entity
     * mode, entity selects existing-entity mode.
     */
    private JCCNewEntityNTO nto;
    private JCCEntity entity;
    /**
     * False only while setObject fills the widgets, so the document and action events caused by
     * that loading are not written back or counted as edits.
     */
    private volatile boolean setBean = true;
    /**
     * Set only in existing-entity mode, when the user changes a field; cleared by
     * setObject(JCCEntity) and applyChanges(DFEnvironmentRW).
     */
    private volatile boolean isModified = false;
    private JTextField entityName;
    private JTextField idColumn;
    private JLabel lblEntityName;
    private JLabel lblIDFieldColumn;
    private JLabel lblMoleculeType;
    private JLabel lblStructColName;
    private JLabel lblTableName;
    private JComboBox<String> moleculeTypes;
    private JTextField structureColumn;
    private JTextField tableName;

    /**
     * The generated layout must exist before initComponentsCustom attaches listeners to its
     * widgets.
     */
    public JCCNewEntityCustomizerTab() {
        initComponents();
        initComponentsCustom();
    }

    private void initComponents() {
        lblTableName = new JLabel();
        lblEntityName = new JLabel();
        lblStructColName = new JLabel();
        lblIDFieldColumn = new JLabel();
        entityName = new JTextField();
        lblMoleculeType = new JLabel();
        tableName = new JTextField();
        structureColumn = new JTextField();
        idColumn = new JTextField();
        moleculeTypes = new JComboBox<>();

        lblTableName.setLabelFor(tableName);
        Mnemonics.setLocalizedText(lblTableName, NbBundle.getMessage(JCCNewEntityCustomizerTab.class, "LBL_tableName")); // NOI18N

        lblEntityName.setLabelFor(entityName);
        Mnemonics.setLocalizedText(lblEntityName, NbBundle.getMessage(JCCNewEntityCustomizerTab.class, "LBL_entityName")); // NOI18N

        lblStructColName.setLabelFor(structureColumn);
        Mnemonics.setLocalizedText(lblStructColName, NbBundle.getMessage(JCCNewEntityCustomizerTab.class, "LBL_structureCol")); // NOI18N

        lblIDFieldColumn.setLabelFor(idColumn);
        Mnemonics.setLocalizedText(lblIDFieldColumn, NbBundle.getMessage(JCCNewEntityCustomizerTab.class, "LBL_idFieldColumn")); // NOI18N

        Mnemonics.setLocalizedText(lblMoleculeType, NbBundle.getMessage(JCCNewEntityCustomizerTab.class, "LBL_moleculeType"));// NOI18N
        lblMoleculeType.setLabelFor(moleculeTypes);

        // Starts disabled, but setObject in new-entity mode enables it through setUiEnabled(true).
        idColumn.setEnabled(false);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Labels form the first column and inputs the second; the inputs group is not resizable,
        // so its components share one width, with idColumn preferring 267 pixels.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(21, 21, 21)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(lblStructColName)
                        .addComponent(lblIDFieldColumn)
                        .addComponent(lblMoleculeType)
                        .addComponent(lblTableName)
                        .addComponent(lblEntityName))
                    .addGap(18, 18, 18)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                        .addComponent(moleculeTypes, 0, -1, Short.MAX_VALUE)
                        .addComponent(entityName)
                        .addComponent(tableName)
                        .addComponent(structureColumn)
                        .addComponent(idColumn, GroupLayout.DEFAULT_SIZE, 267, Short.MAX_VALUE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(16, 16, 16)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(lblEntityName)
                        .addComponent(entityName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(lblTableName)
                        .addComponent(tableName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(lblStructColName)
                        .addComponent(structureColumn, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addComponent(lblIDFieldColumn)
                        .addComponent(idColumn, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(lblMoleculeType)
                        .addComponent(moleculeTypes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(34, Short.MAX_VALUE))
        );
    }

    private void initComponentsCustom() {

        // While the table field is enabled (new-entity mode), each entity name change refreshes
        // the table field from the table name the NTO now holds.
        entityName.getDocument().addDocumentListener(new DocumentAdapter() {

            public void change(DocumentEvent e) {
                if (tableName.isEnabled() && nto != null) {
                    tableName.setText(nto.getTableName().getTable());
                }
            }
        });

        DocumentListener textBoxListener = new TextboxListener();
        entityName.getDocument().addDocumentListener(textBoxListener);
        tableName.getDocument().addDocumentListener(textBoxListener);
        structureColumn.getDocument().addDocumentListener(textBoxListener);
        idColumn.getDocument().addDocumentListener(textBoxListener);

        // Selecting a molecule type takes the same path as typing; setSelectedItem during
        // setObject also fires here, which is why setBean() checks the loading flag.
        moleculeTypes.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setBean();
            }
        });

        addHierarchyListener(new HierarchyListener() {
            @Override
            public void hierarchyChanged(HierarchyEvent evt) {
                // Each time the panel becomes showing, the whole entity name is selected and
                // focused so the user can type straight over it.
                if ((evt.getChangeFlags() & (HierarchyEvent.SHOWING_CHANGED))
                        > 0 && isVisible()) {
                    entityName.selectAll();
                    entityName.requestFocusInWindow();
                }
            }
        });

        MacUtil.setTransparent(this);
    }

    public boolean isDataValid() {
        return getErrorMessage().isEmpty();
    }

    public boolean isModified() {
        return isModified;
    }

    /**
     * New-entity mode returns the NTO's own message, with null turned into "". Existing-entity
     * mode returns "" until a field changes, then checks the typed name against the ENTITY naming
     * rules; an empty result means valid.
     */
    public String getErrorMessage() {
        if (nto != null) {
            String errMsg = nto.getErrorMessage();
            return errMsg != null ? errMsg : "";
        }
        if (!isModified) {
            return "";
        }
        DBNameUtils.Validator v = new DBNameUtils.DefaultValidator(DBNameUtils.VType.ENTITY);
        String errMsg = v.validate(entityName.getText());
        return errMsg != null ? errMsg : "";
    }

    /**
     * The no-argument form always throws IllegalStateException; saving needs the
     * environment-taking overload.
     */
    public void applyChanges() {
        throw new IllegalStateException();
    }

    /**
     * Requires existing-entity mode, since it renames the entity held in entity; afterwards the
     * tab reports itself unmodified again.
     */
    public void applyChanges(DFEnvironmentRW env) {
        entity.setName(entityName.getText(), env);
        isModified = false;
        firePropertyChange("modified", true, false);
    }

    /**
     * An existing entity is locked on its own; a new entity has no object yet, so its schema is
     * locked instead.
     */
    public DFLockable getLockable() {
        if (entity != null) {
            return DIFUtilities.getLockable(entity);
        } else {
            return DIFUtilities.getLockable(schema);
        }
    }

    /**
     * Reloading from the stored entity discards the edits and resets isModified, so this expects
     * existing-entity mode.
     */
    public void cancelChanges() {
        setObject(entity);
        firePropertyChange("modified", true, false);
    }

    /**
     * Loads a new-entity request: all inputs are enabled and filled from the NTO, and entity is
     * cleared so setBean() writes to the NTO.
     */
    private void setObject(JCCNewEntityNTO bean) {
        setBean = false;
        entity = null;
        nto = bean;
        schema = nto.getSchemaImpl();
        setUiEnabled(true);
        entityName.setText(nto.getNewDFItemName());
        tableName.setText(nto.getTableName().getTable());
        structureColumn.setText(nto.getStructureColumnName());
        idColumn.setText(nto.getIdColumnName());
        List<String> types = JCCUtils.availableMoleculeTypes(schema.getDatabasePlatform());
        // With no known molecule types for the platform, the combo becomes editable and is seeded
        // with the NTO's current type. Otherwise the user picks from the fixed list, with the
        // NTO's type preselected.
        if (types.isEmpty()) {
            moleculeTypes.setEditable(true);
            moleculeTypes.setModel(new DefaultComboBoxModel<>(new String[]{nto.getMoleculeType()}));
        } else {
            moleculeTypes.setEditable(false);
            moleculeTypes.setModel(new DefaultComboBoxModel<>(types.toArray(String[]::new)));
            moleculeTypes.setSelectedItem(nto.getMoleculeType());
        }
        setBean = true;
    }

    /**
     * Loads an existing entity for display: every input except the entity name is disabled, so
     * only a rename can mark the tab modified.
     */
    private void setObject(JCCEntity bean) {
        setBean = false;
        isModified = false;
        nto = null;
        entity = bean;
        schema = entity.getSchemaImpl();
        setUiEnabled(false);
        entityName.setText(entity.getName());
        tableName.setText(entity.getTableName());
        DFField structureField = DFFields.findStructureField(entity);
        // The structure column field keeps its previous text when the entity has no structure
        // field.
        if (structureField != null) {
            structureColumn.setText(structureField.getName());
        }
        idColumn.setText(entity.getIdField().getName());
        // The combo holds only the entity's own type, because the type is shown, not changed.
        moleculeTypes.setModel(new DefaultComboBoxModel<>(new String[]{entity.getMoleculeType()}));
        setBean = true;
    }

    /**
     * Dispatches on the runtime type; null or any other class throws IllegalArgumentException.
     */
    public void setObject(Object bean) {
        if (bean instanceof JCCNewEntityNTO) {
            setObject((JCCNewEntityNTO) bean);
        } else if (bean instanceof JCCEntity) {
            setObject((JCCEntity) bean);
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Shared handler for every text field and the combo. It returns at once while setObject is
     * loading. It throws IllegalStateException if no object has been set yet.
     */
    private void setBean() {
        if (!setBean) {
            return;
        }
        // The table name goes first: a new entity name then gives a new table name, which the
        // name field's other listener reads back.
        if (nto != null) {
            // Keeps the schema part of the current qualified table name and replaces only the
            // table part with the typed text.
            nto.setTableName(new SchemaQualifiedName(nto.getTableName().getSchema(), tableName.getText()));
            nto.setNewDFItemName(entityName.getText());
            nto.setStructureColumnName(structureColumn.getText());
            nto.setIdColumnName(idColumn.getText());
            nto.setMoleculeType((String) moleculeTypes.getSelectedItem());
        } else if (entity != null) {
            // In existing-entity mode nothing is written back here; the change is only flagged,
            // and listeners are told that "modified" went from false to true.
            isModified = true;
            firePropertyChange("modified", false, true);
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Leaves entityName out, so the name stays editable in both modes.
     */
    private void setUiEnabled(boolean enabled) {
        tableName.setEnabled(enabled);
        structureColumn.setEnabled(enabled);
        idColumn.setEnabled(enabled);
        moleculeTypes.setEnabled(enabled);
    }

    /**
     * Routes document changes in the four text fields to setBean().
     */
    private final class TextboxListener extends DocumentAdapter {

        public void change(DocumentEvent e) {
            setBean();
        }
    }
}

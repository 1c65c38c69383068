/*
 * A Swing panel that edits a virtual relationship in one of two modes: a new one still being
 * defined (VirtualRelationshipNTO) or an existing VirtualRelationship. setObject chooses the mode.
 * For a new relationship all combos are enabled and every user edit is copied straight into the
 * NTO through setBean(). For an existing one the combos are locked to its forward direction and
 * only the name can change; that marks the panel modified until applyChanges(env) renames it or
 * cancelChanges reloads it. The setBean flag mutes listener callbacks while setObject replaces
 * text and combo models.
 */
package com.beldetia.dif.ws.impl.ui;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.dif.db.util.DBNameUtils;
import com.beldetia.dif.ws.api.entity.WSEntity;
import com.beldetia.dif.ws.impl.entity.VirtualRelationship;
import com.beldetia.dif.ws.impl.entity.VirtualRelationshipNTO;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLockable;
import com.im.commons.ui.beans.DFCustomizer;
import com.im.commons.ui.beans.DocumentAdapter;
import com.im.df.api.capabilities.VirtualEntityCapability;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFFields;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.ddl.DFItems;
import com.im.df.api.ddl.DFRelationship;
import com.im.df.api.ddl.DFRelationship.Type;
import com.im.df.api.ddl.DFSchema;
import com.im.df.api.util.DIFUtilities;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.util.NbBundle;

import static javax.swing.GroupLayout.Alignment.BASELINE;
import static javax.swing.GroupLayout.Alignment.LEADING;
import static javax.swing.GroupLayout.Alignment.TRAILING;
import static javax.swing.LayoutStyle.ComponentPlacement.RELATED;
import static javax.swing.LayoutStyle.ComponentPlacement.UNRELATED;

public class VirtualNewRelationshipCustomizer extends JPanel implements DFCustomizer {

    /**
     * Schema of whichever object is shown; getLockable falls back to it when no existing
     * relationship is loaded.
     */
    private DBSchemaImpl schema;

    /**
     * Set only in create mode; setObject clears it when an existing relationship is loaded, so at
     * most one of nto and rel is non-null.
     */
    private VirtualRelationshipNTO nto;

    private VirtualRelationship rel;

    /**
     * When false, setBean() returns at once. setObject clears it while it fills the text box and
     * combos, so those programmatic changes are not taken as user edits.
     */
    private volatile boolean setBean = true;

    /**
     * Only setBean() in edit mode sets this; applyChanges(env) and the edit-mode setObject clear
     * it.
     */
    private volatile boolean isModified = false;

    private JComboBox<DFEntity> comboDstEntity;

    private JComboBox<DFField> comboDstField;

    private JComboBox<DFEntity> comboSrcEntity;

    private JComboBox<DFField> comboSrcField;

    private JComboBox<Type> comboType;

    private JLabel lblDstEntity;

    private JLabel lblDstField;

    private JLabel lblRelationshipName;

    private JLabel lblSrcEntity;

    private JLabel lblSrcField;

    private JLabel lblType;

    private JTextField txtRelationshipName;

    public VirtualNewRelationshipCustomizer() {
        initComponents();
        initComponentsCustom();
    }

    @Override
    public boolean isDataValid() {
        // getErrorMessage never returns null, so an empty string is the only valid state.
        return getErrorMessage().isEmpty();
    }

    @Override
    public boolean isModified() {
        return isModified;
    }

    @Override
    public String getErrorMessage() {
        // In create mode the NTO does its own validation from the values setBean() pushed into it;
        // a null message counts as no error.
        if (nto != null) {
            String errMsg = nto.getErrorMessage();
            return errMsg != null ? errMsg : "";
        }
        // An unchanged existing relationship is not re-validated, so a stored name that fails the
        // rules does not block the dialog.
        if (!isModified) {
            return "";
        }
        // Edit mode checks only the typed name against relationship naming rules, because the
        // combos cannot change there.
        DBNameUtils.Validator validator = new DBNameUtils.DefaultValidator(DBNameUtils.VType.RELATIONSHIP);
        String errMsg = validator.validate(txtRelationshipName.getText());
        return errMsg != null ? errMsg : "";
    }

    @Override
    public void applyChanges() {
        // Only the overload that takes an environment is supported; this one always throws.
        throw new IllegalStateException();
    }

    @Override
    public void applyChanges(DFEnvironmentRW env) {
        // The rename goes through the environment; the flag is reset and a true-to-false
        // "modified" event is fired only after setName returns, so a throwing rename leaves the
        // panel marked modified.
        rel.setName(txtRelationshipName.getText(), env);
        isModified = false;
        firePropertyChange("modified", true, false);
    }

    @Override
    public DFLockable getLockable() {
        // An existing relationship is locked by itself; otherwise the schema's lockable is used.
        if (rel != null) {
            return DIFUtilities.getLockable(rel);
        }
        return DIFUtilities.getLockable(schema);
    }

    @Override
    public void cancelChanges() {
        // Reloading rel puts back its stored name and resets isModified before listeners hear the
        // "modified" change.
        setObject(rel);
        firePropertyChange("modified", true, false);
    }

    @Override
    public void setObject(Object bean) {
        // Dispatches on the runtime type; any other object, including null, throws
        // IllegalArgumentException.
        if (bean instanceof VirtualRelationshipNTO) {
            setObject((VirtualRelationshipNTO) bean);
        } else if (bean instanceof VirtualRelationship) {
            setObject((VirtualRelationship) bean);
        } else {
            throw new IllegalArgumentException();
        }
    }

    private void setObject(VirtualRelationshipNTO bean) {
        // isModified is not touched here, because in create mode changes live in the NTO rather
        // than in this flag.
        setBean = false;
        rel = null;
        nto = bean;
        schema = nto.getSchema();
        // setText fires document events, which setBean() ignores while the flag is false.
        txtRelationshipName.setText(nto.getNewDFItemName());
        enableCombos(true);
        comboType.setModel(modelRelTypes());
        // Source candidates exclude entities with VirtualEntityCapability, while destination
        // candidates are only WSEntity ones.
        comboSrcEntity.setModel(modelEntities(schema, (entity) -> !(entity instanceof VirtualEntityCapability)));
        comboDstEntity.setModel(modelEntities(schema, (entity) -> entity instanceof WSEntity));
        // A preset field goes on the side its entity belongs to. For example, a field of a
        // web-service entity selects that entity as destination and becomes the destination field,
        // and the source then falls back to its entity's ID field; a field of any other entity
        // just preselects the source entity.
        DFField srcField = nto.getSrcField();
        DFField dstField = null;
        if (srcField != null) {
            DFEntity entity = srcField.getEntity();
            if (entity instanceof WSEntity) {
                // This selection fires the entity combo's listener, which rebuilds the destination
                // field list before lines further down rebuild it again.
                comboDstEntity.setSelectedItem(entity);
                dstField = srcField;
                srcField = null;
            } else {
                comboSrcEntity.setSelectedItem(entity);
            }
        }
        // Without a preset, a DefaultComboBoxModel built from a non-empty array starts on its
        // first element, so each side defaults to the alphabetically first candidate, or null when
        // no entity qualifies.
        DFEntity srcEntity = (DFEntity) comboSrcEntity.getSelectedItem();
        DFEntity dstEntity = (DFEntity) comboDstEntity.getSelectedItem();
        // The source may use any standard field, but the destination may only use ID fields.
        comboSrcField.setModel(modelFields(srcEntity, (field) -> DFFields.isStandard(field)));
        comboDstField.setModel(modelFields(dstEntity, (field) -> DFFields.isID(field)));
        // A side with no preset field defaults to its entity's ID field; with no entity it stays
        // null.
        if (srcField == null && srcEntity != null) {
            srcField = srcEntity.getIdField();
        }
        if (dstField == null && dstEntity != null) {
            dstField = dstEntity.getIdField();
        }
        setBean = true; // the selections below trigger setBean()
        // Both field combos are set only after their models exist, so the NTO receives the name,
        // type and both fields once the form is complete.
        comboSrcField.setSelectedItem(srcField);
        comboDstField.setSelectedItem(dstField);
    }

    /**
     * Each combo gets a one-element model holding the forward direction's current value and is
     * disabled, so only the name can be edited.
     */
    private void setObject(VirtualRelationship bean) {
        setBean = false;
        isModified = false;
        nto = null;
        rel = bean;
        schema = rel.getSchema();
        // Muted like in create mode, so loading the stored name does not count as an edit.
        txtRelationshipName.setText(rel.getName());
        enableCombos(false);
        DFRelationship.Direction dir = rel.getForward();
        DFField srcField = dir.getSrcField();
        DFField dstField = dir.getDestField();
        comboType.setModel(new DefaultComboBoxModel<>(new Type[] {dir.getType()}));
        comboSrcField.setModel(new DefaultComboBoxModel<>(new DFField[] {srcField}));
        comboDstField.setModel(new DefaultComboBoxModel<>(new DFField[] {dstField}));
        comboSrcEntity.setModel(new DefaultComboBoxModel<>(new DFEntity[] {srcField.getEntity()}));
        comboDstEntity.setModel(new DefaultComboBoxModel<>(new DFEntity[] {dstField.getEntity()}));
        // No selection follows, so nothing marks the panel modified until the user types.
        setBean = true;
    }

    private void setBean() {
        if (!setBean) {
            return;
        }
        // In create mode every change copies all four current values into the NTO, not only the
        // one that changed.
        if (nto != null) {
            nto.setNewDFItemName(txtRelationshipName.getText());
            nto.setRelType((Type) comboType.getSelectedItem());
            nto.setSrcField((DFField) comboSrcField.getSelectedItem());
            nto.setDstField((DFField) comboDstField.getSelectedItem());
        } else if (rel != null) {
            isModified = true;
            firePropertyChange("modified", false, true);
        } else {
            // Reached if a listener fires before any setObject call has loaded an object.
            throw new IllegalStateException();
        }
    }

    private void initComponents() {
        lblRelationshipName = new JLabel();
        txtRelationshipName = new JTextField();
        lblSrcEntity = new JLabel();
        lblDstEntity = new JLabel();
        lblSrcField = new JLabel();
        lblDstField = new JLabel();
        comboSrcEntity = new JComboBox<>();
        comboSrcField = new JComboBox<>();
        comboDstField = new JComboBox<>();
        comboDstEntity = new JComboBox<>();
        lblType = new JLabel();
        comboType = new JComboBox<>();

        // Both field labels use the same bundle key, since the entity label in each row tells
        // source from destination.
        lblRelationshipName.setText(NbBundle.getMessage(VirtualNewRelationshipCustomizer.class, "LBL_relationshipName"));
        lblSrcEntity.setText(NbBundle.getMessage(VirtualNewRelationshipCustomizer.class, "LBL_srcEntity"));
        lblDstEntity.setText(NbBundle.getMessage(VirtualNewRelationshipCustomizer.class, "LBL_dstEntity"));
        lblSrcField.setText(NbBundle.getMessage(VirtualNewRelationshipCustomizer.class, "LBL_Field"));
        lblDstField.setText(NbBundle.getMessage(VirtualNewRelationshipCustomizer.class, "LBL_Field"));
        lblType.setText(NbBundle.getMessage(VirtualNewRelationshipCustomizer.class, "LBL_Type"));
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // In addComponent(c, -2, 260, -2), -2 is GroupLayout.PREFERRED_SIZE, so the entity and
        // field combos keep a fixed width of 260. Name and type sit on top, and source and
        // destination rows sit below, each with an entity column and a field column.
        layout.setHorizontalGroup(layout.createParallelGroup(LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(LEADING, false)
                                                .addGroup(TRAILING, layout.createSequentialGroup()
                                                        .addComponent(lblSrcEntity)
                                                        .addPreferredGap(RELATED, -1, Short.MAX_VALUE)
                                                        .addComponent(comboSrcEntity, -2, 260, -2))
                                                .addGroup(TRAILING, layout.createSequentialGroup()
                                                        .addComponent(lblDstEntity)
                                                        .addPreferredGap(RELATED, -1, Short.MAX_VALUE)
                                                        .addComponent(comboDstEntity, -2, 260, -2)))
                                        .addPreferredGap(UNRELATED)
                                        .addGroup(layout.createParallelGroup(TRAILING, false)
                                                .addComponent(lblDstField, LEADING)
                                                .addComponent(lblSrcField, LEADING))
                                        .addPreferredGap(RELATED)
                                        .addGroup(layout.createParallelGroup(LEADING)
                                                .addComponent(comboDstField, -2, 260, -2)
                                                .addComponent(comboSrcField, -2, 260, -2)))
                                .addGroup(layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(LEADING)
                                                .addComponent(lblRelationshipName)
                                                .addComponent(lblType))
                                        .addPreferredGap(RELATED)
                                        .addGroup(layout.createParallelGroup(LEADING)
                                                .addComponent(txtRelationshipName, -2, 249, -2)
                                                .addComponent(comboType, -2, 183, -2))))
                        .addContainerGap(18, Short.MAX_VALUE)));
        // Each row aligns its label and controls on the baseline; a fixed 23-pixel gap separates
        // the name and type block from the entity rows.
        layout.setVerticalGroup(layout.createParallelGroup(LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(BASELINE)
                                .addComponent(lblRelationshipName)
                                .addComponent(txtRelationshipName, -2, -1, -2))
                        .addPreferredGap(RELATED)
                        .addGroup(layout.createParallelGroup(BASELINE)
                                .addComponent(lblType)
                                .addComponent(comboType, -2, -1, -2))
                        .addGap(23, 23, 23)
                        .addGroup(layout.createParallelGroup(BASELINE)
                                .addComponent(lblSrcEntity)
                                .addComponent(lblSrcField)
                                .addComponent(comboSrcEntity, -2, -1, -2)
                                .addComponent(comboSrcField, -2, -1, -2))
                        .addPreferredGap(UNRELATED)
                        .addGroup(layout.createParallelGroup(BASELINE)
                                .addComponent(lblDstEntity)
                                .addComponent(lblDstField)
                                .addComponent(comboDstField, -2, -1, -2)
                                .addComponent(comboDstEntity, -2, -1, -2))
                        .addContainerGap(25, Short.MAX_VALUE)));
    }

    /**
     * Entity combos rebuild their field lists on every selection, while field combos, the type
     * combo and the name box feed setBean().
     */
    private void initComponentsCustom() {
        // The renderers show display names instead of the objects' toString text.
        comboType.setRenderer(new RelTypeComboRenderer());
        comboSrcEntity.setRenderer(new DFItemComboRenderer());
        comboSrcField.setRenderer(new DFItemComboRenderer());
        comboDstEntity.setRenderer(new DFItemComboRenderer());
        comboDstField.setRenderer(new DFItemComboRenderer());
        comboSrcEntity.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                DFEntity entity = (DFEntity) ((JComboBox<?>) evt.getSource()).getSelectedItem();
                // Picking a source entity replaces the source field list with that entity's
                // standard fields; the new model starts on its first field.
                updateFieldModel(comboSrcField, entity, (field) -> DFFields.isStandard(field));
            }
        });
        comboDstEntity.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                DFEntity entity = (DFEntity) ((JComboBox<?>) evt.getSource()).getSelectedItem();
                // Picking a destination entity likewise lists only its ID fields.
                updateFieldModel(comboDstField, entity, (field) -> DFFields.isID(field));
            }
        });
        ComboListener comboListener = new ComboListener();
        comboSrcField.addActionListener(comboListener);
        comboDstField.addActionListener(comboListener);
        comboType.addActionListener(comboListener);
        DocumentListener textBoxListener = new TextboxListener();
        txtRelationshipName.getDocument().addDocumentListener(textBoxListener);
        addHierarchyListener(new HierarchyListener() {
            @Override
            public void hierarchyChanged(HierarchyEvent evt) {
                // Each time the panel becomes showing, the name is selected and focused so typing
                // replaces it straight away.
                if (((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) > 0)
                        && isVisible()) {
                    txtRelationshipName.selectAll();
                    txtRelationshipName.requestFocusInWindow();
                }
            }
        });
    }

    private void enableCombos(boolean enable) {
        // The name text box is left out, so it stays editable in both modes.
        comboType.setEnabled(enable);
        comboSrcEntity.setEnabled(enable);
        comboSrcField.setEnabled(enable);
        comboDstEntity.setEnabled(enable);
        comboDstField.setEnabled(enable);
    }

    /**
     * Static inner classes.
     */
    private static final class RelTypeComboRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                      boolean cellHasFocus) {
            // Selection colours come from the default renderer, and only the text is replaced; a
            // null value, as in an empty combo, shows blank.
            String txt = value instanceof Type ? ((Type) value).getDisplayName() : "";
            JLabel lbl = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            lbl.setText(txt);
            return lbl;
        }
    }

    private static final class DFItemComboRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                      boolean cellHasFocus) {
            // Entities and fields are shown by item name; anything that is not a DFItem shows
            // blank.
            String txt = value instanceof DFItem ? ((DFItem) value).getName() : "";
            JLabel lbl = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            lbl.setText(txt);
            return lbl;
        }
    }

    /**
     * Static helpers.
     */
    private static ComboBoxModel<Type> modelRelTypes() {
        // New relationships are offered only these two types, with ONE_TO_ONE first and so
        // selected by default.
        return new DefaultComboBoxModel<>(new Type[] {Type.ONE_TO_ONE, Type.MANY_TO_ONE});
    }

    private static ComboBoxModel<DFEntity> modelEntities(DFSchema schema, Predicate<DFEntity> pred) {
        // Candidates are filtered first and then sorted alphabetically, so the first element,
        // which becomes the default selection, is the alphabetically first match.
        List<DFEntity> entities = schema.getEntities().getItems().stream().filter(pred).collect(Collectors.toList());
        List<DFEntity> sortedEntities = DFItems.alphabeticallySortedCopy(entities);
        DefaultComboBoxModel<DFEntity> model = new DefaultComboBoxModel<>(sortedEntities.toArray(
                new DFEntity[sortedEntities.size()]));
        return model;
    }

    private static void updateFieldModel(JComboBox<DFField> combo, DFEntity entity, Predicate<DFField> pred) {
        // The combo gets a new model instead of having the old one edited.
        combo.setModel(modelFields(entity, pred));
    }

    private static ComboBoxModel<DFField> modelFields(DFEntity entity, Predicate<DFField> pred) {
        List<DFField> sortedFields;
        // A null entity, as when no entity qualifies, gives an empty list, so the field combo is
        // empty and its selection is null.
        if (entity == null) {
            sortedFields = new ArrayList<>();
        } else {
            List<DFField> fields = entity.getFields().getItems().stream().filter(pred).collect(Collectors.toList());
            sortedFields = DFItems.alphabeticallySortedCopy(fields);
        }
        DefaultComboBoxModel<DFField> model = new DefaultComboBoxModel<>(sortedFields.toArray(
                new DFField[sortedFields.size()]));
        return model;
    }

    /**
     * Inner classes.
     */
    private final class TextboxListener extends DocumentAdapter {

        @Override
        public void change(DocumentEvent e) {
            // Fires on every edit of the document, so in create mode the NTO name follows each
            // keystroke.
            setBean();
        }
    }

    private final class ComboListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent evt) {
            // Shared by the two field combos and the type combo, so any of them pushes the full
            // state.
            setBean();
        }
    }
}

/*
 * Lets the user pick one or more fields for a calculation, either from a given entity or from an
 * entity joined to it by a relationship, inside a modal dialog opened by selectFields. The panel
 * fills a relationship combo whose first entry is null, standing for the entity itself. Each
 * change in the combo reloads the field list from getFields for the chosen side. getFields leaves
 * out fields already in usedFields and structure fields that may not be exported, so usedFields
 * must be set before the first call. When the dialog closes, the last chosen relationship goes
 * back through retRel, and the selected fields are returned only on OK.
 */
package com.beldetia.df.ui.impl;

import com.beldetia.df.ui.util.DFObjectListCellRenderer;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFFields;
import com.im.df.api.ddl.DFRelationship;
import com.im.df.api.friend.commons.StructureExportFormat;
import com.im.df.api.friend.security.AccessControls;
import com.im.df.api.support.CalculableGroovyTemplate;

import java.awt.Component;
import java.awt.Dialog;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;

final public class SelectFieldForCalculationPanel extends javax.swing.JPanel {

    /**
     * Entity the panel was opened for; getDetailEntity compares against it to tell which end of a
     * relationship is the other side.
     */
    private DFEntity masterEntity;
    /**
     * Relationship last picked in the combo, null while the entity itself is chosen; selectFields
     * hands it back to the caller even when the dialog is cancelled.
     */
    private DFRelationship selectedRel;
    /**
     * Fields the calculation already uses; getFields hides any entity field found here by
     * identity.
     */
    private List<CalculableGroovyTemplate.FieldDetails> usedFields;

    /**
     * Creates new form SelectFieldForCalculationPanel
     */
    private SelectFieldForCalculationPanel(DFEntity entity, List<CalculableGroovyTemplate.FieldDetails> usedFields) {
        masterEntity = entity;

        initComponents();


        fieldsList.setCellRenderer(new DFObjectListCellRenderer());


        List<DFRelationship> relationships = new ArrayList<DFRelationship>();
        // The null first entry stands for the master entity itself; RelationshipsRenderer shows it
        // with a localized label and the combo handler maps it back to masterEntity.
        relationships.add(null);

        readRelationships(entity, relationships);
        relationshipsCombo.setModel(new DefaultComboBoxModel(relationships.toArray()));
        relationshipsCombo.setRenderer(new RelationshipsRenderer());
        // Must be assigned before the getFields call below, which iterates usedFields for every
        // field of the entity.
        this.usedFields = usedFields;
        fieldsList.setListData(getFields(entity));
    }

    /**
     * Casts each selected list value to DFField; the list is only filled from getFields arrays, so
     * every value is a field.
     */
    private List<DFField> getSelectedFields() {
        List<DFField> selectedValues = new ArrayList<DFField>();
        for (Object field : fieldsList.getSelectedValues()) {
            selectedValues.add((DFField) field);
        }
        return selectedValues;
    }

    /**
     * Blocks until the dialog closes, because the descriptor is modal and setVisible returns only
     * then. retRel needs at least one slot; slot 0 receives the last chosen relationship, or null
     * for the master entity, whether or not OK was pressed. Returns the selected fields on OK and
     * an immutable empty list otherwise.
     */
    final public static List<DFField> selectFields(DFEntity entity, DFRelationship[] retRel, List<CalculableGroovyTemplate.FieldDetails> usedFields) {
        SelectFieldForCalculationPanel panel = new SelectFieldForCalculationPanel(entity, usedFields);
        DialogDescriptor dd = new DialogDescriptor(
                panel,
                NbBundle.getBundle(SelectFieldForCalculationPanel.class).getString("SelectFieldForCalculationPanel.lbl.selectField"));

        Dialog dlg = DialogDisplayer.getDefault().createDialog(dd);
        dlg.setVisible(true);

        retRel[0] = panel.selectedRel;

        if (dd.getValue() == NotifyDescriptor.OK_OPTION) {
            return panel.getSelectedFields();

        } else{
            return Collections.emptyList();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        relationhipLbl = new javax.swing.JLabel();
        relationshipsCombo = new javax.swing.JComboBox<>();
        fieldsLbl = new javax.swing.JLabel();
        fieldsListSP = new javax.swing.JScrollPane();
        fieldsList = new javax.swing.JList<>();

        relationhipLbl.setLabelFor(relationshipsCombo);
        org.openide.awt.Mnemonics.setLocalizedText(relationhipLbl, org.openide.util.NbBundle.getBundle(SelectFieldForCalculationPanel.class).getString("SelectFieldForCalculationPanel.relationhipLbl.text")); // NOI18N

        relationshipsCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                relationshipsComboActionPerformed(evt);
            }
        });

        fieldsLbl.setLabelFor(fieldsList);
        org.openide.awt.Mnemonics.setLocalizedText(fieldsLbl, org.openide.util.NbBundle.getBundle(SelectFieldForCalculationPanel.class).getString("SelectFieldForCalculationPanel.fieldsLbl.text")); // NOI18N

        fieldsListSP.setViewportView(fieldsList);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(relationhipLbl)
                    .addComponent(fieldsLbl))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(relationshipsCombo, javax.swing.GroupLayout.Alignment.TRAILING, 0, 288, Short.MAX_VALUE)
                    .addComponent(fieldsListSP, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 288, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(relationshipsCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(relationhipLbl))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(fieldsListSP, javax.swing.GroupLayout.PREFERRED_SIZE, 245, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(fieldsLbl))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

	private void relationshipsComboActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_relationshipsComboActionPerformed
		// A null item is the master-entity entry; any other item is a relationship whose far side
		// supplies the fields. setListData swaps the list model, so switching sides also clears
		// the current selection.
		selectedRel = (DFRelationship) relationshipsCombo.getSelectedItem();
		if (selectedRel == null) {
			fieldsList.setListData(getFields(masterEntity));
		} else {
			fieldsList.setListData(getFields(getDetailEntity()));
		}
	}

    /**
     * Appends every schema relationship whose forward direction has its source or its destination
     * field in this entity, comparing entities by identity. A relationship from the entity to
     * itself passes both tests but is added once, because the or stops at the first match.
     */
    private void readRelationships(DFEntity entity, List<DFRelationship> relationships) {
        for (DFRelationship rel : entity.getSchema().getRelationships().getItems()) {
            if (rel.getForward().getSrcField().getEntity() == entity
                    || rel.getForward().getDestField().getEntity() == entity) {
                relationships.add(rel);
            }
        }
    }

    /**
     * Returns the entity's fields in their schema order, minus two groups. A field found in
     * usedFields is skipped. A structure field is skipped unless the entity allows structure
     * export and the export format is not mol-only. For example, a structure field is left out
     * where export is allowed but isExportMolOnly is true, and also wherever export is denied.
     */
    private DFField getFields(DFEntity entity)[] {
        List<DFField> fields = new ArrayList<DFField>();

        nextfield:
        for (DFField field : entity.getFields().getItems()) {
            for (CalculableGroovyTemplate.FieldDetails fieldDetails : usedFields) {
                if (fieldDetails.getField() == field) {
                    // Jumps to the next entity field rather than the next used field, so a single
                    // match is enough to drop the field.
                    continue nextfield;
                }
            }

            if (DFFields.isStructure(field) && !(AccessControls.canExportStructures(entity) && !StructureExportFormat.isExportMolOnly())) {
                continue nextfield;
            }

            fields.add(field);
        }
        return fields.toArray(new DFField[fields.size()]);
    }




    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel fieldsLbl;
    private javax.swing.JList<Object> fieldsList;
    private javax.swing.JScrollPane fieldsListSP;
    private javax.swing.JLabel relationhipLbl;
    private javax.swing.JComboBox<Object> relationshipsCombo;
    // End of variables declaration//GEN-END:variables

    private DFEntity getDetailEntity() {
        // Picks the end of the forward direction that is not masterEntity: if the source entity is
        // the master, the destination entity is returned, otherwise the source. For a relationship
        // from the master to itself, both ends match and the master is returned.
        if (selectedRel == null) return null;
        DFRelationship.Direction dir = selectedRel.getForward();
        DFEntity ent1 = dir.getSrcField().getEntity();
        return ent1 == masterEntity ? dir.getDestField().getEntity() : ent1;
    }

    /**
     * Shows a relationship by its name and any other value, which here is only the leading null
     * entry, by the localized master-entity label, then lets the default renderer draw that text.
     */
    private static class RelationshipsRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            final String name = value instanceof DFRelationship ? ((DFRelationship) value).getName()
                    : NbBundle.getMessage(SelectFieldForCalculationPanel.class, "NAME_Master_Entity");

            Component c = super.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
            return c;
        }
    }
}

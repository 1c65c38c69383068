/*
 * Shows a many-to-many database relationship in a Swing customizer panel and lets the user rename
 * it. It displays the source and destination fields with their tables and columns, the join table,
 * its two foreign keys and their delete and update actions. setObject fills every widget from a
 * DBRelationship and registers a weak property listener on it. An anonymous DFCustomizerSupport
 * keeps the name text field and the relationship's "name" property in sync and tracks the modified
 * and valid flags. The no-argument applyChanges takes a lock, builds an environment and passes it
 * to applyChanges(env), which validates the trimmed name and writes it; setObject must run before
 * any method that reads relationship.
 */
package com.beldetia.df.ui.impl;

import com.beldetia.df.ui.cust.JPanelDFCustomizer;
import com.beldetia.dif.db.api.relationship.DBRelationship;
import com.im.commons.db.ddl.DBForeignKeyInfo;
import com.im.commons.db.ddl.DBTableInfo;
import com.im.commons.db.util.SchemaQualifiedName;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLock;
import com.im.commons.progress.DFLockable;
import com.im.commons.progress.EnvUtils;
import com.im.commons.ui.MacUtil;
import com.im.commons.ui.beans.DFCustomizerSupport;
import com.im.df.api.capabilities.DBSchemaCapability;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.ddl.DFRelationship;
import com.im.df.api.ddl.DFSchema;
import com.im.df.api.ddl.DFSchemas;
import com.im.df.api.util.DIFUtilities;
import com.im.df.impl.db.dao.DifDaoUtils;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;

/**
 * Customizer for a DBRelationship: every text field built in initComponents is non-editable except
 * relName, so the relationship name is the only value this panel can change.
 */
public final class DBRelationshipCustomizerMN extends JPanelDFCustomizer {

    // ~ Instance fields ----------------------------------------------------------------------------------------------

    private final DFCustomizerSupport dfcSupport;
    /**
     * The bean being edited; it is null until the first setObject, and getLockable, applyChanges
     * and cancelChanges dereference it without a check.
     */
    private DBRelationship relationship;
    /**
     * Weak wrapper around dfcSupport that is registered on the current relationship; it is kept so
     * setObject can remove the same wrapper before switching to another bean.
     */
    private PropertyChangeListener weakDfcSupport;


    /**
     * Widgets created by initComponents; each field is named after the value setObject writes into
     * it, and the numbered labels carry their text from the resource bundle.
     */
    private javax.swing.JTextField deleteAction;
    private javax.swing.JTextField deleteAction2;
    private javax.swing.JTextField dstEntity;
    private javax.swing.JTextField dstField;
    private javax.swing.JTextField dstTable;
    private javax.swing.JTextField dstTableColumns;
    private javax.swing.JPanel entityAPanel;
    private javax.swing.JPanel entityBPanel;
    private javax.swing.JTextField fkName;
    private javax.swing.JTextField fkName2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JTextField joinColumnsA;
    private javax.swing.JTextField joinColumnsB;
    private javax.swing.JTextField joinTable;
    private javax.swing.JPanel joinTablePanel;
    private javax.swing.JTextField relName;
    private javax.swing.JTextField relType;
    /**
     * Empty label placed in grid row 3 with weighty 0.5; no other component in this panel sets
     * weighty, so it takes the spare vertical space and keeps the panels packed at the top.
     */
    private javax.swing.JLabel resizeTopLabel;
    private javax.swing.JTextField srcEntity;
    private javax.swing.JTextField srcField;
    private javax.swing.JTextField srcTable;
    private javax.swing.JTextField srcTableColumns;
    private javax.swing.JTextField updateAction;
    private javax.swing.JTextField updateAction2;



    // ~ Constructors -------------------------------------------------------------------------------------------------

    public DBRelationshipCustomizerMN() {
        // The widgets must exist before getPropertiesMap runs, because the map stores the relName
        // reference; calling it first would bind the property "name" to null.
        initComponents();
        final Map<String, JComponent> map = getPropertiesMap();
        // The support binds the property names from the map to their widgets and calls back here
        // in both directions, from the model to the widget and from the widget to the model.
        dfcSupport = new DFCustomizerSupport(this, map) {

            @Override
            protected void propertyValueChanged(final String propName, final JComponent c) {
                // Model-to-widget path: after the default handling, the panel copies a changed
                // relationship name into relName while widget events are ignored, so the setText
                // call is not reported back as a user edit.
                super.propertyValueChanged(propName, c);
                setIgnoreWidgetChanges(true);
                if ("name".equals(propName)) {
                    // Comparing first avoids rewriting the text, and so resetting the caret and
                    // selection, when the field already shows the model's name.
                    if (!relName.getText().equals(relationship.getName())) {
                        relName.setText(relationship.getName());
                    }
                }
                setIgnoreWidgetChanges(false);
            }

            @Override
            protected void widgetValueChanged(final String propName, final JComponent comp) {
                // Widget-to-model path: a user edit of the name re-runs validation and marks the
                // panel modified; other property names get only the default handling.
                super.widgetValueChanged(propName, comp);
                if ("name".equals(propName)) {
                    updateValid();
                    dfcSupport.setModified(true);
                }
            }
        };

        // The root panel and all four of its sub-panels are passed together, so every container
        // that holds the form is covered.
        MacUtil.setTransparent(new JComponent[]{this, jPanel1, entityAPanel, entityBPanel, joinTablePanel});
    }

    // ~ Methods ------------------------------------------------------------------------------------------------------

    @Override
    protected Map<String, JComponent> getPropertiesMap() {
        // Only "name" is mapped, which is why both support callbacks in the constructor check for
        // that one property name.
        final Map<String, JComponent> map = new HashMap<String, JComponent>();
        map.put("name", relName);
        return map;
    }

    @Override
    public void setObject(Object bean) {


        // Detach the listener from the previous bean first, or the old relationship would go on
        // pushing its name changes into this panel.
        if (relationship != null) {
            relationship.removePropertyChangeListener(weakDfcSupport);
        }

        // Reloading the same instance is only logged and then carried out in full; cancelChanges
        // relies on this path because it passes the current relationship back in.
        if (relationship == bean) {
            Logger.getLogger(this.getClass().getName()).info("The same bean instance registered two times.");
        }

        // Any object that is not a DBRelationship fails here with a ClassCastException, and a null
        // bean fails at the first getForward call below.
        relationship = (DBRelationship) bean;

        // Widget tracking stays off until the fill is complete, so writing relName below does not
        // mark the panel modified or trigger validation.
        dfcSupport.setIgnoreWidgetChanges(true);

        relType.setText(relationship.getForward().getType().getDisplayName());

        relName.setText(relationship.getName());

        // Both the source and the destination come from the forward direction, so "source" and
        // "destination" in the UI always follow that direction.
        DFRelationship.Direction dir = relationship.getForward();

        DFField src = dir.getSrcField();
        srcField.setText(src.getName());
        srcEntity.setText(src.getEntity().getName());

        DFField dst = dir.getDestField();
        dstField.setText(dst.getName());
        dstEntity.setText(dst.getEntity().getName());


        // Each side shows its own field's table and columns; setDBControls decides qualification
        // per field, so the two sides can use different forms.
        setDBControls(src, srcTable, srcTableColumns);
        setDBControls(dst, dstTable, dstTableColumns);

        // Join table columns come from the relationship and fall back to the field's own columns
        // when the relationship lists none.
        setJoinColumnNames(src, relationship.getSrcColumnNames(), joinColumnsA);
        setJoinColumnNames(dst, relationship.getDestColumnNames(), joinColumnsB);

        // Only the source field's schema decides whether the join table name includes its schema.
        boolean multiSchema = isMultiSchema(src);

        SchemaQualifiedName table = relationship.getJoinTable();

        joinTable.setText(getTableName(table, multiSchema));

        // The forward foreign key is optional; without one, fkName and both action fields are not
        // written at all.
        if (relationship.getFkName() != null) {
            fkName.setText(schemaQualifiedNameToText(relationship.getFkName()));

            dir.getType();

            DFEntity e = dir.getSrcField().getEntity();
            // The schema capability is taken from the source entity's schema; the cast assumes
            // findCapability returns a DBSchemaCapability.
            DBSchemaCapability dbSchema = (DBSchemaCapability) DIFUtilities.findCapability(e.getSchema(), DBSchemaCapability.class);

            // The join table's imported foreign keys are searched for the displayed text of the
            // forward key name, compared ignoring case; if nothing matches, the action fields are
            // left as they are.
            DBForeignKeyInfo fkInfo = findFKInfo(dbSchema.getTableInfo(relationship.getJoinTable()), schemaQualifiedNameToText(relationship.getFkName()));
            if (fkInfo != null) {
                deleteAction.setText(fkInfo.getDeleteAction());
                updateAction.setText(fkInfo.getUpdateAction());
            }

        }

        // Reverse key: the capability comes from the destination entity's schema, and unlike the
        // forward lookup, only the table part of the reverse name is compared with the key names.
        if (relationship.getFKNameReverse() != null) {
            fkName2.setText(schemaQualifiedNameToText(relationship.getFKNameReverse()));
            DFEntity e = dir.getDestField().getEntity();
            DBSchemaCapability dbSchema = (DBSchemaCapability) DIFUtilities.findCapability(e.getSchema(), DBSchemaCapability.class);

            DBForeignKeyInfo fkInfo = findFKInfo(dbSchema.getTableInfo(relationship.getJoinTable()), relationship.getFKNameReverse().getTable());
            if (fkInfo != null) {
                deleteAction2.setText(fkInfo.getDeleteAction());
                updateAction2.setText(fkInfo.getUpdateAction());
            }
        }

        // Pre-selecting the name means the first keystroke replaces the whole name.
        relName.selectAll();

        // WeakListeners.propertyChange wraps dfcSupport so that the relationship holds this
        // customizer's support only weakly and does not keep the panel reachable.
        weakDfcSupport = WeakListeners.propertyChange(dfcSupport, relationship);
        relationship.addPropertyChangeListener(weakDfcSupport);

        // The modified flag is cleared only after every setText, and tracking is turned back on
        // last, so a freshly loaded bean never counts as edited.
        dfcSupport.setModified(false);
        dfcSupport.setIgnoreWidgetChanges(false);
        // The enable state of the widgets follows whether the relationship's lockable reports it
        // is locked forever.
        updateComponentsEnableStatus(DIFUtilities.getLockable(relationship).isLockedForever(), relationship);
       
    }

    /**
     * Returns null for a null table; otherwise scans the imported foreign keys in order and
     * returns the first whose name equals fkname ignoring case, so "FK_AB" matches "fk_ab".
     * Returns null when none match.
     */
    private DBForeignKeyInfo findFKInfo(DBTableInfo table, String fkname) {
        if (table == null) {
            return null;
        }
        for (DBForeignKeyInfo info : table.getImportedFKInfo()) {
            if (info.getFkName().equalsIgnoreCase(fkname)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Formats a foreign key name from the relationship's own schema: the full qualified toString
     * when that schema declares extra schemas, otherwise only the table part.
     */
    private String schemaQualifiedNameToText(SchemaQualifiedName name) {

        DBSchemaCapability dbSchema = (DBSchemaCapability) DIFUtilities.findCapability(relationship.getSchema(), DBSchemaCapability.class);

        return (dbSchema.getExtraSchemas().length > 0) ? name.toString() : name.getTable();

    }

    /**
     * Writes the column names into the field as one comma-separated string; a null or empty list
     * falls back to the field's columns from DifDaoUtils. For example, ["A_ID", "B_ID"] becomes
     * "A_ID, B_ID".
     */
    private void setJoinColumnNames(DFField field, List<String> columnNames, JTextField columns) {
        StringBuilder sb = new StringBuilder();
        if (columnNames == null || columnNames.isEmpty()) {
            columnNames = Arrays.asList(DifDaoUtils.columnNamesForField(field));
        }
        for (String s : columnNames) {
            // A separator is appended only before the second and later names, so there is no
            // leading comma; a single name is shown alone.
            if (sb.length() > 0) {
                sb.append(", ");
            }

            sb.append(s);
        }
        columns.setText(sb.toString());
    }

    /**
     * @param field       field whose table and columns are shown
     * @param table       target table
     * @param columns     target column names
     */
    private void setDBControls(final DFField field, JTextField table, JTextField columns) {
        // The columns come straight from the field mapping here, with no override from the
        // relationship, unlike the join columns.
        final String cols[] = DifDaoUtils.columnNamesForField(field);
        StringBuilder sb = new StringBuilder();
        // The table returned for the field is wrapped in a SchemaQualifiedName so that
        // getTableName can choose between the full form and the table part.
        SchemaQualifiedName tableName = new SchemaQualifiedName(DifDaoUtils.tableForField(field));

        // Qualification is decided by this field's own schema, so a schema with extra schemas
        // shows the full name and any other shows only the table part.
        table.setText(getTableName(tableName, isMultiSchema(field)));

        for (String s : cols) {
            if (sb.length() > 0) {
                sb.append(", ");
            }

            sb.append(s);
        }
        columns.setText(sb.toString());
    }

    /**
     * The validator returns an error message or null; null means the name is valid.
     */
    private void updateValid() {

        // The text is trimmed before validation, and applyChanges trims it the same way, so the
        // string that is checked is the string that is saved.
        final String msg = relationship.getNameValidator().validate(relName.getText().trim());
        if (msg != null) {
            dfcSupport.setDataValid(false);
            dfcSupport.setErrorMessage(msg);
        } else {
            // Passing msg, which is null on this branch, clears any error left over from an
            // earlier invalid name.
            dfcSupport.setDataValid(true);
            dfcSupport.setErrorMessage(msg);
        }
    }

    @Override
    public void applyChanges(final DFEnvironmentRW env) {
        try {
            // Tracking is off while the model is updated, so any name change the relationship
            // fires back is not treated as a new user edit; the finally block turns it back on
            // even if setName throws.
            dfcSupport.setIgnoreWidgetChanges(true);
            // Validation is re-run here instead of trusting the last widget event, so a stale
            // valid flag cannot let a bad name through.
            updateValid();
            if (!isDataValid()) {
                return;
            }

            final String newName = relName.getText().trim();

            relationship.setName(newName, env);

            // The modified flag is cleared only after setName returns; an exception from setName
            // leaves the panel marked modified.
            dfcSupport.setModified(false);
        } finally {
            dfcSupport.setIgnoreWidgetChanges(false);
        }
    }

    @Override
    public boolean isModified() {
        return dfcSupport.isModified();
    }

    @Override
    public boolean isDataValid() {
        return dfcSupport.isDataValid();
    }

    @Override
    public DFLockable getLockable() {
        // Depends on relationship being set; before the first setObject this would pass null to
        // getLockable.
        return DIFUtilities.getLockable(relationship);
    }

    @Override
    public String getErrorMessage() {
        return dfcSupport.getErrorMessage();
    }

    @Override
    public void cancelChanges() {
        // The valid flag is reset first, because setObject does not touch validity and a rejected
        // name would otherwise leave the panel marked invalid.
        dfcSupport.setDataValid(true);
        // Reloading the current bean overwrites relName with the stored name, which discards the
        // user's edit.
        setObject(relationship);
        dfcSupport.setModified(false);
    }

    @Override
    public void applyChanges() {
        // The lock is obtained before the environment is built because the environment is created
        // around it; both use the same localized progress message.
        final DFLock lock = DIFUtilities.getLockable(relationship).obtainLock(NbBundle.getMessage(DBRelationshipCustomizerMN.class, "PROGRESS_Relationship_Update"));
        final DFEnvironmentRW env = EnvUtils.createDefaultEnvironmentRW(lock,
                NbBundle.getMessage(DBRelationshipCustomizerMN.class, "PROGRESS_Relationship_Update"), false);

        // The finally block finishes the progress feedback and then releases the lock, even when
        // applyChanges(env) throws or returns early on an invalid name.
        try {

            applyChanges(env);

        } finally {
            env.getFeedback().finish();
            lock.release();
        }
    }

    /**
     * Finds the DFSchema that contains the item and reports true when its database capability
     * declares at least one extra schema.
     */
    private boolean isMultiSchema(DFItem item) {
        DFSchema schema = DFSchemas.find(item);
        DBSchemaCapability dbSchema = (DBSchemaCapability) DIFUtilities.findCapability(schema, DBSchemaCapability.class);


        return (dbSchema.getExtraSchemas().length > 0);
    }

    /**
     * Same rule as schemaQualifiedNameToText, but the caller supplies the flag, so the
     * qualification can depend on a field's schema instead of the relationship's.
     */
    private String getTableName(SchemaQualifiedName table, boolean multiSchema) {

        return multiSchema ? table.toString() : table.getTable();


    }


    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // Every widget is created before any is configured, because the layouts below refer to all
        // of them.
        entityAPanel = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        srcEntity = new javax.swing.JTextField();
        srcField = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        srcTable = new javax.swing.JTextField();
        jLabel7 = new javax.swing.JLabel();
        srcTableColumns = new javax.swing.JTextField();
        jLabel11 = new javax.swing.JLabel();
        deleteAction = new javax.swing.JTextField();
        jLabel12 = new javax.swing.JLabel();
        updateAction = new javax.swing.JTextField();
        joinTablePanel = new javax.swing.JPanel();
        jLabel17 = new javax.swing.JLabel();
        joinTable = new javax.swing.JTextField();
        jLabel13 = new javax.swing.JLabel();
        fkName = new javax.swing.JTextField();
        jLabel16 = new javax.swing.JLabel();
        fkName2 = new javax.swing.JTextField();
        jLabel18 = new javax.swing.JLabel();
        jLabel19 = new javax.swing.JLabel();
        joinColumnsA = new javax.swing.JTextField();
        joinColumnsB = new javax.swing.JTextField();
        entityBPanel = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        dstEntity = new javax.swing.JTextField();
        dstField = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        dstTable = new javax.swing.JTextField();
        jLabel8 = new javax.swing.JLabel();
        dstTableColumns = new javax.swing.JTextField();
        jLabel14 = new javax.swing.JLabel();
        deleteAction2 = new javax.swing.JTextField();
        jLabel15 = new javax.swing.JLabel();
        updateAction2 = new javax.swing.JTextField();
        jPanel1 = new javax.swing.JPanel();
        relType = new javax.swing.JTextField();
        relName = new javax.swing.JTextField();
        jLabel9 = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        resizeTopLabel = new javax.swing.JLabel();

        // The root grid holds the source and destination panels side by side in row 1, the join
        // table panel across both columns in row 2, and the spacer label in row 3.
        setLayout(new java.awt.GridBagLayout());

        // The titled border separates the source side from the destination side in the same row.
        entityAPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(NbBundle.getMessage(DBRelationshipCustomizerMN.class, "LBL_RelationshipMN_SourceTitle")));

        jLabel1.setText(NbBundle.getMessage(DBRelationshipCustomizerMN.class, "LBL_Relationship_SourceEntity")); // NOI18N

        jLabel2.setText(NbBundle.getMessage(DBRelationshipCustomizerMN.class, "LBL_Relationship_SourceField")); // NOI18N

        // The source entity and field are shown read-only; only the name in the top panel can be
        // edited.
        srcEntity.setEditable(false);

        srcField.setEditable(false);

        jLabel5.setText(NbBundle.getMessage(DBRelationshipCustomizerMN.class, "LBL_RelationshipMN_SourceTable")); // NOI18N

        srcTable.setEditable(false);

        jLabel7.setText(NbBundle.getMessage(DBRelationshipCustomizerMN.class, "LBL_Relationship_SourceTableColumns")); // NOI18N

        srcTableColumns.setEditable(false);
        // Pressing Enter in this field fires an action event, which is forwarded to
        // srcTableColumnsActionPerformed.
        srcTableColumns.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                srcTableColumnsActionPerformed(evt);
            }
        });

        jLabel11.setText(NbBundle.getMessage(DBRelationshipCustomizerMN.class, "LBL_RelationshipCustomizer_OnDeleteAction")); // NOI18N

        deleteAction.setEditable(false);

        jLabel12.setText(NbBundle.getMessage(DBRelationshipCustomizerMN.class, "LBL_RelationshipCustomizer_OnUpdateAction")); // NOI18N

        updateAction.setEditable(false);

        // Horizontal layout: one column of labels, then one column of fields; the delete action
        // keeps a fixed width of 90 while the update action stretches to fill the rest of its row.
        GroupLayout entityAPanelLayout = new GroupLayout(entityAPanel);
        entityAPanel.setLayout(entityAPanelLayout);
        entityAPanelLayout.setHorizontalGroup(
            entityAPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(entityAPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(entityAPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel11)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2)
                    .addComponent(jLabel5)
                    .addComponent(jLabel7))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(entityAPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(entityAPanelLayout.createSequentialGroup()
                        .addComponent(deleteAction, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(jLabel12)
                        .addGap(4, 4, 4)
                        .addComponent(updateAction, GroupLayout.DEFAULT_SIZE, 201, Short.MAX_VALUE))
                    .addComponent(srcTable, GroupLayout.DEFAULT_SIZE, 372, Short.MAX_VALUE)
                    .addComponent(srcEntity, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 372, Short.MAX_VALUE)
                    .addComponent(srcField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 372, Short.MAX_VALUE)
                    .addComponent(srcTableColumns, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 372, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertical layout: one baseline-aligned row for each label and field, and a final gap that
        // absorbs any spare height.
        entityAPanelLayout.setVerticalGroup(
            entityAPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(entityAPanelLayout.createSequentialGroup()
                .addGroup(entityAPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(srcEntity, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(entityAPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(srcField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(entityAPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(srcTable, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(entityAPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(srcTableColumns, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(entityAPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel11)
                    .addComponent(deleteAction, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel12)
                    .addComponent(updateAction, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The source panel goes in column 0 of row 1 with half the horizontal weight, matching the
        // destination panel so the two share the width equally.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
        add(entityAPanel, gridBagConstraints);

        // The join table panel shows the table that links the two sides, with one foreign key and
        // one column list for each side.
        joinTablePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(NbBundle.getMessage(DBRelationshipCustomizerMN.class, "TITLE_RelationshipCustomizerMN_JoinTable"))); // NOI18N

        jLabel17.setText(NbBundle.getMessage(DBRelationshipCustomizerMN.class, "LBL_RelationshipCustomizerMN_JoinTable_Name")); // NOI18N

        joinTable.setEditable(false);

        jLabel13.setText(NbBundle.getMessage(DBRelationshipCustomizerMN.class, "LBL_RelationshipCustomizerMN_FKConstraint_A")); // NOI18N

        fkName.setEditable(false);

        jLabel16.setText(NbBundle.getMessage(DBRelationshipCustomizerMN.class, "LBL_RelationshipCustomizerMN_FKConstraint_B")); // NOI18N

        fkName2.setEditable(false);

        jLabel18.setText(NbBundle.getMessage(DBRelationshipCustomizerMN.class, "LBL_RelationshipCustomizerMN_JoinTableColumnsA")); // NOI18N

        jLabel19.setText(NbBundle.getMessage(DBRelationshipCustomizerMN.class, "LBL_RelationshipCustomizerMN_JoinTableColumnsB")); // NOI18N

        joinColumnsA.setEditable(false);

        joinColumnsB.setEditable(false);

        // Horizontal layout: the name and both foreign key labels and fields sit on the left, and
        // the A and B join column lists sit on the right after an unrelated gap.
        GroupLayout joinTablePanelLayout = new GroupLayout(joinTablePanel);
        joinTablePanel.setLayout(joinTablePanelLayout);
        joinTablePanelLayout.setHorizontalGroup(
            joinTablePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(joinTablePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(joinTablePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel17)
                    .addComponent(jLabel13)
                    .addComponent(jLabel16))
                .addGap(6, 6, 6)
                .addGroup(joinTablePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(fkName2, GroupLayout.DEFAULT_SIZE, 237, Short.MAX_VALUE)
                    .addComponent(fkName, GroupLayout.DEFAULT_SIZE, 253, Short.MAX_VALUE)
                    .addComponent(joinTable, GroupLayout.DEFAULT_SIZE, 253, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(joinTablePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(joinTablePanelLayout.createSequentialGroup()
                        .addComponent(jLabel18)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(joinColumnsA, GroupLayout.DEFAULT_SIZE, 237, Short.MAX_VALUE))
                    .addGroup(joinTablePanelLayout.createSequentialGroup()
                        .addComponent(jLabel19)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(joinColumnsB, GroupLayout.DEFAULT_SIZE, 254, Short.MAX_VALUE)))
                .addContainerGap())
        );

        // Vertical layout: the A key shares a row with the A join columns; in the B row the label
        // is offset by a fixed 10 while the fields use the related gap, so the label and fields
        // are placed separately.
        joinTablePanelLayout.setVerticalGroup(
            joinTablePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(joinTablePanelLayout.createSequentialGroup()
                .addGroup(joinTablePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel17)
                    .addComponent(joinTable, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(joinTablePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel13)
                    .addComponent(fkName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel18)
                    .addComponent(joinColumnsA, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGroup(joinTablePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(joinTablePanelLayout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addComponent(jLabel16))
                    .addGroup(joinTablePanelLayout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(joinTablePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(fkName2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel19)
                            .addComponent(joinColumnsB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Spanning two columns with full horizontal weight lets the join table panel run under
        // both side panels.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 10);
        add(joinTablePanel, gridBagConstraints);

        // The destination panel mirrors the source panel and is filled from the destination field
        // and the reverse foreign key.
        entityBPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(NbBundle.getMessage(DBRelationshipCustomizerMN.class, "LBL_RelationshipMN_DestTitle")));

        jLabel3.setText(NbBundle.getMessage(DBRelationshipCustomizerMN.class, "LBL_Relationship_DestEntity")); // NOI18N

        jLabel4.setText(NbBundle.getMessage(DBRelationshipCustomizerMN.class, "LBL_Relationship_DestField")); // NOI18N

        dstEntity.setEditable(false);

        dstField.setEditable(false);

        jLabel6.setText(NbBundle.getMessage(DBRelationshipCustomizerMN.class, "LBL_RelationshipMN_DestTable")); // NOI18N

        dstTable.setEditable(false);

        jLabel8.setText(NbBundle.getMessage(DBRelationshipCustomizerMN.class, "LBL_Relationship_DestTableColumns")); // NOI18N

        dstTableColumns.setEditable(false);

        jLabel14.setText(NbBundle.getMessage(DBRelationshipCustomizerMN.class, "LBL_RelationshipCustomizer_OnDeleteAction")); // NOI18N

        deleteAction2.setEditable(false);

        jLabel15.setText(NbBundle.getMessage(DBRelationshipCustomizerMN.class, "LBL_RelationshipCustomizer_OnUpdateAction")); // NOI18N

        updateAction2.setEditable(false);

        // Same label and field columns as the source side; here the delete action is fixed at 93
        // wide and the update action stretches.
        GroupLayout entityBPanelLayout = new GroupLayout(entityBPanel);
        entityBPanel.setLayout(entityBPanelLayout);
        entityBPanelLayout.setHorizontalGroup(
            entityBPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(entityBPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(entityBPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel14)
                    .addComponent(jLabel8)
                    .addComponent(jLabel6)
                    .addComponent(jLabel4)
                    .addComponent(jLabel3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(entityBPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(dstEntity, GroupLayout.DEFAULT_SIZE, 387, Short.MAX_VALUE)
                    .addComponent(dstField, GroupLayout.DEFAULT_SIZE, 387, Short.MAX_VALUE)
                    .addGroup(entityBPanelLayout.createSequentialGroup()
                        .addComponent(deleteAction2, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel15)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(updateAction2, GroupLayout.DEFAULT_SIZE, 201, Short.MAX_VALUE))
                    .addComponent(dstTableColumns, GroupLayout.DEFAULT_SIZE, 387, Short.MAX_VALUE)
                    .addComponent(dstTable, GroupLayout.DEFAULT_SIZE, 387, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The destination field label has a fixed height of 15; the table row is aligned by its
        // leading edge rather than its baseline, unlike the other rows.
        entityBPanelLayout.setVerticalGroup(
            entityBPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(entityBPanelLayout.createSequentialGroup()
                .addGroup(entityBPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(dstEntity, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(entityBPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                    .addComponent(dstField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(entityBPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(dstTable, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(entityBPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel8)
                    .addComponent(dstTableColumns, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(entityBPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel14)
                    .addComponent(jLabel15)
                    .addComponent(updateAction2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(deleteAction2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Column 1 of row 1 with a right inset of 10 mirrors the source panel's left inset of 10.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
        add(entityBPanel, gridBagConstraints);

        // The type is display-only; relName is never made non-editable, which is what makes the
        // name the single editable value.
        relType.setEditable(false);

        jLabel9.setText(NbBundle.getMessage(DBRelationshipCustomizerMN.class, "LBL_Relationship_Type")); // NOI18N

        jLabel10.setText(NbBundle.getMessage(DBRelationshipCustomizerMN.class, "LBL_Relationship_Name")); // NOI18N

        // Horizontal layout: labels, then the type and name fields aligned on their trailing edge,
        // followed by a fixed gap of 402 that keeps the fields from spanning the full width.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel9)
                    .addComponent(jLabel10))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(relType, GroupLayout.DEFAULT_SIZE, 548, Short.MAX_VALUE)
                    .addComponent(relName, GroupLayout.DEFAULT_SIZE, 547, Short.MAX_VALUE))
                .addGap(402, 402, 402))
        );
        // Vertical layout: the name row sits above the type row, separated by a fixed gap of 6.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel10)
                    .addComponent(relName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(6, 6, 6)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel9)
                    .addComponent(relType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // gridx and gridy are left at their defaults, so this panel is placed relative to the
        // others instead of at a fixed cell; it spans both columns with insets of 10 on the top
        // and sides.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 10);
        add(jPanel1, gridBagConstraints);

        // Only the vertical weight is set, so this label stretches downward and takes up the extra
        // height below the panels.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.weighty = 0.5;
        add(resizeTopLabel, gridBagConstraints);
    }

    private void srcTableColumnsActionPerformed(ActionEvent evt) {
    }
}

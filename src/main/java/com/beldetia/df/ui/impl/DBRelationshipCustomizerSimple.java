/*
 * Shows one database relationship in a Swing panel where only its name can be edited. Every other
 * field is filled read-only from the model: the relationship type, the source and destination
 * entity and field, their tables and columns, and the foreign key's constraint name and
 * delete/update actions. A DFCustomizerSupport ties the model's "name" property to the name field
 * in both directions: model changes rewrite the field, and edits in the field trigger validation
 * and the modified flag. setObject must run before any apply or cancel, because those read the
 * relationship it stores. applyChanges() takes a lock and an environment, then writes the trimmed
 * name back through applyChanges(env).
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
import com.im.df.api.capabilities.DBEntityCapability;
import com.im.df.api.capabilities.DBSchemaCapability;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.ddl.DFRelationship;
import com.im.df.api.ddl.DFSchema;
import com.im.df.api.ddl.DFSchemas;
import com.im.df.api.util.DIFUtilities;
import com.im.df.impl.db.dao.DifDaoUtils;

import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;

/**
 * Customizer panel for one DBRelationship at a time; setObject may be called again to switch to
 * another relationship or to reload the current one.
 */
public final class DBRelationshipCustomizerSimple extends JPanelDFCustomizer {
    /**
     * Holds the valid, modified and error-message state that isModified, isDataValid and
     * getErrorMessage report, and maps the "name" property to the name field.
     */
    private final DFCustomizerSupport dfcSupport;
    /**
     * Relationship currently shown; null until the first setObject, and every method except the
     * constructor and initComponents reads it.
     */
    private DBRelationship relationship;
    /**
     * Weak wrapper around dfcSupport registered on the relationship; kept in a field so the next
     * setObject can remove exactly this listener from the old relationship.
     */
    private PropertyChangeListener weakDfcSupport;
    /**
     * Widgets built by initComponents; relName is the only text field left editable, all the
     * others are display-only.
     */
    private JTextField contraintName;
    private JPanel dbArtifactPanel;
    private JTextField deleteAction;
    private JTextField dstEntity;
    private JTextField dstField;
    private JTextField dstTable;
    private JTextField dstTableColumns;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JTextField relName;
    private JTextField relType;
    private JTextField srcEntity;
    private JTextField srcField;
    private JTextField srcTable;
    private JTextField srcTableColumns;
    private JTextField updateAction;

    public DBRelationshipCustomizerSimple() {
        // Must run first: getPropertiesMap puts relName into the map, and before initComponents
        // that field is still null.
        this.initComponents();
        Map<String, JComponent> map = this.getPropertiesMap();
        this.dfcSupport = new DFCustomizerSupport(this, map) {
            @Override
            protected void propertyValueChanged(String propName, JComponent c) {
                super.propertyValueChanged(propName, c);
                // Widget-change handling is switched off around the update, so writing the model's
                // name into the field is not handled as a user edit.
                setIgnoreWidgetChanges(true);
                if ("name".equals(propName)) {
                    // Rewrites only when the text differs, so an edit that already matches the
                    // model keeps the caret and text untouched.
                    if (!DBRelationshipCustomizerSimple.this.relName.getText().equals(DBRelationshipCustomizerSimple.this.relationship.getName())) {
                        DBRelationshipCustomizerSimple.this.relName.setText(DBRelationshipCustomizerSimple.this.relationship.getName());
                    }
                }
                setIgnoreWidgetChanges(false);
            }

            @Override
            protected void widgetValueChanged(String propName, JComponent comp) {
                super.widgetValueChanged(propName, comp);
                if ("name".equals(propName)) {
                    DBRelationshipCustomizerSimple.this.updateValid();
                    DBRelationshipCustomizerSimple.this.dfcSupport.setModified(true);
                }
            }
        };
        MacUtil.setTransparent(new JComponent[]{this, this.jPanel1, this.jPanel2, this.dbArtifactPanel});
    }

    @Override
    protected Map<String, JComponent> getPropertiesMap() {
        Map<String, JComponent> map = new HashMap<>();
        map.put("name", this.relName);
        return map;
    }

    @Override
    public void setObject(Object bean) {
        // Detaches from the previous relationship first, so that relationship's property changes
        // no longer update this panel.
        if (this.relationship != null) {
            this.relationship.removePropertyChangeListener(this.weakDfcSupport);
        }
        DBRelationship locRelationship = (DBRelationship) bean;
        // Passing the same instance is only logged and then reloaded as usual; cancelChanges
        // always does this, so the message appears on each cancel.
        if (locRelationship == this.relationship) {
            Logger.getLogger(getClass().getName()).info("The same relationship instance registered two times.");
        }
        this.relationship = locRelationship;
        this.dfcSupport.setIgnoreWidgetChanges(true);
        this.relType.setText(this.relationship.getForward().getType().getDisplayName());
        this.relName.setText(this.relationship.getName());
        DFRelationship.Direction dir = this.relationship.getForward();
        DFField src = dir.getSrcField();
        this.srcField.setText(src.getName());
        this.srcEntity.setText(src.getEntity().getName());
        DFField dst = dir.getDestField();
        this.dstField.setText(dst.getName());
        this.dstEntity.setText(dst.getEntity().getName());
        // Source and destination table and column fields are filled the same way, each from its
        // own field's mapping.
        setDBControls(src, this.srcTable, this.srcTableColumns);
        setDBControls(dst, this.dstTable, this.dstTableColumns);
        // The constraint name and the delete and update actions are looked up only when the
        // relationship has a foreign key name.
        if (this.relationship.getFkName() != null) {
            this.contraintName.setText(schemaQualifiedNameToText(this.relationship.getFkName()));
            DFRelationship.Type t = dir.getType();
            DFEntity e = null;
            // ONE_TO_MANY searches the destination entity's table for the imported key; ONE_TO_ONE
            // and MANY_TO_ONE search the source entity's table; any other type leaves e null, and
            // no actions are filled in.
            if (t == DFRelationship.Type.ONE_TO_MANY) {
                e = dir.getDestField().getEntity();
            } else if (t == DFRelationship.Type.ONE_TO_ONE || t == DFRelationship.Type.MANY_TO_ONE) {
                e = dir.getSrcField().getEntity();
            }
            if (e != null) {
                DBEntityCapability dbEnt = (DBEntityCapability) DIFUtilities.findCapability(e, DBEntityCapability.class);
                // Only the entity's first table info is searched; when no imported key matches,
                // the action fields are not changed.
                DBForeignKeyInfo fkInfo = findFKInfo(dbEnt.getTableInfos()[0], this.relationship.getFkName());
                if (fkInfo != null) {
                    this.deleteAction.setText(fkInfo.getDeleteAction());
                    this.updateAction.setText(fkInfo.getUpdateAction());
                }
            }
        }
        // Selecting the whole name lets the user replace it by typing straight away.
        this.relName.selectAll();
        // The weak wrapper is created with the relationship as its source, so once dfcSupport is
        // no longer reachable it can drop off the relationship without this panel keeping it
        // alive.
        this.weakDfcSupport = WeakListeners.propertyChange(this.dfcSupport, this.relationship);
        this.relationship.addPropertyChangeListener(this.weakDfcSupport);
        // Cleared after filling, so a freshly loaded relationship starts unmodified even if
        // filling raised change events.
        this.dfcSupport.setModified(false);
        this.dfcSupport.setIgnoreWidgetChanges(false);
        // Whether the widgets can be edited depends on whether the relationship's lockable reports
        // itself locked forever.
        updateComponentsEnableStatus(DIFUtilities.getLockable(this.relationship).isLockedForever(), this.relationship);
    }

    /**
     * Linear scan of the table's imported foreign keys; returns the first one that matches, or
     * null when there is none, including for an empty list.
     */
    private DBForeignKeyInfo findFKInfo(DBTableInfo table, SchemaQualifiedName fkname) {
        for (DBForeignKeyInfo info : table.getImportedFKInfo()) {
            // Matches on the key's schema name and constraint name.
            if (fkname.equals(info.getFkSchemaName(), info.getFkName())) {
                return info;
            }
        }
        return null;
    }

    /**
     * True when the item's schema declares at least one extra schema; callers use this to decide
     * whether table names need their schema prefix.
     */
    private boolean isMultiSchema(DFItem item) {
        DFSchema schema = DFSchemas.find(item);
        DBSchemaCapability dbSchema = (DBSchemaCapability) DIFUtilities.findCapability(schema, DBSchemaCapability.class);
        return dbSchema.getExtraSchemas().length > 0;
    }

    /**
     * Schema-qualified text from toString when several schemas are in play, otherwise only the
     * bare table name.
     */
    private String getTableName(SchemaQualifiedName table, boolean multiSchema) {
        return multiSchema ? table.toString() : table.getTable();
    }

    /**
     * Writes the table that the field maps to, and the field's columns as a comma-separated list,
     * into the two given text fields.
     */
    private void setDBControls(DFField field, JTextField table, JTextField columns) {
        SchemaQualifiedName tableName = new SchemaQualifiedName(DifDaoUtils.tableForField(field));
        table.setText(getTableName(tableName, isMultiSchema(field)));
        StringBuilder sb = new StringBuilder();
        for (String s : DifDaoUtils.columnNamesForField(field)) {
            // The separator goes only before the second and later names, so columns A and B give
            // "A, B", a single column gives "A", and an empty list gives "".
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(s);
        }
        columns.setText(sb.toString());
    }

    /**
     * Validates the trimmed name text; the validator returns null when the name is acceptable and
     * an error message otherwise.
     */
    private void updateValid() {
        // Trimming here matches applyChanges, which also saves the trimmed text, so surrounding
        // spaces are never validated or stored.
        String msg = this.relationship.getNameValidator().validate(this.relName.getText().trim());
        if (msg != null) {
            // An invalid name marks the data invalid and publishes the validator's message, which
            // getErrorMessage then returns.
            this.dfcSupport.setDataValid(false);
            this.dfcSupport.setErrorMessage(msg);
            return;
        }
        // Here msg is null, so setting it clears any error message left from an earlier invalid
        // edit.
        this.dfcSupport.setDataValid(true);
        this.dfcSupport.setErrorMessage(msg);
    }

    @Override
    public void applyChanges(DFEnvironmentRW env) {
        try {
            // Widget changes are ignored while the name is applied; the finally block turns them
            // back on even if setName throws.
            this.dfcSupport.setIgnoreWidgetChanges(true);
            // Revalidates right before saving, so isDataValid reflects the current text rather
            // than the result of an earlier edit.
            updateValid();
            if (!isDataValid()) {
                // An invalid name is not saved, and the modified flag stays set, so the panel
                // still reports unsaved changes.
                return;
            }
            String newName = this.relName.getText().trim();
            this.relationship.setName(newName, env);
            // Cleared only after setName returns; if setName throws, the panel stays modified.
            this.dfcSupport.setModified(false);
        } finally {
            this.dfcSupport.setIgnoreWidgetChanges(false);
        }
    }

    @Override
    public boolean isModified() {
        // Delegates to dfcSupport, which the widget listener, setObject, applyChanges and
        // cancelChanges set and clear.
        return this.dfcSupport.isModified();
    }

    @Override
    public boolean isDataValid() {
        return this.dfcSupport.isDataValid();
    }

    @Override
    public DFLockable getLockable() {
        // Same lockable that setObject asks for the locked-forever state and that applyChanges()
        // locks.
        return DIFUtilities.getLockable(this.relationship);
    }

    @Override
    public String getErrorMessage() {
        return this.dfcSupport.getErrorMessage();
    }

    @Override
    public void cancelChanges() {
        // Reset here before the reload, so a rejected name from before the cancel does not leave
        // the panel invalid after it.
        this.dfcSupport.setDataValid(true);
        setObject(this.relationship);
        this.dfcSupport.setModified(false);
    }

    /**
     * Formats the foreign key name with the same rule as getTableName, but checks the
     * relationship's own schema for extra schemas instead of a field's schema.
     */
    private String schemaQualifiedNameToText(SchemaQualifiedName name) {
        DBSchemaCapability dbSchema = (DBSchemaCapability) DIFUtilities.findCapability(this.relationship.getSchema(), DBSchemaCapability.class);
        return dbSchema.getExtraSchemas().length > 0 ? name.toString() : name.getTable();
    }

    @Override
    public void applyChanges() {
        DFLock lock = DIFUtilities.getLockable(this.relationship).obtainLock(NbBundle.getMessage(DBRelationshipCustomizerSimple.class, "PROGRESS_Relationship_Update"));
        DFEnvironmentRW env = EnvUtils.createDefaultEnvironmentRW(lock, NbBundle.getMessage(DBRelationshipCustomizerSimple.class, "PROGRESS_Relationship_Update"), false);
        try {
            applyChanges(env);
        } finally {
            // Feedback is finished and the lock released in finally, so both happen even when
            // applying the name throws.
            env.getFeedback().finish();
            lock.release();
        }
    }

    /**
     * Builds the three titled panels (source, destination, database) and the top name and type
     * rows, all laid out with GroupLayout and labelled from the resource bundle.
     */
    private void initComponents() {
        this.jPanel1 = new JPanel();
        this.jLabel1 = new JLabel();
        this.jLabel2 = new JLabel();
        this.srcEntity = new JTextField();
        this.srcField = new JTextField();
        this.jPanel2 = new JPanel();
        this.jLabel3 = new JLabel();
        this.jLabel4 = new JLabel();
        this.dstEntity = new JTextField();
        this.dstField = new JTextField();
        this.dbArtifactPanel = new JPanel();
        this.jLabel5 = new JLabel();
        this.jLabel6 = new JLabel();
        this.srcTable = new JTextField();
        this.dstTable = new JTextField();
        this.srcTableColumns = new JTextField();
        this.jLabel7 = new JLabel();
        this.jLabel8 = new JLabel();
        this.dstTableColumns = new JTextField();
        this.deleteAction = new JTextField();
        this.updateAction = new JTextField();
        this.jLabel11 = new JLabel();
        this.jLabel12 = new JLabel();
        this.jLabel13 = new JLabel();
        this.contraintName = new JTextField();
        this.jLabel9 = new JLabel();
        this.relType = new JTextField();
        this.jLabel10 = new JLabel();
        this.relName = new JTextField();
        this.jPanel1.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(DBRelationshipCustomizerSimple.class, "LBL_Relationship_SourceTitle")));
        this.jLabel1.setText(NbBundle.getMessage(DBRelationshipCustomizerSimple.class, "LBL_Relationship_SourceEntity"));
        this.jLabel2.setText(NbBundle.getMessage(DBRelationshipCustomizerSimple.class, "LBL_Relationship_SourceField"));
        this.srcEntity.setEditable(false);
        this.srcField.setEditable(false);
        GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        // In these GroupLayout calls -1 is DEFAULT_SIZE, -2 is PREFERRED_SIZE and 32767 is
        // Short.MAX_VALUE, so the text fields can widen while the labels keep their natural width.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.jLabel1).addComponent(this.jLabel2)).addGap(69, 69, 69).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.srcField, -1, 206, 32767).addComponent(this.srcEntity, -1, 206, 32767)).addContainerGap()));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.jLabel1).addComponent(this.srcEntity, -2, -1, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.jLabel2).addComponent(this.srcField, -2, -1, -2)).addContainerGap(-1, 32767)));
        this.jPanel2.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(DBRelationshipCustomizerSimple.class, "LBL_Relationship_DestTitle")));
        this.jLabel3.setText(NbBundle.getMessage(DBRelationshipCustomizerSimple.class, "LBL_Relationship_DestEntity"));
        this.jLabel4.setText(NbBundle.getMessage(DBRelationshipCustomizerSimple.class, "LBL_Relationship_DestField"));
        this.dstEntity.setEditable(false);
        this.dstField.setEditable(false);
        GroupLayout jPanel2Layout = new GroupLayout(this.jPanel2);
        this.jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel2Layout.createSequentialGroup().addContainerGap().addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.jLabel3).addComponent(this.jLabel4)).addGap(70, 70, 70).addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.dstField, -1, 205, 32767).addComponent(this.dstEntity, -1, 205, 32767)).addContainerGap()));
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel2Layout.createSequentialGroup().addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.jLabel3).addComponent(this.dstEntity, -2, -1, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.jLabel4).addComponent(this.dstField, -2, -1, -2)).addContainerGap(-1, 32767)));
        this.dbArtifactPanel.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(DBRelationshipCustomizerSimple.class, "LBL_Relationship_DatabaseTitle")));
        this.jLabel5.setText(NbBundle.getMessage(DBRelationshipCustomizerSimple.class, "LBL_Relationship_SourceTable"));
        this.jLabel6.setText(NbBundle.getMessage(DBRelationshipCustomizerSimple.class, "LBL_Relationship_DestTable"));
        this.srcTable.setEditable(false);
        this.dstTable.setEditable(false);
        this.srcTableColumns.setEditable(false);
        this.jLabel7.setText(NbBundle.getMessage(DBRelationshipCustomizerSimple.class, "LBL_Relationship_SourceTableColumns"));
        this.jLabel8.setText(NbBundle.getMessage(DBRelationshipCustomizerSimple.class, "LBL_Relationship_DestTableColumns"));
        this.dstTableColumns.setEditable(false);
        this.deleteAction.setEditable(false);
        this.updateAction.setEditable(false);
        this.jLabel11.setText(NbBundle.getMessage(DBRelationshipCustomizerSimple.class, "LBL_RelationshipCustomizer_OnDeleteAction"));
        this.jLabel12.setText(NbBundle.getMessage(DBRelationshipCustomizerSimple.class, "LBL_RelationshipCustomizer_OnUpdateAction"));
        this.jLabel13.setText(NbBundle.getMessage(DBRelationshipCustomizerSimple.class, "LBL_RelationshipCustomizer_FKConstraint"));
        this.contraintName.setEditable(false);
        GroupLayout dbArtifactPanelLayout = new GroupLayout(this.dbArtifactPanel);
        this.dbArtifactPanel.setLayout(dbArtifactPanelLayout);
        // Labels share one column and values another; the 12-pixel gap indents the two column
        // labels under the table labels.
        dbArtifactPanelLayout.setHorizontalGroup(dbArtifactPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(dbArtifactPanelLayout.createSequentialGroup().addContainerGap().addGroup(dbArtifactPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(this.jLabel13, -1, -1, 32767).addComponent(this.jLabel5, GroupLayout.Alignment.TRAILING, -1, -1, 32767).addComponent(this.jLabel6, -1, -1, 32767).addComponent(this.jLabel11, -1, -1, 32767).addComponent(this.jLabel12, -1, -1, 32767).addGroup(dbArtifactPanelLayout.createSequentialGroup().addGap(12, 12, 12).addGroup(dbArtifactPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.jLabel7, -1, -1, 32767).addComponent(this.jLabel8, -2, 95, -2)))).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(dbArtifactPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.dstTableColumns, -1, 198, 32767).addComponent(this.srcTableColumns, GroupLayout.Alignment.TRAILING, -1, 198, 32767).addComponent(this.dstTable, -1, 198, 32767).addComponent(this.srcTable, GroupLayout.Alignment.TRAILING, -1, 198, 32767).addComponent(this.updateAction, -1, 198, 32767).addComponent(this.deleteAction, GroupLayout.Alignment.TRAILING, -1, 198, 32767).addComponent(this.contraintName, -1, 198, 32767)).addContainerGap()));
        // Top to bottom: source table, source columns, destination table, destination columns,
        // then the constraint name with the delete action, then the update action.
        dbArtifactPanelLayout.setVerticalGroup(dbArtifactPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(dbArtifactPanelLayout.createSequentialGroup().addGroup(dbArtifactPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.srcTable, -2, -1, -2).addComponent(this.jLabel5)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(dbArtifactPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.srcTableColumns, -2, -1, -2).addComponent(this.jLabel7)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(dbArtifactPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.dstTable, -2, -1, -2).addComponent(this.jLabel6)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(dbArtifactPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.dstTableColumns, -2, -1, -2).addComponent(this.jLabel8)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(dbArtifactPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(dbArtifactPanelLayout.createSequentialGroup().addComponent(this.contraintName, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(dbArtifactPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.deleteAction, -2, -1, -2).addComponent(this.jLabel11))).addComponent(this.jLabel13)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(dbArtifactPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.updateAction, -2, -1, -2).addComponent(this.jLabel12)).addContainerGap()));
        this.jLabel9.setText(NbBundle.getMessage(DBRelationshipCustomizerSimple.class, "LBL_Relationship_Type"));
        this.relType.setEditable(false);
        this.jLabel10.setText(NbBundle.getMessage(DBRelationshipCustomizerSimple.class, "LBL_Relationship_Name"));
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The name and type rows sit above the three panels, and each panel stretches to the full
        // width of the customizer.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(this.dbArtifactPanel, GroupLayout.Alignment.LEADING, -1, -1, 32767).addComponent(this.jPanel1, GroupLayout.Alignment.LEADING, -1, -1, 32767).addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.jLabel10).addComponent(this.jLabel9)).addGap(88, 88, 88).addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(this.relType, -1, 239, 32767).addComponent(this.relName, -1, 239, 32767))).addComponent(this.jPanel2, GroupLayout.Alignment.LEADING, -1, -1, 32767)).addContainerGap()));
        // Vertical order is name, type, source panel, destination panel, database panel, with
        // spare space left below the last panel.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.relName, -2, -1, -2).addComponent(this.jLabel10)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.relType, -2, -1, -2).addComponent(this.jLabel9)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.jPanel1, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.jPanel2, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.dbArtifactPanel, -2, -1, -2).addContainerGap(15, 32767)));
    }
}

/*
 * Edits an SQL-defined entity in a Swing tab, either an existing DFEntity or a DBNewEntitySqlNTO
 * holding the options for a new one. setObject picks the mode from the bean's type, loads the
 * widgets, sets which of them can be edited and registers a weak property listener on the bean.
 * The anonymous DFCustomizerSupport links both directions: bean property events refresh widgets,
 * widget edits either push into the NTO or mark an entity modified, and each widget edit
 * revalidates. applyChanges writes the widgets back, under a lock for entities, and then reloads
 * everything through setObject.
 */
package com.beldetia.df.ui.impl;

import com.beldetia.df.ui.cust.JPanelDFCustomizer;
import com.beldetia.dif.db.util.DBNameUtils;
import com.im.commons.db.util.SchemaQualifiedName;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLock;
import com.im.commons.progress.DFLockable;
import com.im.commons.progress.EnvUtils;
import com.im.commons.ui.MacUtil;
import com.im.commons.ui.beans.DFCustomizerSupport;
import com.im.df.api.capabilities.DBEntityCapability;
import com.im.df.api.capabilities.DBFieldCapability;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.util.DIFUtilities;
import com.im.df.impl.db.entity.DBEntitySqlImpl;
import com.im.ijc.df.impl.db.entity.DBNewEntitySqlNTO;

import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;

/**
 * Holds one bound bean at a time; mode says which group of fields is in use: entity, dbEntity and
 * entityNameValidator, or ntOptions. setObject nulls entity, dbEntity and ntOptions before binding
 * a new bean.
 */
public final class SqlEntityCustomizerTab extends JPanelDFCustomizer {

    /**
     * UNKNOWN is the state before the first setObject call and after one with an unsupported bean;
     * each switch on mode treats it as a no-op or as invalid.
     */
    private static enum Mode {UNKNOWN, ENTITY, NTO}
    /**
     * Maps property names to widgets via getPropertiesMap and forwards changes both ways; it also
     * keeps the valid, modified and error-message state reported by isDataValid, isModified and
     * getErrorMessage.
     */
    private final DFCustomizerSupport dfcSupport;
    /**
     * Weak wrapper around dfcSupport registered on the current bean; the same instance is kept so
     * setObject can remove it before binding another bean.
     */
    private PropertyChangeListener weakDfcSupport;
    private Mode mode;

    /** if mode == Mode.ENTITY */
    private DFEntity entity;
    /**
     * Database capability of entity; its first table info supplies both the inline view name and
     * the SQL text.
     */
    private DBEntityCapability dbEntity;
    /**
     * Built in setObject from the schema's entities and the entity's current name; updateValid
     * checks the name field against it in ENTITY mode.
     */
    private DBNameUtils.Validator entityNameValidator;

    /** if mode == Mode.NTO */
    private DBNewEntitySqlNTO ntOptions;


    /**
     * initComponents runs first because getPropertiesMap reads the widget fields, and mode starts
     * UNKNOWN so the support callbacks do nothing until setObject binds a bean.
     */
    public SqlEntityCustomizerTab() {
        initComponents();
        mode = Mode.UNKNOWN;
        Map<String,JComponent> map = getPropertiesMap();
        dfcSupport = new DFCustomizerSupport(this, map) {
            @Override
            protected void propertyValueChanged(String propName, JComponent c) {
                if (SqlEntityCustomizerTab.this.mode != SqlEntityCustomizerTab.Mode.UNKNOWN) {
                    if (propName.equals("name")) {
                        // The ternary comparison treats a null field text as different from any
                        // non-null name and otherwise compares with equals.
                        String newName = SqlEntityCustomizerTab.this.mode == SqlEntityCustomizerTab.Mode.ENTITY ? SqlEntityCustomizerTab.this.entity.getName() : SqlEntityCustomizerTab.this.ntOptions.getNewDFItemName();
                        if (SqlEntityCustomizerTab.this.nameTF.getText() == null ? newName != null : !SqlEntityCustomizerTab.this.nameTF.getText().equals(newName))
                            SqlEntityCustomizerTab.this.nameTF.setText(newName);
                    }

                    if (propName.equals("tableName")) {
                        // In ENTITY mode the name is rebuilt from the first table info, so
                        // dbEntity must already be set; only the table part is shown, and the
                        // case-insensitive compare means an event changing only letter case
                        // (VIEW_A against view_a) leaves the field as it is.
                        SchemaQualifiedName table = SqlEntityCustomizerTab.this.mode == SqlEntityCustomizerTab.Mode.ENTITY ? new SchemaQualifiedName(SqlEntityCustomizerTab.this.dbEntity.getTableInfos()[0]) : SqlEntityCustomizerTab.this.ntOptions.getTableName();
                        String newName = table.getTable();
                        String inlineViewName = SqlEntityCustomizerTab.this.inlineViewNameTF.getText();
                        if (!newName.equalsIgnoreCase(inlineViewName))
                            SqlEntityCustomizerTab.this.inlineViewNameTF.setText(newName);
                    }

                    // This branch and the radio button and SQL branches read ntOptions, which is
                    // set only in NTO mode.
                    if (propName.equals("DBNewEntitySqlNTO.PROP_ID_COLUMN_NAME")) {
                        String newIdColumnName = SqlEntityCustomizerTab.this.ntOptions.getIdColumnName();
                        if (SqlEntityCustomizerTab.this.idColumnNameTF.getText() == null ? SqlEntityCustomizerTab.this.idColumnNameTF != null : !SqlEntityCustomizerTab.this.idColumnNameTF.getText().equals(newIdColumnName))
                            SqlEntityCustomizerTab.this.idColumnNameTF.setText(newIdColumnName);
                    }

                    // Radio buttons are synced by selection state; both belong to
                    // idColumnTypesGroup, so selecting one deselects the other.
                    if (propName.equals("DBNewEntitySqlNTO.PROP_ID_COLUMN_TYPE_INT")) {
                        if (SqlEntityCustomizerTab.this.idColumnTypeIntRB.isSelected() != SqlEntityCustomizerTab.this.ntOptions.isIdColumnTypeInt())
                            SqlEntityCustomizerTab.this.idColumnTypeIntRB.setSelected(SqlEntityCustomizerTab.this.ntOptions.isIdColumnTypeInt());
                    }

                    if (propName.equals("DBNewEntitySqlNTO.PROP_ID_COLUMN_TYPE_STR")) {
                        if (SqlEntityCustomizerTab.this.idColumnTypeStrRB.isSelected() != SqlEntityCustomizerTab.this.ntOptions.isIdColumnTypeStr())
                            SqlEntityCustomizerTab.this.idColumnTypeStrRB.setSelected(SqlEntityCustomizerTab.this.ntOptions.isIdColumnTypeStr());
                    }

                    if (propName.equals("DBNewEntitySqlNTO.PROP_SQL")) {
                        String newSql = SqlEntityCustomizerTab.this.ntOptions.getSql();
                        if (SqlEntityCustomizerTab.this.sqlTA.getText() == null ? newSql != null : !SqlEntityCustomizerTab.this.sqlTA.getText().equals(newSql))
                            SqlEntityCustomizerTab.this.sqlTA.setText(newSql);
                    }

                }
            }

            @Override
            protected void widgetValueChanged(String propName, JComponent comp) {
                switch (SqlEntityCustomizerTab.this.mode) {
                    case ENTITY:
                        SqlEntityCustomizerTab.this.dfcSupport.setModified(true);
                        break;
                    case NTO:
                        if (propName.equals("name") && (SqlEntityCustomizerTab.this.nameTF.getText() == null ? SqlEntityCustomizerTab.this.ntOptions.getNewDFItemName() != null : !SqlEntityCustomizerTab.this.nameTF.getText().equals(SqlEntityCustomizerTab.this.ntOptions.getNewDFItemName())))
                            SqlEntityCustomizerTab.this.ntOptions.setNewDFItemName(SqlEntityCustomizerTab.this.nameTF.getText());

                        // Writing the inline view name replaces the whole table name with one in
                        // the schema's default DB schema, so a schema part held before is dropped
                        // and only the typed table text is kept.
                        if (propName.equals("tableName") && (SqlEntityCustomizerTab.this.inlineViewNameTF.getText() == null ? SqlEntityCustomizerTab.this.ntOptions.getTableName().getTable() != null : !SqlEntityCustomizerTab.this.inlineViewNameTF.getText().equals(SqlEntityCustomizerTab.this.ntOptions.getTableName().getTable())))
                            SqlEntityCustomizerTab.this.ntOptions.setTableName(new SchemaQualifiedName(SqlEntityCustomizerTab.this.ntOptions.getSchemaImpl().getDefaultDBSchemaName(), SqlEntityCustomizerTab.this.inlineViewNameTF.getText()));

                        // Each radio button event is handled on its own, so the NTO gets one
                        // setter call for the button that fired.
                        if (propName.equals("DBNewEntitySqlNTO.PROP_ID_COLUMN_TYPE_INT") && SqlEntityCustomizerTab.this.idColumnTypeIntRB.isSelected() != SqlEntityCustomizerTab.this.ntOptions.isIdColumnTypeInt())
                            SqlEntityCustomizerTab.this.ntOptions.setIdColumnTypeInt(SqlEntityCustomizerTab.this.idColumnTypeIntRB.isSelected());

                        if (propName.equals("DBNewEntitySqlNTO.PROP_ID_COLUMN_TYPE_STR") && SqlEntityCustomizerTab.this.idColumnTypeStrRB.isSelected() != SqlEntityCustomizerTab.this.ntOptions.isIdColumnTypeStr())
                            SqlEntityCustomizerTab.this.ntOptions.setIdColumnTypeStr(SqlEntityCustomizerTab.this.idColumnTypeStrRB.isSelected());

                        if (propName.equals("DBNewEntitySqlNTO.PROP_ID_COLUMN_NAME") && (SqlEntityCustomizerTab.this.idColumnNameTF.getText() == null ? SqlEntityCustomizerTab.this.ntOptions.getIdColumnName() != null : !SqlEntityCustomizerTab.this.idColumnNameTF.getText().equals(SqlEntityCustomizerTab.this.ntOptions.getIdColumnName())))
                            SqlEntityCustomizerTab.this.ntOptions.setIdColumnName(SqlEntityCustomizerTab.this.idColumnNameTF.getText());

                        if (propName.equals("DBNewEntitySqlNTO.PROP_SQL") && (SqlEntityCustomizerTab.this.sqlTA.getText() == null ? SqlEntityCustomizerTab.this.ntOptions.getSql() != null : !SqlEntityCustomizerTab.this.sqlTA.getText().equals(SqlEntityCustomizerTab.this.ntOptions.getSql())))
                            SqlEntityCustomizerTab.this.ntOptions.setSql(SqlEntityCustomizerTab.this.sqlTA.getText());
                        break;
                    case UNKNOWN:
                    default:
                        break;
                }
                // Validity is recomputed after every widget event in every mode, including
                // UNKNOWN.
                SqlEntityCustomizerTab.this.updateValid();
            }

        };

        MacUtil.setTransparent(new JComponent[]{this});
    }

    /**
     * The keys are the property names the bean fires and that both support callbacks compare
     * against, so renaming a key here requires the same change in those handlers.
     */
    @Override
    protected Map<String,JComponent> getPropertiesMap() {
        Map<String,JComponent> map = new HashMap<>();
        map.put("name", this.nameTF);
        map.put("tableName", this.inlineViewNameTF);
        map.put("DBNewEntitySqlNTO.PROP_SQL", this.sqlTA);
        map.put("DBNewEntitySqlNTO.PROP_ID_COLUMN_NAME", this.idColumnNameTF);
        map.put("DBNewEntitySqlNTO.PROP_ID_COLUMN_TYPE_INT", this.idColumnTypeIntRB);
        map.put("DBNewEntitySqlNTO.PROP_ID_COLUMN_TYPE_STR", this.idColumnTypeStrRB);
        return map;
    }

    /**
     * ENTITY mode validates only the name field, a null message meaning valid; NTO mode lets the
     * options judge themselves; with no bean the tab is invalid with the MSG_noBean message. In
     * ENTITY mode entityNameValidator must already be set.
     */
    private void updateValid() {
        switch (this.mode) {
            case ENTITY:
                String msg = this.entityNameValidator.validate(this.nameTF.getText());
                this.dfcSupport.setDataValid(msg == null);
                this.dfcSupport.setErrorMessage(msg);
                break;
            case NTO:
                this.dfcSupport.setDataValid(this.ntOptions.isValid());
                this.dfcSupport.setErrorMessage(this.ntOptions.getErrorMessage());
                break;
            case UNKNOWN:
            default:
                this.dfcSupport.setDataValid(false);
                this.dfcSupport.setErrorMessage(NbBundle.getMessage(SqlEntityCustomizerTab.class, "MSG_noBean"));
        }
    }

    /**
     * Widget events are ignored for the whole body so the programmatic setText and setSelected
     * calls do not write back into the bean or mark it modified; the finally restores listening
     * even when an exception is thrown.
     */
    @Override
    public void setObject(Object bean) {
        this.dfcSupport.setIgnoreWidgetChanges(true);
        try {
            // The listener is removed from the previous bean while the reference to it still
            // exists; the fields are cleared right after.
            switch (this.mode) {
                case ENTITY:
                    this.entity.removePropertyChangeListener(this.weakDfcSupport);
                    break;
                case NTO:
                    this.ntOptions.removePropertyChangeListener(this.weakDfcSupport);
                    break;
                case UNKNOWN:
                default:
                    break;
            }
            // A bean that is neither a DFEntity nor a DBNewEntitySqlNTO, null included, leaves the
            // tab in UNKNOWN with every bean field null, and updateValid then marks it invalid.
            this.entity = null;
            this.dbEntity = null;
            this.ntOptions = null;
            this.mode = Mode.UNKNOWN;

            if ((bean instanceof DFEntity)) {
                this.mode = Mode.ENTITY;
                this.entity = ((DFEntity) bean);
                // The enable state depends on whether the entity's lockable is locked forever; the
                // setEnabled calls below run after it, so they decide the final state of the
                // widgets they touch.
                updateComponentsEnableStatus(DIFUtilities.getLockable(this.entity).isLockedForever(), this.entity);

                this.entityNameValidator = new DBNameUtils.DefaultValidator(DBNameUtils.VType.ENTITY, this.entity.getSchema().getEntities(), this.entity.getName());
                this.nameTF.setText(this.entity.getName());

                // A DFEntity without DBEntityCapability is rejected with IllegalArgumentException.
                this.dbEntity = ((DBEntityCapability) DIFUtilities.findCapability(this.entity, DBEntityCapability.class));
                if (this.dbEntity == null) {
                    throw new IllegalArgumentException("Wrong object");
                }
                this.inlineViewNameTF.setText(new SchemaQualifiedName(this.dbEntity.getTableInfos()[0]).getTable());
                this.inlineViewNameTF.setEnabled(false);

                // The ID widgets show the first column of the ID field; when the ID field has no
                // DBFieldCapability the name is empty and false is passed to both type buttons.
                // They are disabled because applyChanges writes only name and SQL for entities.
                DBFieldCapability idFieldCapability = (DBFieldCapability) DIFUtilities.findCapability(this.entity.getIdField(), DBFieldCapability.class);
                this.idColumnNameTF.setText(idFieldCapability == null ? "" : ((DBFieldCapability.DBColumn) idFieldCapability.getColumns().get(0)).getColumnName());
                this.idColumnNameTF.setEnabled(false);

                // 4 = java.sql.Types.INTEGER, 12 = java.sql.Types.VARCHAR
                this.idColumnTypeIntRB.setSelected(idFieldCapability == null ? false : ((DBFieldCapability.DBColumn) idFieldCapability.getColumns().get(0)).getJdbcType() == 4);
                this.idColumnTypeIntRB.setEnabled(false);

                this.idColumnTypeStrRB.setSelected(idFieldCapability == null ? false : ((DBFieldCapability.DBColumn) idFieldCapability.getColumns().get(0)).getJdbcType() == 12);
                this.idColumnTypeStrRB.setEnabled(false);

                this.sqlTA.setText(this.dbEntity.getTableInfos()[0].getSQL());
                // SQL stays editable for entities; applyChanges writes it back through
                // DBEntitySqlImpl.
                this.sqlTA.setEnabled(true);

                // The listener is registered last, after every widget has been loaded, and the
                // weak wrapper is created for this particular bean.
                this.weakDfcSupport = WeakListeners.propertyChange(this.dfcSupport, this.entity);
                this.entity.addPropertyChangeListener(this.weakDfcSupport);
            } else if ((bean instanceof DBNewEntitySqlNTO)) {
                this.mode = Mode.NTO;
                this.ntOptions = ((DBNewEntitySqlNTO) bean);

                // In NTO mode the ID column name and both type buttons are editable, while the
                // inline view name stays disabled as for entities.
                this.nameTF.setText(this.ntOptions.getNewDFItemName());

                this.inlineViewNameTF.setText(this.ntOptions.getTableName().getTable());
                this.inlineViewNameTF.setEnabled(false);

                this.idColumnNameTF.setText(this.ntOptions.getIdColumnName());
                this.idColumnNameTF.setEnabled(true);

                this.idColumnTypeIntRB.setSelected(this.ntOptions.isIdColumnTypeInt());
                this.idColumnTypeIntRB.setEnabled(true);

                this.idColumnTypeStrRB.setSelected(this.ntOptions.isIdColumnTypeStr());
                this.idColumnTypeStrRB.setEnabled(true);

                this.sqlTA.setText(this.ntOptions.getSql());
                this.sqlTA.setEnabled(true);

                this.weakDfcSupport = WeakListeners.propertyChange(this.dfcSupport, this.ntOptions);
                this.ntOptions.addPropertyChangeListener(this.weakDfcSupport);
            }

            // These steps run for every bean type: the name is selected for typing over, the
            // modified flag is cleared because the widgets now match the bean, and validity is
            // recomputed.
            this.nameTF.selectAll();
            this.dfcSupport.setModified(false);
            updateValid();
        } finally {
            this.dfcSupport.setIgnoreWidgetChanges(false);
        }
    }

    /**
     * This and the next two getters report the state held in dfcSupport, which updateValid and the
     * widget handlers keep current.
     */
    @Override
    public boolean isDataValid() {
        return this.dfcSupport.isDataValid();
    }

    @Override
    public boolean isModified() {
        return this.dfcSupport.isModified();
    }

    @Override
    public String getErrorMessage() {
        return this.dfcSupport.getErrorMessage();
    }

    /**
     * Only entities have a lockable; NTO and UNKNOWN modes throw IllegalStateException, so this
     * may be called only while an entity is bound.
     */
    @Override
    public DFLockable getLockable() {
        if (this.mode == Mode.ENTITY) {
            return DIFUtilities.getLockable(this.entity);
        }
        throw new IllegalStateException("Cannot provide lockable when not in entity mode");
    }

    @Override
    public void cancelChanges() {
        // Reloads the widgets from the bound bean, discarding edits that were not applied.
        setObject(this.mode == Mode.NTO ? this.ntOptions : this.entity);
    }

    /**
     * For an entity a lock is obtained and a read-write environment is built around it, both using
     * the MSG_updatingStdEnt message; the other modes apply with a null environment. The finally
     * finishes the feedback and releases the lock even when applying fails, but only if an
     * environment was created.
     */
    @Override
    public void applyChanges() {
        DFEnvironmentRW env = null;
        if (this.mode == Mode.ENTITY) {
            DFLock lock = DIFUtilities.getLockable(this.entity).obtainLock(NbBundle.getMessage(SqlEntityCustomizerTab.class, "MSG_updatingStdEnt"));
            env = EnvUtils.createDefaultEnvironmentRW(lock, NbBundle.getMessage(SqlEntityCustomizerTab.class, "MSG_updatingStdEnt"), false);
        }
        try {
            applyChanges(env);
        } finally {
            if (env != null) {
                env.getFeedback().finish();
                env.getLock().release();
            }
        }
    }

    @Override
    public void applyChanges(DFEnvironmentRW env) {
        // Widget events are suppressed while values are written, so bean property events and the
        // reload through setObject cannot feed back into the bean. Each bean branch ends with
        // setObject, which reloads the widgets and clears the modified flag.
        this.dfcSupport.setIgnoreWidgetChanges(true);
        try {
            switch (this.mode) {
                case ENTITY:
                    // For an entity only name and SQL are written, each only when it differs from
                    // the bean; the entity must be a DBEntitySqlImpl whenever its SQL changed,
                    // since the cast happens only then.
                    if (!this.entity.getName().equals(this.nameTF.getText()))
                        this.entity.setName(this.nameTF.getText(), env);
                    if (!this.dbEntity.getTableInfos()[0].getSQL().equals(this.sqlTA.getText())) {
                        ((DBEntitySqlImpl) this.entity).setSql(this.sqlTA.getText(), env);
                    }
                    setObject(this.entity);
                    break;
                case NTO:
                    // NTO values are written unconditionally; the table name is not written here,
                    // only in widgetValueChanged.
                    this.ntOptions.setNewDFItemName(this.nameTF.getText());
                    this.ntOptions.setIdColumnName(this.idColumnNameTF.getText());
                    this.ntOptions.setIdColumnTypeInt(this.idColumnTypeIntRB.isSelected());
                    this.ntOptions.setIdColumnTypeStr(this.idColumnTypeStrRB.isSelected());
                    this.ntOptions.setSql(this.sqlTA.getText());
                    setObject(this.ntOptions);
                    break;
                // Without a bean nothing is written and the tab is marked invalid with MSG_noBean.
                case UNKNOWN:
                default:
                    this.dfcSupport.setDataValid(false);
                    this.dfcSupport.setErrorMessage(NbBundle.getMessage(SqlEntityCustomizerTab.class, "MSG_noBean"));
            }
        } finally {
            this.dfcSupport.setIgnoreWidgetChanges(false);
        }
    }

    /**
     * Creates the widgets and the layout; both ID type radio buttons join idColumnTypesGroup so at
     * most one is selected, and setLabelFor ties each label to its editor.
     */
    private void initComponents() {
        this.idColumnTypesGroup = new ButtonGroup();
        this.entityNameLabel = new JLabel();
        this.nameTF = new JTextField();
        this.sqlLabel = new JLabel();
        this.jScrollPane1 = new JScrollPane();
        this.sqlTA = new JTextArea();
        this.inlineViewLabel = new JLabel();
        this.inlineViewNameTF = new JTextField();
        this.idFieldColumnLabel = new JLabel();
        this.idColumnNameTF = new JTextField();
        this.idColumnTypeLabel = new JLabel();
        this.idColumnTypeIntRB = new JRadioButton();
        this.idColumnTypeStrRB = new JRadioButton();

        this.entityNameLabel.setHorizontalAlignment(SwingConstants.LEFT);
        this.entityNameLabel.setLabelFor(this.nameTF);
        this.entityNameLabel.setText(NbBundle.getMessage(SqlEntityCustomizerTab.class, "LBL_entityName"));

        this.sqlLabel.setText(NbBundle.getMessage(SqlEntityCustomizerTab.class, "SqlEntityCustomizerTab.sqlLabel", new Object[0]));

        this.sqlTA.setColumns(20);
        this.sqlTA.setRows(5);
        this.jScrollPane1.setViewportView(this.sqlTA);

        this.inlineViewLabel.setLabelFor(this.inlineViewNameTF);
        this.inlineViewLabel.setText(NbBundle.getMessage(SqlEntityCustomizerTab.class, "LBL_InlineViewName", new Object[0]));

        this.idFieldColumnLabel.setLabelFor(this.idColumnNameTF);
        this.idFieldColumnLabel.setText(NbBundle.getMessage(SqlEntityCustomizerTab.class, "LBL_IdFieldColumn", new Object[0]));

        this.idColumnTypeLabel.setLabelFor(this.idColumnTypeIntRB);
        this.idColumnTypeLabel.setText(NbBundle.getMessage(SqlEntityCustomizerTab.class, "LBL_IdColumnType", new Object[0]));

        this.idColumnTypesGroup.add(this.idColumnTypeIntRB);
        this.idColumnTypeIntRB.setText(NbBundle.getMessage(SqlEntityCustomizerTab.class, "LBL_IdColumnTypeInt", new Object[0]));

        this.idColumnTypesGroup.add(this.idColumnTypeStrRB);
        this.idColumnTypeStrRB.setText(NbBundle.getMessage(SqlEntityCustomizerTab.class, "LBL_IdColumnTypeStr", new Object[0]));

        // In the size arguments -1 is GroupLayout.DEFAULT_SIZE, -2 is GroupLayout.PREFERRED_SIZE
        // and 32767 is Short.MAX_VALUE, which lets a component grow without limit.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Horizontally the four labels form a trailing-aligned column, then a fixed 72-pixel gap,
        // then the editors; the SQL scroll pane spans the full width.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)

                .addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.jScrollPane1).addGroup(layout.createSequentialGroup().addComponent(this.sqlLabel, -2, 101, -2).addGap(0, 0, 32767)).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false).addComponent(this.idColumnTypeLabel, -1, -1, 32767).addComponent(this.idFieldColumnLabel, -1, -1, 32767).addComponent(this.inlineViewLabel, -1, -1, 32767).addComponent(this.entityNameLabel, -1, -1, 32767)).addGap(72, 72, 72).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(this.idColumnTypeIntRB, -2, 89, -2).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.idColumnTypeStrRB, -1, -1, 32767)).addComponent(this.nameTF, -1, 186, 32767).addComponent(this.inlineViewNameTF).addComponent(this.idColumnNameTF)))).addContainerGap()));

        // Vertically each label sits on its editor's baseline, with 18-pixel gaps separating the
        // name rows, the ID rows and the SQL section; the SQL scroll pane starts at 133 pixels and
        // takes all extra height.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.entityNameLabel).addComponent(this.nameTF, -2, -1, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.inlineViewLabel).addComponent(this.inlineViewNameTF, -2, -1, -2)).addGap(18, 18, 18).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.idFieldColumnLabel).addComponent(this.idColumnNameTF, -2, -1, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.idColumnTypeLabel).addComponent(this.idColumnTypeIntRB).addComponent(this.idColumnTypeStrRB)).addGap(18, 18, 18).addComponent(this.sqlLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.jScrollPane1, -1, 133, 32767).addContainerGap()));
    }


    /**
     * Widget fields created in initComponents; the text fields, text area and radio buttons are
     * the values of getPropertiesMap.
     */
    private JLabel entityNameLabel;
    private JLabel idFieldColumnLabel;
    private JLabel idColumnTypeLabel;
    private JTextField idColumnNameTF;
    private JRadioButton idColumnTypeIntRB;
    private JRadioButton idColumnTypeStrRB;
    private JScrollPane jScrollPane1;
    private JLabel inlineViewLabel;
    private JTextField inlineViewNameTF;
    private JTextField nameTF;
    private JLabel sqlLabel;
    private JTextArea sqlTA;
    private ButtonGroup idColumnTypesGroup;
}

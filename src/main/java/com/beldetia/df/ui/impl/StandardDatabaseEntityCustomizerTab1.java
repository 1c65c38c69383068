/*
 * Shows a two-field Swing panel that edits either an existing database entity (its name and table
 * name) or the options for creating a new one. setObject picks the mode from the bean's type and
 * fills the fields. It also registers a weak property listener, so later changes on the bean flow
 * back into the fields through the support object's propertyValueChanged. Typing goes the other
 * way through widgetValueChanged: for an entity it only marks the panel modified, while for
 * new-entity options it writes the values straight into the options. After each edit updateValid
 * recomputes validity and the message, and applyChanges writes the fields out and reloads through
 * setObject.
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
import com.im.commons.util.CaseInsensitiveList;
import com.im.df.api.capabilities.DBEntityCapability;
import com.im.df.api.capabilities.DBSchemaCapability;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFSchema;
import com.im.df.api.ddl.DFSchemas;
import com.im.df.api.util.DIFUtilities;
import com.im.df.impl.db.dao.DifDaoUtils;
import com.im.ijc.df.impl.db.entity.DBNewEntityStandardNTO;

import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;

public final class StandardDatabaseEntityCustomizerTab1 extends JPanelDFCustomizer
{
    /**
     * Stays UNKNOWN until setObject receives a supported bean; in that mode property events are
     * ignored and the panel reports itself invalid.
     */
    private enum Mode { UNKNOWN, ENTITY, NTO };
    
    private final DFCustomizerSupport dfcSupport;
    /**
     * The weak wrapper registered on the current bean; kept so setObject can remove this same
     * instance before switching beans.
     */
    private PropertyChangeListener    weakDfcSupport;
    private Mode                      mode;
    private DFEntity                  entity;
    private DBEntityCapability        dbEntity;
    /**
     * Built in setObject for entity mode only, from the entity names of the schema and the
     * entity's current name; updateValid uses it only in that mode.
     */
    private DBNameUtils.Validator     entityNameValidator;
    private DBNewEntityStandardNTO    ntOptions;
    
    public StandardDatabaseEntityCustomizerTab1()
    {
        // The text fields must exist before getPropertiesMap runs, because that map hands them to
        // the support object.
        initComponents();
        
        mode = Mode.UNKNOWN;
        
        Map<String, JComponent> map = getPropertiesMap ();
        dfcSupport = new DFCustomizerSupport (this, map)
        {
            @Override
            protected void propertyValueChanged(String propName, JComponent c)
            {
                // UNKNOWN returns early because neither entity nor ntOptions is set then, and the
                // code below would dereference them.
                switch ( mode )
                {
                case ENTITY : break;
                case NTO    : break;
                case UNKNOWN: return;
                }
                if ( propName.equals ( "tableName" ) )
                {
                    // Entity mode reads the capability's first table info; options mode reads the
                    // qualified table name held in the options.
                    SchemaQualifiedName table    = (mode == Mode.ENTITY)
                                                 ? new SchemaQualifiedName(dbEntity.getTableInfos()[0])
                                                 : ntOptions.getTableName();
                    String              newName = getTableName(table);
                    String              tableTxt = tableNameTF.getText();
                    // The field is replaced only if it matches neither the display form nor the
                    // fully qualified form, ignoring case, so a spelling the user typed that is
                    // equivalent in either form is left alone.
                    if ( !newName.equalsIgnoreCase( tableTxt ) && !table.toString().equalsIgnoreCase(tableTxt) )
                    {
                        tableNameTF.setText(newName);
                    }
                }
                if ( propName.equals ( "name" ) )
                {
                    String newName = (mode == Mode.ENTITY) ? entity.getName() : ntOptions.getNewDFItemName();
                    // Unlike the table check this compares case-sensitively, so a rename that only
                    // changes letter case is still shown.
                    if ( !newName.equals( entityNameTF.getText() )  )
                    {
                        entityNameTF.setText (newName);
                    }
                }
            }
  
            @Override
            protected void widgetValueChanged(String propName, JComponent comp)
            {
                switch ( mode )
                {
                // Entity edits stay in the fields until applyChanges; here only the modified flag
                // is raised.
                case ENTITY : dfcSupport.setModified (true); break;
                case NTO    :
                    //if was modified the name text field
                    String t = entityNameTF.getText();
                    // Only the field that fired is pushed, and only when it differs, so editing
                    // one field does not rewrite the other value.
                    if ( comp == entityNameTF && ! t.equals(ntOptions.getNewDFItemName()) )
                    {
                        ntOptions.setNewDFItemName(t);
                    }
                    //if was modified the table name text field
                    t = tableNameTF.getText();
                    // The split yields schema and table; with no qualifier the schema is null and
                    // the options' default DB schema fills it in, e.g. "ORDERS" becomes the
                    // default schema plus "ORDERS".
                    String[] splitSchemaFromTable = SchemaQualifiedName.splitSchemaFromTable(t);
                    if (splitSchemaFromTable[0] == null)
                    {
                        splitSchemaFromTable[0] = ntOptions.getSchemaImpl().getDefaultDBSchemaName();
                    }
                    SchemaQualifiedName table = new SchemaQualifiedName ( splitSchemaFromTable[0],
                                                                           splitSchemaFromTable[1] );
                    if ( comp == tableNameTF && ! table.equals(ntOptions.getTableName()) )
                    {
                        final SchemaQualifiedName tableName   = ntOptions.getTableName();
                        final String              schema      = tableName != null ? tableName.getSchema() : ntOptions.getSchemaImpl().getDefaultDBSchemaName() ;
                        // Writing into the options right away lets ntOptions.isValid, called from
                        // updateValid below, judge the new value.
                        ntOptions.setTableName (new SchemaQualifiedName(splitSchemaFromTable[0], splitSchemaFromTable[1]));
                    }
                    break;
                case UNKNOWN: break;
                }
                // Runs in every mode; for UNKNOWN it marks the panel invalid with the no-bean
                // message.
                updateValid();
            }
        };
        
        MacUtil.setTransparent(this);
    }

    @Override
    protected Map<String, JComponent> getPropertiesMap()
    {
        // Keys must match the property names the beans fire, since propertyValueChanged compares
        // against the same strings.
        Map<String, JComponent> map = new HashMap<> ();
        map.put ( "name", entityNameTF );
        map.put ( "tableName", tableNameTF );
        return map;
    }

    private DFSchema getSchema()
    {
        // Falls back to the options whenever entity is null, so it needs one of the two beans to
        // be set.
        return (entity != null) ? DFSchemas.find (entity) : ntOptions.getSchema();
    }

    private void updateValid()
    {
        switch ( mode )
        {
        case ENTITY :
            // The entity name is checked first; the table name is checked only when the name
            // passed.
            String msg = entityNameValidator.validate( entityNameTF.getText() );
            if ( msg == null )
            {
                SchemaQualifiedName sqn = new SchemaQualifiedName(DifDaoUtils.tableForEntity(entity, 0));
                // A table text equal to the entity's current qualified table, ignoring case and
                // surrounding spaces, is accepted without further checks.
                if (!tableNameTF.getText().trim().equalsIgnoreCase( sqn.toString()) )
                {
                    msg = validateTableName(tableNameTF.getText() );
                }
            }
            dfcSupport.setDataValid(msg == null );
            dfcSupport.setErrorMessage(msg);
            break;
        case NTO    :
            // The options object validates itself; the panel only relays its verdict and message.
            dfcSupport.setDataValid( ntOptions.isValid() );
            dfcSupport.setErrorMessage(ntOptions.getErrorMessage());
            break;
        case UNKNOWN:
            dfcSupport.setDataValid(false);
            dfcSupport.setErrorMessage(NbBundle.getMessage(StandardDatabaseEntityCustomizerTab1.class, "MSG_noBean"));
            break;
        }
    }
    
    /**
     * Entity mode only: a table living in a schema other than the default makes the field
     * read-only, as validateTableName accepts the default schema alone.
     */
    private String getTableName()
    {
        DBEntityCapability dbEnt = (DBEntityCapability)DIFUtilities.findCapability(entity, DBEntityCapability.class );
        SchemaQualifiedName name = new SchemaQualifiedName(dbEnt.getTableInfos()[0]);
        String defaultSchema = DIFUtilities.getDefaultSchemaName (DFSchemas.find(entity));
        if ( name.getSchema() != null && !name.getSchema().equals(defaultSchema) )
        {
            tableNameTF.setEditable(false);
        }
        return getTableName (name);
    }
    
    private String getTableName( SchemaQualifiedName table)
    {
        // New-entity options always show the bare table name; widgetValueChanged adds the default
        // schema back when none is typed.
        if ( ntOptions != null )
        {
            return table.getTable();
        }

        DFSchema schema = getSchema();
        DBSchemaCapability dbSchema = (DBSchemaCapability) DIFUtilities.findCapability ( schema, DBSchemaCapability.class );
        // When the DB schema has extra schemas the qualified form is shown so tables of different
        // schemas can be told apart; otherwise only the bare name.
        return ((dbSchema.getExtraSchemas().length > 0 )?table.toString():table.getTable());
    }
    
    private String validateTableName( String tableName )
    {
        String[]  splitSchemaFromTable = SchemaQualifiedName.splitSchemaFromTable(tableName);
        DFSchema  schema               = getSchema();
        String    defaultSchema        = DIFUtilities.getDefaultSchemaName ( schema );
        // An unqualified name is taken as the default schema, so "T" and the
        // default-schema-qualified "T" validate the same.
        if ( splitSchemaFromTable[0] == null )
        {
            splitSchemaFromTable[0] = defaultSchema;
        }
        
        // Objects.equals keeps this comparison from throwing when the default schema name is null.
        if ( ! Objects.equals(defaultSchema, splitSchemaFromTable[0]) )
        {
            return NbBundle.getMessage(StandardDatabaseEntityCustomizerTab1.class, "StandardDatabaseEntityCustomizerTab1.msg.onlyDefaultSchema");
        }

        DBSchemaCapability dbSchema      = (DBSchemaCapability)DIFUtilities.findCapability(schema, DBSchemaCapability.class);
        String[]           allTableNames = dbSchema.getAllTableNames(splitSchemaFromTable[0]);
        List<String>       tableNames    = new CaseInsensitiveList();
        tableNames.addAll( Arrays.asList(allTableNames) );
        // The entity's own current table is removed so keeping its name is not reported as a
        // duplicate; the case-insensitive list makes the removal match any letter case.
        tableNames.remove ( SchemaQualifiedName.splitSchemaFromTable(dbEntity.getTableName())[1] );
        // Checks the bare table name against the remaining names and the schema's maximum table
        // name length, returning null when it passes.
        DBNameUtils.DefaultValidator tableNameValidator = new DBNameUtils.DefaultValidator( DBNameUtils.VType.TABLE, tableNames.toArray(new String[tableNames.size()]), dbSchema.getMaxTableNameLength() );
        return tableNameValidator.validate(splitSchemaFromTable[1]);
    }

    @Override
    public void setObject( Object bean )
    {
        // Widget events are muted while setText runs, or each filled field would mark the panel
        // modified or write back into the options; the finally block unmutes even when an
        // exception is thrown.
        dfcSupport.setIgnoreWidgetChanges(true);
        try
        {
        switch ( mode )
        {
        // Detaches from the previous bean before the references are cleared; in UNKNOWN mode
        // nothing was registered.
        case ENTITY : entity.removePropertyChangeListener( weakDfcSupport ) ; break;
        case NTO    : ntOptions.removePropertyChangeListener( weakDfcSupport ); break;
        }
        entity   = null;
        dbEntity = null;
        ntOptions = null;
        if ( bean instanceof DFEntity )
        {
            mode     = Mode.ENTITY;
            entity   = (DFEntity) bean;
            dbEntity = (DBEntityCapability)DIFUtilities.findCapability(entity, DBEntityCapability.class);
            if ( dbEntity == null )
            {
                throw new IllegalArgumentException ( "Wrong object" );
            }
            entityNameValidator = new DBNameUtils.DefaultValidator(
                    DBNameUtils.VType.ENTITY, 
                    entity.getSchema().getEntities(), entity.getName());
            entityNameTF.setText(entity.getName() );
            tableNameTF.setText(getTableName() );
            // WeakListeners.propertyChange gives the bean only a weak reference to the support
            // object, so the listener does not keep this panel reachable.
            weakDfcSupport = WeakListeners.propertyChange( dfcSupport, entity );
            entity.addPropertyChangeListener(weakDfcSupport);
            // Whether the fields can be edited follows whether the entity's lockable is locked
            // forever.
            updateComponentsEnableStatus( DIFUtilities.getLockable( entity ).isLockedForever(), entity );
        }
        else if ( bean instanceof DBNewEntityStandardNTO )
        {
            mode = Mode.NTO;
            ntOptions = (DBNewEntityStandardNTO)bean;
            entityNameTF.setText(ntOptions.getNewDFItemName() );
            tableNameTF.setText(ntOptions.getTableName().getTable() );
            weakDfcSupport = WeakListeners.propertyChange( dfcSupport, ntOptions );
            ntOptions.addPropertyChangeListener(weakDfcSupport);
            entityNameTF.selectAll();
        }
        entityNameTF.selectAll();
        tableNameTF.selectAll();
        // Freshly loaded values count as unmodified, and updateValid then sets the first validity
        // state.
        dfcSupport.setModified(false);
        
        updateValid();
        } finally
        {
            dfcSupport.setIgnoreWidgetChanges( false );
        }
    }

    @Override
    public boolean isDataValid()
    {
        return dfcSupport.isDataValid();
    }

    @Override
    public boolean isModified()
    {
        return dfcSupport.isModified();
    }

    @Override
    public String getErrorMessage()
    {
        return dfcSupport.getErrorMessage();
    }

    @Override
    public DFLockable getLockable()
    {
        // Locking applies only to an existing entity; callers must not ask for it in options mode.
        if ( mode != Mode.ENTITY )
        {
            throw new IllegalStateException ( "Cannot provide lockable when not in entity mode" );
        }
        return DIFUtilities.getLockable( entity );
    }
    
    @Override
    public void cancelChanges()
    {
        // Reloading the current bean discards unsaved edits, because setObject rewrites both
        // fields from the bean.
        setObject(mode == Mode.NTO ? ntOptions : entity);
    }

    @Override
    public void applyChanges()
    {
        // In options mode no lock or environment is made and null is passed on; the options branch
        // never uses it.
        DFLock         lock = null;
        DFEnvironmentRW env = null;
        if ( mode == Mode.ENTITY )
        {
            // The lock is taken first and wrapped by the environment; the finally block finishes
            // the feedback and releases the lock even if applying throws.
            lock = DIFUtilities.getLockable( entity ).obtainLock ( NbBundle.getMessage(StandardDatabaseEntityCustomizerTab1.class, "MSG_updatingStdEnt") );
            env  = EnvUtils.createDefaultEnvironmentRW ( lock, NbBundle.getMessage(StandardDatabaseEntityCustomizerTab1.class, "MSG_updatingStdEnt"), false );
        }
        try
        {
            applyChanges(env);
        } finally
        {
            if ( env != null )
            {
                env.getFeedback().finish();
                env.getLock().release();
            }
        }
    }

    @Override
    public void applyChanges(DFEnvironmentRW env)
    {
        dfcSupport.setIgnoreWidgetChanges(true);
        try
        {
        switch ( mode )
        {
        case ENTITY :
            // Renames only when the text differs; the table comparison below ignores case and only
            // the bare table part is written to the entity.
            if ( ! entity.getName().equals(entityNameTF.getText()) )
            {
                entity.setName( entityNameTF.getText(), env );
            }
            String[]           splitSchemaFromTable = SchemaQualifiedName.splitSchemaFromTable(tableNameTF.getText());
            SchemaQualifiedName table               = new SchemaQualifiedName ( splitSchemaFromTable[0], splitSchemaFromTable[1] );
            table.toString();
            if ( ! dbEntity.getTableName().equalsIgnoreCase(splitSchemaFromTable[1]) )
            {
                dbEntity.setTableName( splitSchemaFromTable[1], env );
            }
            // Reloading refreshes both fields from the entity, resets the modified flag and
            // re-runs validation.
            setObject(entity);
            break;
        case NTO    :
            ntOptions.setNewDFItemName(entityNameTF.getText() );
            final SchemaQualifiedName tableName   = ntOptions.getTableName();
            // Keeps the schema the options already hold, falling back to the default DB schema,
            // and uses the whole field text as the table name.
            final String              schema      = (tableName != null)?tableName.getSchema():ntOptions.getSchemaImpl().getDefaultDBSchemaName();

            ntOptions.setTableName ( new SchemaQualifiedName(schema,tableNameTF.getText() ));
            setObject(ntOptions);
            break;
        // With no bean there is nothing to write; the panel is only marked invalid.
        case UNKNOWN:
            dfcSupport.setDataValid(false);
            dfcSupport.setErrorMessage(NbBundle.getMessage(StandardDatabaseEntityCustomizerTab1.class, "MSG_noBean"));
            break;
        }
        } finally
        {
            dfcSupport.setIgnoreWidgetChanges(false);
        }
    }
    
    /**
     * Lays out two label-and-field rows with GroupLayout; the fields start at a preferred width of
     * 211 and stretch horizontally with the panel.
     */
    private void initComponents() {

        entityNameLabel = new JLabel();
        entityNameTF = new JTextField();
        tableNameLabel = new JLabel();
        tableNameTF = new JTextField();

        entityNameLabel.setHorizontalAlignment(SwingConstants.LEFT);
        entityNameLabel.setLabelFor(entityNameTF);
        entityNameLabel.setText(NbBundle.getMessage(StandardDatabaseEntityCustomizerTab1.class, "LBL_entityName")); // NOI18N

        tableNameLabel.setHorizontalAlignment(SwingConstants.LEFT);
        tableNameLabel.setText(NbBundle.getMessage(StandardDatabaseEntityCustomizerTab1.class, "LBL_tableName")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(tableNameLabel)
                    .addComponent(entityNameLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(entityNameTF, GroupLayout.DEFAULT_SIZE, 211, Short.MAX_VALUE)
                    .addComponent(tableNameTF, GroupLayout.DEFAULT_SIZE, 211, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(entityNameLabel)
                    .addComponent(entityNameTF, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(tableNameLabel)
                    .addComponent(tableNameTF, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    private JLabel entityNameLabel;
    private JTextField entityNameTF;
    private JLabel tableNameLabel;
    private JTextField tableNameTF;
}

/*
 * A Swing panel that edits one database column's name, length and scale, and shows its table name
 * and column definition read-only. setObject loads a column into the fields, works out from the
 * column's resizing support which numeric fields apply, and registers a weak listener so column
 * property changes reach the shared DFCustomizerSupport. Each widget edit runs updateDataValid,
 * which publishes an error message and a validity flag through that support. applyChanges takes a
 * lock, then writes back only the values that differ from the column. The nested provider returns
 * this customizer for DBColumnImpl classes.
 */
package com.beldetia.df.ui.impl;

import com.beldetia.df.ui.cust.JPanelDFCustomizer;
import com.beldetia.dif.db.api.entity.DBEntityAbstractImpl;
import com.beldetia.dif.db.api.field.DBColumnImpl;
import com.beldetia.dif.db.api.field.DBFieldAbstractImpl;
import com.beldetia.dif.db.util.DBNameUtils;
import com.beldetia.dif.db.util.DBNameUtils.Validator;
import com.im.commons.db.ddl.DBColInfo;
import com.im.commons.db.ddl.DBColInfo.ImplementationType;
import com.im.commons.db.ddl.DBDatabaseInfo;
import com.im.commons.db.ddl.DBTableInfo;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLock;
import com.im.commons.progress.DFLockable;
import com.im.commons.progress.EnvUtils;
import com.im.commons.ui.MacUtil;
import com.im.commons.ui.beans.DFCustomizer;
import com.im.commons.ui.beans.DFCustomizerSupport;
import com.im.commons.ui.spi.CustomizerProvider;
import com.im.df.api.capabilities.DBEntityCapability;
import com.im.df.api.capabilities.DBFieldCapability;
import com.im.df.api.capabilities.DBFieldCapability.DBColumn;
import com.im.df.api.capabilities.DBSchemaCapability;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFSchema;
import com.im.df.api.util.DIFUtilities;
import com.im.df.impl.db.dao.DifDaoUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

import static javax.swing.GroupLayout.DEFAULT_SIZE;
import static javax.swing.GroupLayout.PREFERRED_SIZE;

import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.ServiceProvider;

public final class SimpleDatabaseColumnCustomizer extends JPanelDFCustomizer {

    /**
     * Logger used only to report that setObject received the bean it already holds.
     */
    private static final Logger LOG = Logger.getLogger( SimpleDatabaseColumnCustomizer.class.getName() );

    /**
     * Rebuilt in setObject for each column; null when there is no column or the column has no
     * field, and updateDataValid then skips the name check.
     */
    private Validator columnNamesValidator;

    //~ Instance fields --------------------------------------------------------

    private DBColumn column;

    /**
     * Holds the modified, valid and error-message state this panel reports; it gets the
     * property-to-widget map in the constructor and calls back propertyValueChanged and
     * widgetValueChanged.
     */
    private final DFCustomizerSupport dfcSupport;

    /**
     * Set in setObject from the column's resizing support; they decide whether length is
     * validated, shown and enabled.
     */
    private boolean lengthSupported;
    /**
     * Same as lengthSupported, for the scale field.
     */
    private boolean scaleSupported;
    /**
     * Weak wrapper around dfcSupport registered on the current column, kept so setObject can
     * remove it before switching columns.
     */
    private PropertyChangeListener weakDfcSupport;
    /**
     * True when the table metadata marks the column as a pseudo column; the name field is then
     * made read-only.
     */
    private boolean pseudoColumn;

    //~ Constructors -----------------------------------------------------------

    /** Creates new form SimpleDatabaseColumnCustomizer */
    public SimpleDatabaseColumnCustomizer() {
        // Must run first: getPropertiesMap and the support's callbacks use the text fields created
        // here.
        initComponents();

        columnNamesValidator = null;

        lengthSupported = false;
        scaleSupported = false;

        final Map<String, JComponent> propMap = getPropertiesMap();
        dfcSupport = new DFCustomizerSupport( this, propMap ) {
            @Override
            protected void propertyValueChanged( String propName, JComponent c ) {
                // Only the column definition is handled here; the read-only field is refreshed
                // from the column, and setText is skipped when the text already matches.
                if( propName.equals( "columnDefinition" ) &&
                    ! colDefTF.getText().equals( getColumnDefinition()))
                    colDefTF.setText( getColumnDefinition());
            }

            @Override
            protected void widgetValueChanged( String propName, JComponent comp ) {
                // Any widget edit re-runs validation of all checked fields, not just the edited
                // one.
                updateDataValid();
            }
        };


        MacUtil.setTransparent( new JComponent[] {this} );
    }


    /**
     * Maps each column property name to the widget that shows it; the constructor hands this map
     * to the support.
     */
    protected  Map<String, JComponent> getPropertiesMap(){
        final Map<String, JComponent> propMap = new HashMap<String, JComponent>();
        propMap.put( "columnName", dbColumnNameTF );
        propMap.put( "columnDefinition", colDefTF );
        propMap.put( "length", lengthTF );
        propMap.put( "scale", scaleTF );
        return propMap;
    }


    /**
     * Returns an empty string when no column is loaded, and a localized placeholder when the
     * column reports a null definition.
     */
    private String getColumnDefinition(){
        String colDefText = "";
        if( column != null ){
            colDefText = column.columnDefinition();
            if( colDefText == null ){
                colDefText = NbBundle.getMessage( SimpleDatabaseColumnCustomizer.class, "LBL_unsupportedType" );
            }
        }
        return colDefText;
    }


    /**
     * Checks run in the order scale, length, name, and each failure overwrites msg, so the last
     * failing check supplies the message: with a bad scale and a bad name the name message is
     * shown, while valid stays false either way. Failing fields are painted red and passing ones
     * black. With no column it returns before touching the support.
     */
    private void updateDataValid() {
        String msg = null;
        boolean valid = true;

        if( column == null )
            return;

        if( scaleSupported ) {
            final boolean scaleValid = isNumberValid( scaleTF );

            scaleTF.setForeground( scaleValid ? Color.BLACK : Color.RED );

            if( ! scaleValid ) {
                msg = NbBundle.getMessage( SimpleDatabaseColumnCustomizer.class, "MSG_scaleInvalidFormat" );
                valid = false;
            }
        }

        if( lengthSupported ) {
            final boolean lengthValid = isNumberValid( lengthTF );

            lengthTF.setForeground( lengthValid ? Color.BLACK : Color.RED );

            if( ! lengthValid ) {
                msg = NbBundle.getMessage( SimpleDatabaseColumnCustomizer.class, "MSG_lengthInvalidFormat" );
                valid = false;
            }
        }

        // The name is checked only while the field can be edited, so pseudo columns and disabled
        // fields are not validated.
        if ( dbColumnNameTF.isEnabled() && dbColumnNameTF.isEditable() ) { // with similar theory as the scale and length check
            if ( columnNamesValidator != null ) {
                String colName = dbColumnNameTF.getText();
                String msg2 = columnNamesValidator.validate( colName );
                if ( msg2 != null ) {
                    msg = msg2;
                    valid = false;
                }
                dbColumnNameTF.setForeground( (msg2) == null ? Color.BLACK : Color.RED  );
            }
        }

        dfcSupport.setErrorMessage( msg );
        dfcSupport.setDataValid( valid );
    }

    /**
     * Accepts only non-negative integers: "12" and "0" pass, while "-1", "12a", an empty field and
     * numbers beyond int range fail, the last three through NumberFormatException.
     */
    private static boolean isNumberValid( JTextField tf ) { // TODO: why JTextField??
        try {
            return (new Integer( tf.getText()).intValue() >= 0);
        } catch( NumberFormatException exc ) {
            return false;
        }
    }

    public void setObject( final Object bean ) {
        // Widget change callbacks are switched off while the fields are filled and switched back
        // on near the end of this method.
        dfcSupport.setIgnoreWidgetChanges( true );

        // Detaches the listener from the previous column so it stops notifying this panel after
        // the switch.
        if( this.column != null )
            this.column.removePropertyChangeListener( weakDfcSupport );

        if ( bean == this.column ) {
            LOG.log( Level.INFO, "The same bean instance registered two times." );
        }
        // A bean that is not a DBColumn makes this cast throw ClassCastException; null is allowed
        // and clears the form.
        this.column = (DBColumn) bean;

        columnNamesValidator = (this.column == null) ? null : createColNameValidator( this.column );

        dbColumnNameTF.setText(( this.column == null ) ? "" : this.column.getColumnName());
        // For DBEntityAbstractImpl entities the field's table index selects one of the entity's
        // table infos; other fields take the table name from DBFieldCapability, or an empty string
        // if it is absent.
        if( ( this.column != null ) && ( this.column.getField() != null ) && ( this.column.getField().getEntity() instanceof DBEntityAbstractImpl)) {
            DBEntityAbstractImpl dbe = (DBEntityAbstractImpl) this.column.getField().getEntity();
            DBFieldAbstractImpl dbfield = (DBFieldAbstractImpl) this.column.getField();
            dbe.getTableInfos();
            dbTableNameTF.setText( dbe.getTableInfos()[ dbfield.getTableIndex()].getName());
        } else if ( this.column != null ) {
            DBFieldCapability dff = (DBFieldCapability) DIFUtilities.findCapability( this.column.getField(), DBFieldCapability.class );
            dbTableNameTF.setText(( this.column == null ) ? "" : ( dff == null ) ? "" : dff.getTable());
        } else {
            dbTableNameTF.setText( "" );
        }

        // Looks up the column in its field's table metadata to decide whether it is a pseudo
        // column and to fill in the definition text.
        if ((this.column != null) && (this.column.getField() != null )) {
            DBTableInfo info = DifDaoUtils.tableForField(this.column.getField());
            if ( info != null ) {
                DBColInfo dbCol = info.getColumn(this.column.getColumnName());
                if ( dbCol != null ) {
                    pseudoColumn = ( dbCol.getImplementationType() == ImplementationType.PSEUDO_COLUMN );
                    dbColumnNameTF.setEditable(!pseudoColumn );
                    colDefTF.setText(getColumnDefinition());
                }
            }
        }

        // Reset before recomputing, so a column of a different type does not inherit the previous
        // column's settings.
        lengthSupported = false;
        scaleSupported = false;

        // LENGTH_AND_SCALE enables both fields, LENGTH_ONLY only length, and any other value,
        // including UNKNOWN for a null column, neither.
        DBDatabaseInfo.ResizingSupported resizingSupported = (this.column == null) ? DBDatabaseInfo.ResizingSupported.UNKNOWN : this.column.getResizingSupported();
        if ( DBDatabaseInfo.ResizingSupported.LENGTH_AND_SCALE.equals(resizingSupported) ) {
            lengthSupported = true;
            scaleSupported = true;
        } else if ( DBDatabaseInfo.ResizingSupported.LENGTH_ONLY.equals(resizingSupported) ) {
            lengthSupported = true;
        }

        // Unsupported fields are shown empty, so isNumberValid is never applied to them.
        lengthTF.setText( lengthSupported  && this.column != null ? Integer.toString( this.column.getLength()) : "" );
        scaleTF.setText( scaleSupported && this.column != null ?  Integer.toString( this.column.getScale()) : "" );

        lengthL.setEnabled( lengthSupported );
        scaleL.setEnabled( scaleSupported );

        // The field's lockable and its locked-forever flag go to updateComponentsEnableStatus
        // before the two lines below, which can only narrow the enabled state it leaves.
        if( ( this.column != null ) && ( this.column.getField() != null )) {
            final DFLockable lockable = DIFUtilities.getLockable(this.column.getField());
            updateComponentsEnableStatus(lockable.isLockedForever(), this.column);
        }

        // A numeric field stays enabled only when supported and already enabled; applyChanges uses
        // this enabled state to decide which values to write.
        lengthTF.setEnabled( lengthSupported && lengthTF.isEnabled());
        scaleTF.setEnabled( scaleSupported && scaleTF.isEnabled());

        if( this.column != null ) {
            // The weak wrapper lets the column hold this panel without keeping it alive; the
            // reference is kept for removal on the next setObject.
            this.weakDfcSupport = WeakListeners.propertyChange( dfcSupport, this.column );
            this.column.addPropertyChangeListener( this.weakDfcSupport );
        }

        // After loading, the form counts as unmodified, callbacks resume, and validation runs so
        // the error state matches the loaded values.
        dfcSupport.setModified( false );
        dfcSupport.setIgnoreWidgetChanges( false );
        updateDataValid();
    }


    /**
     * Collects column names from the entity's first table info via DBNameUtils, passing the
     * current name along, and limits names to the schema's maximum column name length.
     */
    private Validator createColNameValidator( DBColumn col ) {
        if( col.getField() == null ) { // TODO: this case should actually be disallowed
            return null;
        }

        DFEntity dfe = col.getField().getEntity();
        DFSchema schema = dfe.getSchema();
        DBSchemaCapability dbSchema = (DBSchemaCapability) DIFUtilities.findCapability( schema, DBSchemaCapability.class );
        DBEntityCapability dfde = (DBEntityCapability) DIFUtilities.findCapability( dfe, DBEntityCapability.class );
        DBTableInfo info = dfde.getTableInfos()[0];
        String[] existingColNames = DBNameUtils.getColumnNamesFor(info, new String[] { col.getColumnName() });

        return new DBNameUtils.DefaultValidator( DBNameUtils.VType.COLUMN, existingColNames, dbSchema.getMaxColumnNameLength() );

    }

    public boolean isDataValid() {
        return dfcSupport.isDataValid();
    }

    public boolean isModified() {
        return dfcSupport.isModified();
    }

    public String getErrorMessage() {
        return dfcSupport.getErrorMessage();
    }

    /**
     * The lock is taken on the column itself, the same object applyChanges locks.
     */
    public DFLockable getLockable() {
        return DIFUtilities.getLockable( this.column );
    }

    /**
     * Reloads the current column into the form, dropping unsaved edits; setObject logs its
     * same-instance message on this path.
     */
    public void cancelChanges() {
        setObject( this.column );
    }

    /**
     * Wraps the write in a lock and a progress environment; the finally block finishes the
     * feedback and releases the lock even when applying throws.
     */
    public void applyChanges()
    {
        DFLock lock = DIFUtilities.getLockable(column).obtainLock(NbBundle.getMessage(SimpleDatabaseColumnCustomizer.class, "LOCK_FieldChange"));
        DFEnvironmentRW env = EnvUtils.createDefaultEnvironmentRW( lock, NbBundle.getMessage(SimpleDatabaseColumnCustomizer.class, "LBL_changingField"), false );
        try
        {
            applyChanges(env);
        } finally
        {
            env.getFeedback().finish();
            lock.release();
        }
    }

    public void applyChanges( DFEnvironmentRW env )
    {
    // Writes only after the support's checkApplyCall succeeds and a column is loaded; enabled
    // numeric fields are parsed with Integer.valueOf, which throws on non-numeric text, so a valid
    // form is expected.
    if( dfcSupport.checkApplyCall() && ( column != null )) {
        // The name is written only when the field is enabled and the text differs from the current
        // name.
        if( dbColumnNameTF.isEnabled() && ! this.column.getColumnName().equals( dbColumnNameTF.getText()))
            this.column.setColumnName( dbColumnNameTF.getText(), env );

        if( lengthTF.isEnabled()) {
            final int newLen = Integer.valueOf( lengthTF.getText()).intValue();

            // Skipping equal values avoids a setter call on the column when nothing changed; scale
            // below follows the same rule.
            if( this.column.getLength() != newLen )
                this.column.setLength( newLen, env);
        }

        if( scaleTF.isEnabled()) {
            final int newScale = Integer.valueOf( scaleTF.getText()).intValue();

            if( column.getScale() != newScale )
                column.setScale( newScale, env);
        }

        // Cleared after writing so the support stops reporting unsaved edits.
        dfcSupport.setModified( false );
        }
    }

    //~ Methods ----------------------------------------------------------------

    /** This method is called from within the constructor to
     * initialize the form.
     */

    private void initComponents() {//GEN-BEGIN:initComponents
    // Builds the widgets and their localized labels; the table name and definition fields are
    // display-only.
    dbColumnNameL = new JLabel();
    dbColumnNameTF = new JTextField();
    dbTableNameL = new JLabel();
    dbTableNameTF = new JTextField();
    lengthL = new JLabel();
    lengthTF = new JTextField();
    scaleL = new JLabel();
    scaleTF = new JTextField();
    colDefL = new JLabel();
    colDefTF = new JTextField();

    dbColumnNameL.setHorizontalAlignment(SwingConstants.LEFT);
    dbColumnNameL.setText(NbBundle.getMessage(SimpleDatabaseColumnCustomizer.class, "LBL_dbColName")); // NOI18N
    dbColumnNameL.setMaximumSize(new Dimension(111, 14));
    dbColumnNameL.setMinimumSize(new Dimension(111, 14));

    dbTableNameL.setText(NbBundle.getMessage(SimpleDatabaseColumnCustomizer.class, "LBL_tableName")); // NOI18N

    dbTableNameTF.setEditable(false);

    lengthL.setHorizontalAlignment(SwingConstants.LEFT);
    lengthL.setLabelFor(lengthTF);
    lengthL.setText(NbBundle.getMessage(SimpleDatabaseColumnCustomizer.class, "LBL_length")); // NOI18N

    scaleL.setHorizontalAlignment(SwingConstants.LEFT);
    scaleL.setText(NbBundle.getMessage(SimpleDatabaseColumnCustomizer.class, "LBL_scale")); // NOI18N

    colDefL.setHorizontalAlignment(SwingConstants.LEFT);
    colDefL.setText(NbBundle.getMessage(SimpleDatabaseColumnCustomizer.class, "LBL_colDef")); // NOI18N

    colDefTF.setEditable(false);

    // Three rows: column name with table name, length with scale, and the column definition
    // spanning the width.
    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                .addComponent(lengthL, PREFERRED_SIZE, 111, PREFERRED_SIZE)
                .addComponent(dbColumnNameL, DEFAULT_SIZE, DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(colDefL, DEFAULT_SIZE, DEFAULT_SIZE, Short.MAX_VALUE))
            .addPreferredGap(ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(lengthTF, DEFAULT_SIZE, 74, Short.MAX_VALUE)
                        .addComponent(dbColumnNameTF, DEFAULT_SIZE, 74, Short.MAX_VALUE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(dbTableNameL)
                        .addComponent(scaleL))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                        .addComponent(dbTableNameTF, DEFAULT_SIZE, 70, Short.MAX_VALUE)
                        .addComponent(scaleTF, DEFAULT_SIZE, 70, Short.MAX_VALUE)))
                .addComponent(colDefTF, DEFAULT_SIZE, 259, Short.MAX_VALUE)))
    );
    // Each row aligns its label and fields on a shared baseline, with spare height left below the
    // last row.
    layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                .addComponent(dbColumnNameL, PREFERRED_SIZE, DEFAULT_SIZE, PREFERRED_SIZE)
                .addComponent(dbColumnNameTF, PREFERRED_SIZE, DEFAULT_SIZE, PREFERRED_SIZE)
                .addComponent(dbTableNameTF, PREFERRED_SIZE, DEFAULT_SIZE, PREFERRED_SIZE)
                .addComponent(dbTableNameL))
            .addPreferredGap(ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                .addComponent(lengthL)
                .addComponent(lengthTF, PREFERRED_SIZE, DEFAULT_SIZE, PREFERRED_SIZE)
                .addComponent(scaleTF, PREFERRED_SIZE, DEFAULT_SIZE, PREFERRED_SIZE)
                .addComponent(scaleL))
            .addPreferredGap(ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                .addComponent(colDefL)
                .addComponent(colDefTF, PREFERRED_SIZE, DEFAULT_SIZE, PREFERRED_SIZE))
            .addContainerGap(DEFAULT_SIZE, Short.MAX_VALUE))
    );
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel colDefL;
    private JTextField colDefTF;
    private JLabel dbColumnNameL;
    private JTextField dbColumnNameTF;
    private JLabel dbTableNameL;
    private JTextField dbTableNameTF;
    private JLabel lengthL;
    private JTextField lengthTF;
    private JLabel scaleL;
    private JTextField scaleTF;
    // End of variables declaration//GEN-END:variables

    //~ Inner Classes ----------------------------------------------------------

    /**
     * Provider (factory) for creating {@link SimpleDatabaseColumnCustomizer} customizers.
     */
    @ServiceProvider(service = CustomizerProvider.class)
    public static final class ColumnCustomizerProvider implements CustomizerProvider {
        /**
         * Returns this customizer for DBColumnImpl and its subclasses, and null for any other
         * class.
         */
        @Override
        public Class<? extends DFCustomizer> findCustomizer( Class cls ) {
            if( DBColumnImpl.class.isAssignableFrom( cls )) {
                return SimpleDatabaseColumnCustomizer.class;
            } else {
                return null;
            }
        }
    }
}

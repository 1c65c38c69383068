/*
 * Wizard step for renaming a schema. It fills its visual panel from the wizard properties and
 * writes the user's choices back into the Rename operation that is the first element of the
 * "operation" list. Validity is recomputed whenever fireChangeEvent runs. The new name must be
 * non-empty, must not match any schema name on the source connection, and may contain only
 * letters, digits, underscores and hyphens; errors are shown in the wizard's notification line.
 */
package com.beldetia.ijc.admintool.gui;

import com.beldetia.ijc.admintool.api.operations.Rename;
import com.beldetia.ijc.admintool.spi.StorageOperation;
import com.beldetia.ijc.commons.schemamodel.api.IjsItem;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class RenameWizardPanel implements WizardDescriptor.Panel<WizardDescriptor> {
    private RenameVisualPanel component;
    private Connection conn;
    private boolean isValid = false;
    /**
     * The wizard passed to readSettings. Validation writes its messages through it, so
     * fireChangeEvent depends on readSettings having run first.
     */
    private WizardDescriptor model = null;
    private final Set<ChangeListener> listeners = new HashSet<>(1);
    private final ResourceBundle bundle = NbBundle.getBundle(RenameWizardPanel.class);
    
    // The visual component is created lazily, only when it is really needed.
    @Override
    public RenameVisualPanel getComponent() {
        if (component == null) {
            component = new RenameVisualPanel(this);
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        return new HelpCtx("adminTool_manual_rename");
    }

    @Override
    public boolean isValid() {
        return isValid;
    }

    @Override
    public void addChangeListener(ChangeListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    /**
     * Listeners are copied under the lock and notified outside it, so a listener may add or remove
     * listeners without changing the set being iterated.
     */
    protected final void fireChangeEvent() {
        Set<ChangeListener> ls;
        synchronized (listeners) {
            ls = new HashSet<ChangeListener>(listeners);
        }
        // isValid is refreshed only here, so isValid() returns the result of the most recent
        // change event.
        isValid = checkNewSchemaName();
        if(isValid) {
            model.getNotificationLineSupport().clearMessages();
        } 
        ChangeEvent ev = new ChangeEvent(this);
        for (ChangeListener l : ls) {
            l.stateChanged(ev);
        }
    }

    @Override
    public void readSettings(WizardDescriptor wiz) {
        this.model = wiz;
        // The connection is kept for name validation, which rejects a null connection with a
        // NullPointerException.
        this.conn = (Connection) wiz.getProperty("sourceConnection");
        
        ImmutableList<StorageOperation<?>> operations = (ImmutableList<StorageOperation<?>>) wiz.getProperty("operation");
        // The list must hold a Rename at index 0; any other operation type fails with a
        // ClassCastException.
        Rename operation = (Rename)operations.get(0);
        
        component.setSourceConnection(conn);
        component.setSchemaName(((IjsItem)wiz.getProperty("sourceSchema")).getName());
        component.setSourceSchema(operation.getSchemaId());
        component.setTargetSchemaName(operation.getNewName());
    }

    @Override
    public void storeSettings(WizardDescriptor wiz) {
        
        ImmutableList<StorageOperation<?>> operations = (ImmutableList<StorageOperation<?>>) wiz.getProperty("operation");
        Rename operation = (Rename)operations.get(0);
        
         // The source URL is updated only when a connection is selected; otherwise the operation
         // keeps its earlier source.
         Connection srcCon = component.getSourceConnection();
        if(srcCon != null){
            operation.setSource(srcCon.getDbUrl());
        }
        
        operation.setSchemaId(component.getSourceSchema());
        operation.setNewName(component.getTargetSchemaName());
    }
    
    private void setMessage(String message){
        model.getNotificationLineSupport().setInformationMessage(message);
    }
    
    private boolean checkNewSchemaName(){
        Preconditions.checkNotNull(conn, "Connection cannot be null!");
        String newSchemaName = component.getTargetSchemaName();
        // An empty name is invalid but clears messages, so no error appears before the user types.
        if (newSchemaName.isEmpty()) {
            model.getNotificationLineSupport().clearMessages();
            return false;
        }
        // The comparison uses equals, so it is exact and case-sensitive.
        for(IjsItem it: conn.getSchemas()){  
            if(it.getName().equals(newSchemaName)){
                model.getNotificationLineSupport().setErrorMessage(bundle.getString("CloneWizardPanel.duplicateSchemaNamesErr"));
                return false;
            }
        }
        
        // For example, "sales_2-a" passes, while "sales data" fails on the space.
        for (char ch: newSchemaName.toCharArray()) {
            if (!Character.isLetterOrDigit(ch) && ch != '_' && ch != '-') {
                model.getNotificationLineSupport().setErrorMessage(bundle.getString("CloneWizardPanel.invalidCharsInSchemaName"));
                return false;
            }
        }
        
        model.getNotificationLineSupport().clearMessages();
        return true;
    }
    
}

/*
 * Builds the wizard step where the user sets up a schema clone, and decides whether the step may
 * be left. readSettings copies the source connection, the source schema's name and the first
 * queued Clone operation's schema id and new name into the visual panel. storeSettings writes the
 * panel's values back into that same operation. fireChangeEvent re-runs the target-name check,
 * caches the result for isValid and then notifies listeners. The check writes to the wizard's
 * notification line through the stored descriptor, so readSettings must have run before any change
 * event fires.
 */
package com.beldetia.ijc.admintool.gui;

import com.beldetia.ijc.admintool.api.operations.Clone;
import com.beldetia.ijc.admintool.spi.StorageOperation;
import com.beldetia.ijc.commons.schemamodel.api.IjsItem;
import com.google.common.collect.ImmutableList;

import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class CloneWizardPanel implements WizardDescriptor.Panel<WizardDescriptor> {

    /**
     * Created on the first getComponent call; readSettings, storeSettings and the name check use
     * this field directly, so getComponent must have run before them.
     */
    private CloneVisualPanel component;
    private Connection conn;
    /**
     * Cached result of the last name check; stays false until fireChangeEvent runs for the first
     * time.
     */
    private boolean isValid = false;
    private WizardDescriptor model = null;

    // Get the visual component for the panel. The component is created
    // lazily, so that it is only built when the panel really needs to be
    // visible.
    @Override
    public CloneVisualPanel getComponent() {
        if (component == null) {
            component = new CloneVisualPanel(this);
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        return new HelpCtx("adminTool_manual_clone");
    }

    @Override
    public boolean isValid() {
        // Updated by fireChangeEvent() from the schema name check
        return isValid;
    }
    private final Set<ChangeListener> listeners = new HashSet<ChangeListener>(1);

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
     * Listeners are copied under the lock and called outside it, so a listener may add or remove
     * listeners while being notified without changing the set being iterated.
     */
    protected final void fireChangeEvent() {
        Set<ChangeListener> ls;
        synchronized (listeners) {
            ls = new HashSet<ChangeListener>(listeners);
        }
        // Validity is recomputed before listeners are called, so a listener that asks isValid()
        // sees the result for the current name.
        isValid = checkNewSchemaName();
        ChangeEvent ev = new ChangeEvent(this);
        for (ChangeListener l : ls) {
            l.stateChanged(ev);
        }
    }

    @Override
    public void readSettings(WizardDescriptor wiz) {
        this.model = wiz;
        this.conn = (Connection) wiz.getProperty("sourceConnection");
        ImmutableList<StorageOperation<?>> operations = (ImmutableList<StorageOperation<?>>) wiz.getProperty("operation");
        // Only the first operation in the list is read, and it is cast to Clone; any other type at
        // index 0 throws ClassCastException.
        Clone operation = (Clone) operations.get(0);
        
        this.component.setSourceConnection(conn);
        this.component.setSchemaName(((IjsItem)wiz.getProperty("sourceSchema")).getName());
        this.component.setSourceSchema(operation.getSchemaId());
        this.component.setTargetSchemaName(operation.getNewSchemaName());
    }

    @Override
    public void storeSettings(WizardDescriptor wiz) {
        ImmutableList<StorageOperation<?>> operations = (ImmutableList<StorageOperation<?>>) wiz.getProperty("operation");
        Clone operation = (Clone) operations.get(0);
        Connection srcCon = this.component.getSourceConnection();
        // With no source connection chosen in the panel, the operation keeps whatever source it
        // already had.
        if (srcCon != null) {
            operation.setSource(srcCon.getDbUrl());
        }
        operation.setSchemaId(this.component.getSourceSchema());
        operation.setNewSchemaName(this.component.getTargetSchemaName());
    }

    private void setMessage(String message) {
        model.getNotificationLineSupport().setInformationMessage(message);
    }
    
    /**
     * Checks run in a fixed order and the first failure sets its message and returns false:
     * missing connection, a name already used by a schema on that connection (exact,
     * case-sensitive match), an empty name, then any character other than a letter, digit,
     * underscore or hyphen.
     */
    private boolean checkNewSchemaName() {
        if (this.conn == null) {
            setMessage("WizardPanel_errorMessage");
            return false;
        }
        String newSchemaName = component.getTargetSchemaName();
        for (IjsItem it : this.conn.getSchemas()){
            if (it.getName().equals(newSchemaName)){
                model.getNotificationLineSupport().setErrorMessage(bundle.getString("CloneWizardPanel.duplicateSchemaNamesErr"));
                return false;
            }
        }
        if (newSchemaName.isEmpty()) {
            model.getNotificationLineSupport().setErrorMessage(bundle.getString("CloneWizardPanel.invalidCharsInSchemaName"));
            return false;
        }
        // For example, "sales_copy-2" passes every character, while "sales copy" fails at the
        // space.
        for (char e : newSchemaName.toCharArray()) {
            if (!Character.isLetterOrDigit(e) && e!='_' && e!='-'){
                model.getNotificationLineSupport().setErrorMessage(bundle.getString("CloneWizardPanel.invalidCharsInSchemaName"));
                return false;
            }
        }
        // Clearing is needed because an earlier failed check left its message on the notification
        // line.
        model.getNotificationLineSupport().clearMessages();
        return true;
    }
    /**
     * Loaded once per panel instance when it is constructed, and used for the error messages in
     * the name check.
     */
    private final ResourceBundle bundle = NbBundle.getBundle(CloneWizardPanel.class);
}

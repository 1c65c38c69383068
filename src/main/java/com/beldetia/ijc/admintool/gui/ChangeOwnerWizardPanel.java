/*
 * Wizard step for changing object ownership. It builds ChangeOwnerNodeVisualPanel on first request
 * and fills it from wizard properties in readSettings. In storeSettings it writes the selections
 * back and copies the connection details, schema id, object ids and new owner name into the first
 * queued operation. The step is valid once a target user and at least one object are selected, and
 * the view reports edits through fireChangeEvent.
 */
package com.beldetia.ijc.admintool.gui;

import com.beldetia.ijc.admintool.api.operations.ChangeOwner;
import com.beldetia.ijc.admintool.spi.StorageOperation;
import com.beldetia.ijc.commons.schemamodel.api.IjsItem;
import com.google.common.collect.ImmutableList;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;

public class ChangeOwnerWizardPanel implements WizardDescriptor.Panel<WizardDescriptor> {

    // The visual component that displays this panel.
    // If you need to access the component from this class,
    // just use getComponent().
    private ChangeOwnerNodeVisualPanel component;
    /**
     * Guarded by its own monitor; being a set, adding the same listener twice registers it once.
     */
    private final Set<ChangeListener> listeners = new HashSet<ChangeListener>(1);

    @Override
    public ChangeOwnerNodeVisualPanel getComponent() {
        // Built on first request only; isValid, readSettings and storeSettings use the field
        // directly and so rely on this having run first.
        if (component == null) {
            component = new ChangeOwnerNodeVisualPanel(this);
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        return new HelpCtx("adminTool_manual_changeOwner");
    }

    @Override
    public boolean isValid() {
        // Example: a chosen user with three checked objects gives true; no user, or an empty id
        // array, gives false.
        return (component.getSelectedUser() != null && component.getSelectedObjectsIds().length > 0);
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

    protected final void fireChangeEvent() {
        Set<ChangeListener> ls;
        synchronized (listeners) {
            // Listeners are copied under the lock and called outside it, so a listener may add or
            // remove listeners during notification without a ConcurrentModificationException.
            ls = new HashSet<ChangeListener>(listeners);
        }
        ChangeEvent ev = new ChangeEvent(this);
        for (ChangeListener l : ls) {
            l.stateChanged(ev);
        }
    }

    @Override
    public void readSettings(WizardDescriptor wiz) {

        // Property names match those storeSettings writes, so returning to this step restores
        // earlier choices; connection and schema go in before loadData because the first load
        // reads them, and a missing sourceConnection makes setSourceConnection throw.
        final IjsItem sourceSchema = (IjsItem) wiz.getProperty("sourceSchema");
        component.setSourceConnection((Connection) wiz.getProperty("sourceConnection"));
        component.setSourceSchema(sourceSchema);
        component.loadData((List<IjsItem>)wiz.getProperty("selectedObjects"),(User)wiz.getProperty("selectedNewOwner"));
    }

    @Override
    public void storeSettings(WizardDescriptor wiz) {
        wiz.putProperty("sourceConnection",component.getSourceConnection());
        wiz.putProperty("sourceSchema",component.getSourceSchema());
        wiz.putProperty("selectedObjects", component.getSelectedObjects());
        wiz.putProperty("selectedNewOwner", component.getSelectedUser());
        // Expects the operation property to be a list whose first element is a ChangeOwner; an
        // empty list or another element type there throws.
        final ImmutableList<StorageOperation<?>> operations = (ImmutableList<StorageOperation<?>>) wiz.getProperty("operation");
        final ChangeOwner operation = (ChangeOwner) operations.get(0);
        final Connection srcCon = component.getSourceConnection();
        // Each null check leaves the matching operation field as it was when the view has no value
        // for it.
        if(srcCon != null) {
            operation.setSource(srcCon.getDbUrl());
            operation.setSourceUsr(srcCon.getDbUserName());
            operation.setSourcePwd(srcCon.getDbUserPass());
        }
        final IjsItem srcSchema = component.getSourceSchema();
        if(srcSchema != null) {
            operation.setSchemaId(srcSchema.getSchemaId());
        }
        final String[] itemIds = component.getSelectedObjectsIds();
        if(itemIds != null) {
            operation.setItemIds(component.getSelectedObjectsIds());
        }
        final User trgUser = component.getSelectedUser();
        if(trgUser != null) {
            operation.setNewOwner(trgUser.getName());
        }

    }
}

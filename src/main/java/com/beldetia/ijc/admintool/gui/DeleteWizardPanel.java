/*
 * Runs one step of the delete wizard. It lazily creates a DeleteVisualPanel and fills it from the
 * wizard's properties in readSettings. In storeSettings it writes the connection and schemas back,
 * then copies the connection credentials and schema ids into the Delete operation held in the
 * "operation" property. Change listeners are kept in a synchronized set and notified from a copy
 * of it.
 */
package com.beldetia.ijc.admintool.gui;

import com.beldetia.ijc.admintool.api.operations.Delete;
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

public class DeleteWizardPanel implements WizardDescriptor.Panel<WizardDescriptor> {

    /**
     * Stays null until getComponent first runs. isValid, readSettings and storeSettings use it
     * directly, so they rely on getComponent having been called before them.
     */
    private DeleteVisualPanel component;

    // The visual component is created lazily on first request.
    @Override
    public DeleteVisualPanel getComponent() {
        if (component == null) {
            component = new DeleteVisualPanel(this);
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {

        return new HelpCtx("adminTool_manual_delete");
    }

    @Override
    public boolean isValid() {
      // The step counts as valid only with at least one schema; an empty list gives false.
      return component.getSchemas().size() > 0;
    }

    // The panel state is kept in the WizardDescriptor properties.
    @Override
    public void readSettings(WizardDescriptor wiz) {
        // use wiz.getProperty to retrieve previous panel state
        component.setSourceConnection((Connection) wiz.getProperty("sourceConnection"));
        // The unchecked cast assumes the "sourceSchemas" property holds a List of IjsItem.
        component.setSchemas((List<IjsItem>) wiz.getProperty("sourceSchemas"));
    }
    
    @Override
    public void storeSettings(WizardDescriptor wiz) {
        // use wiz.putProperty to remember current panel state
        wiz.putProperty("sourceConnection", component.getSourceConnection());
        wiz.putProperty("selectedSchemas", component.getSchemas());
        
         // Assumes the "operation" property holds a list whose first element is a Delete;
         // otherwise a cast here throws ClassCastException.
         ImmutableList<StorageOperation<?>> operations = (ImmutableList<StorageOperation<?>>) wiz.getProperty("operation");
        Delete operation = (Delete) operations.get(0);
        Connection srcCon = component.getSourceConnection();

        // Without a connection, the operation's source, user and password keep whatever values
        // they already had.
        if (srcCon != null) {
            operation.setSource(srcCon.getDbUrl());
            operation.setSourceUsr(srcCon.getDbUserName());
            operation.setSourcePwd(srcCon.getDbUserPass());
        }

        // Schema ids go into the array in list order: schemas A then B give the array {id of A, id
        // of B}.
        String[] ids = new String[component.getSchemas().size()];
        int i=0;
        for (IjsItem it : component.getSchemas()) {
            ids[i]=it.getSchemaId();
            i++;
        }
        operation.setSchemaIds(ids);
    }

    private final Set<ChangeListener> listeners = new HashSet<>(1);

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
            // Listeners are copied under the lock and notified outside it. A listener can then add
            // or remove listeners inside stateChanged without a ConcurrentModificationException,
            // and no listener code runs while the lock is held.
            ls = new HashSet<>(listeners);
        }
        ChangeEvent ev = new ChangeEvent(this);
        for (ChangeListener l : ls) {
            l.stateChanged(ev);
        }
    }
}

/*
 * Wizard step that confirms which schemas will be unlocked and passes them on. readSettings hands
 * the connection and schema list from the wizard to the visual panel, and isValid allows moving on
 * only when that list is not empty. storeSettings writes both values back to the wizard and loads
 * the connection credentials and schema ids into the first operation in the "operation" list.
 */
package com.beldetia.ijc.admintool.gui;

import com.beldetia.ijc.admintool.api.operations.Unlock;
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

public class UnlockWizardPanel implements WizardDescriptor.Panel<WizardDescriptor> {

	/**
	 * The visual component that displays this panel. If you need to access the
	 * component from this class, just use getComponent().
	 */
	private UnlockVisualPanel component;
	// Use a set so we do not add the same listener twice:
	private final Set<ChangeListener> listeners = new HashSet<ChangeListener>(1);

	// The component is created lazily, only when it is first needed.
	@Override
	public UnlockVisualPanel getComponent() {
		// readSettings, isValid and storeSettings use the component field directly, so
		// getComponent must have run before them.
		if (component == null) {
			component = new UnlockVisualPanel(this);
		}
		return component;
	}

	@Override
	public HelpCtx getHelp() {
		return new HelpCtx("adminTool_manual_unlock");
	}

	@Override
	public boolean isValid() {
		// At least one schema is needed; an empty list keeps the step invalid.
		return component.getSchemas().size() > 0;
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
			// The listener set is copied under the lock so that notification runs outside it.
			ls = new HashSet<ChangeListener>(listeners);
		}
		ChangeEvent ev = new ChangeEvent(this);
		for (ChangeListener l : ls) {
			l.stateChanged(ev);
		}
	}

	@Override
	public void readSettings(WizardDescriptor wiz) {
		component.setSourceConnection((Connection) wiz.getProperty("sourceConnection"));
		component.setSchemas((List) wiz.getProperty("sourceSchemas"));
	}

	@Override
	public void storeSettings(WizardDescriptor wiz) {
		wiz.putProperty("sourceConnection", component.getSourceConnection());
		wiz.putProperty("sourceSchemas", component.getSchemas());

		ImmutableList<StorageOperation<?>> operations = (ImmutableList<StorageOperation<?>>) wiz.getProperty("operation");
		// The first operation in the list is assumed to be an Unlock operation.
		Unlock operation = (Unlock) operations.get(0);

		Connection srcCon = component.getSourceConnection();
		// Without a connection, the operation's source fields are left as they were.
		if (srcCon != null) {
			operation.setSource(srcCon.getDbUrl());
			operation.setSourceUsr(srcCon.getDbUserName());
			operation.setSourcePwd(srcCon.getDbUserPass());
		}

		// Schema ids are copied in list order into an array of the same size.
		String[] ids = new String[component.getSchemas().size()];
		int i = 0;
		for (IjsItem it : component.getSchemas()) {
			ids[i] = it.getSchemaId();
			i++;
		}
		operation.setSchemaIds(ids);

	}
}

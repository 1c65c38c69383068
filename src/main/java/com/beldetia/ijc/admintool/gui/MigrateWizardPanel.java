/*
 * Fills the migration page from the wizard's properties, loads the users in the background, and
 * writes the chosen target and options back. In storeSettings the same connection details go into
 * every Migrate operation. The two operations then get different options.
 */
package com.beldetia.ijc.admintool.gui;

import com.beldetia.ijc.admintool.api.operations.Migrate;
import com.beldetia.ijc.admintool.spi.StorageOperation;
import com.beldetia.ijc.commons.schemamodel.api.IjsItem;
import com.google.common.collect.ImmutableList;
import com.im.commons.ui.wizard.WizardPanel;

import java.util.List;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;
import org.openide.util.RequestProcessor;

/**
 * Wizard step of the migration. It configures the two Migrate operations of the "operation"
 * property: the first takes the shared items with the global options, the second the items of the
 * chosen users with the per-user options.
 */
public class MigrateWizardPanel extends WizardPanel {

    /**
     * A single processor for this class; constructed this way it runs one task at a time, so user
     * loads from repeated page visits run in order.
     */
    private static final RequestProcessor RP = new RequestProcessor(MigrateWizardPanel.class);
    private MigrateVisualPanel component;

    @Override
    public MigrateVisualPanel getComponent() {
        if (component == null) {
            component = new MigrateVisualPanel(this);
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        return new HelpCtx("adminTool_manual_migrate");
    }

    /**
     * The wizard enables moving on only after a target connection has been chosen on the page.
     */
    @Override
    public boolean isValid() {
        return component.getTargetConnection() != null;
    }

    @Override
    public void readSettings(WizardDescriptor wiz) {
        // The source connection must be set before the targets, which are filtered against it.
        component.setSourceConnection((Connection) wiz.getProperty("sourceConnection"));
        component.setSourceSchema((IjsItem) wiz.getProperty("sourceSchema"));
        component.setTargetConnections((List<Connection>) wiz.getProperty("allConnections"));
        // Restores the target stored by storeSettings, so leaving the page and coming back keeps
        // the choice.
        component.setSelectedTargetConnection((Connection) wiz.getProperty("targetConnection"));
        // Read on the event thread before the task is posted, so the background task only uses
        // this local copy.
        final String[] selectedUsers = (String[]) wiz.getProperty("selectedUsers");
        // loadUsers waits for the database, so it runs outside the event thread.
        RP.post(() -> component.loadUsers(selectedUsers));
    }

    @Override
    public void storeSettings(WizardDescriptor wiz) {
        // The target and user choice are stored even when no target is chosen, so readSettings can
        // restore them later.
        Connection source = component.getSourceConnection();
        Connection target = component.getTargetConnection();
        wiz.putProperty("targetConnection", target);
        wiz.putProperty("selectedUsers", component.getSelectedUsers());
        // With no target, the Migrate operations are left as they were.
        if (target == null) {
            return;
        }
        // The property must hold at least two operations, and all of them must be Migrate. Another
        // type fails the cast with ClassCastException, and a shorter list fails get(1).
        ImmutableList<StorageOperation<?>> operations = (ImmutableList<StorageOperation<?>>) wiz.getProperty("operation");
        // Source and target credentials and the schema id are copied into every operation, so both
        // runs work on the same pair of databases.
        for (StorageOperation<?> op : operations) {
            Migrate migrate = (Migrate) op;
            migrate.setSource(source.getDbUrl());
            migrate.setSourceUsr(source.getDbUserName());
            migrate.setSourcePwd(source.getDbUserPass());
            migrate.setSchemaId(component.getSourceSchema().getSchemaId());
            migrate.setTarget(target.getDbUrl());
            migrate.setTargetUsr(target.getDbUserName());
            migrate.setTargetPwd(target.getDbUserPass());
        }
        // The first operation, for shared items, takes the global add, update and delete switches.
        Migrate schemaItems = (Migrate) operations.get(0);
        schemaItems.setNoAdds(component.getNoAdds());
        schemaItems.setNoUpdates(component.getNoUpdates());
        schemaItems.setNoDeletes(component.getNoDeletes());
        // The second operation is limited to the users chosen for migration and takes the per-user
        // switches.
        Migrate userItems = (Migrate) operations.get(1);
        userItems.setUsers(component.getUsersForMigration());
        userItems.setNoAdds(component.getUserNoAddSelected());
        userItems.setNoUpdates(component.getUserNoUpdateSelected());
        userItems.setNoDeletes(component.getUserNoDeletesSelected());
    }
}

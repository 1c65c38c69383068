/*
 * Opens a schema from an .ijs connection file or from a folder, and when the folder has no .ijs
 * file it makes a local Derby database named after the folder. open picks or creates the
 * connection file and builds a DBSchemaProviderImpl from it. It connects, letting StepDialogs show
 * each step, and writes the connection file if it is new. It then registers a SchemaCookie in
 * SchemaProviders, shows the schema in the explorer, tells the SchemaInitManager listeners, and
 * lists any broken references. A listener on the provider undoes the registration once the
 * provider is no longer connected.
 */
package com.im.ijc.core;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.df.ui.util.MouseClickHandler;
import com.im.commons.progress.DFEnvironmentRO;
import com.im.commons.progress.DFFeedback;
import com.im.commons.progress.DFStatusDisplayer;
import com.im.commons.progress.EnvUtils;
import com.im.commons.ui.Dialogs;
import com.im.df.api.DFSchemaProvider;
import com.im.df.impl.db.MetadataStore;
import com.im.df.impl.db.sprovider.DBSchemaProviderImpl;
import com.im.ijc.core.api.util.SchemaInitManager;
import com.im.ijc.core.api.util.SchemaProviders;
import com.im.ijcs.api.util.IjsFile;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.NbBundle;

/**
 * Opens the schema of a connection file, or creates a local database and schema in a folder, and
 * shows it in the explorer.
 */
final class SchemaOpener {

    private static final Logger LOG = Logger.getLogger(SchemaOpener.class.getName());

    private SchemaOpener() {
    }

    private static String msg(String key, Object... args) {
        return NbBundle.getMessage(SchemaOpener.class, key, args);
    }

    /**
     * Opens the schema of the location: an .ijs file, or a folder (its .ijs file, or a new local
     * database and schema named after the folder).
     * @return the schema's provider, or null when it was not opened
     */
    static DFSchemaProvider open(File location, SchemaExplorer explorer) {
        File ijs = location;
        DBSchemaProviderImpl provider;
        try {
            // Anything but a file ending in the .ijs extension is searched for .ijs files; when
            // several match, the first one listFiles returns is used.
            if (location.isDirectory() || !location.getName().endsWith("." + IjsFile.EXTENSION)) {
                File[] found = location.listFiles((dir, name) -> name.endsWith("." + IjsFile.EXTENSION));
                if (found != null && found.length > 0) {
                    ijs = found[0];
                } else {
                    // No .ijs file found, or listFiles gave null, so the branch below makes a new
                    // local database instead.
                    ijs = null;
                }
            }
            // For a folder "proj" this gives proj/proj.ijs and a Derby URL to proj/db, with a
            // fresh schema id and the folder name as the schema name.
            if (ijs == null) {
                String name = location.getAbsoluteFile().getName();
                ijs = new File(location, name + "." + IjsFile.EXTENSION);
                provider = new DBSchemaProviderImpl("jdbc:derby:" + new File(location, "db").getAbsolutePath(), null, null,
                        MetadataStore.newId(), name);
            } else {
                // An existing connection file supplies the URL, the database login, the schema id
                // and the user login; the null name leaves the provider to take the name from the
                // stored schema.
                IjsFile file = IjsFile.read(ijs);
                provider = new DBSchemaProviderImpl(file.getUrl(), file.getDbUsername(), file.getDbPassword(), file.getSchemaId(), null);
                provider.setLogin(file.getUsername(), file.getPassword());
            }
        } catch (IOException ex) {
            LOG.log(Level.INFO, null, ex);
            Dialogs.showError(msg("MSG_CannotRead", location, ex.getLocalizedMessage()));
            return null;
        }
        // connect runs the opening steps through StepDialogs; false, such as when the user cancels
        // a step, leaves nothing registered.
        if (!provider.connect(new StepDialogs())) {
            return null;
        }
        DBSchemaImpl schema = (DBSchemaImpl) provider.getState().getSchema();
        // Only a newly created database lacks its file here; it is written with the URL, schema id
        // and name and no credentials.
        if (!ijs.exists()) {
            try {
                location.mkdirs();
                new IjsFile(provider.getDbUrl(), null, null, schema.getId(), schema.getName(), null, null).write(ijs);
            } catch (IOException ex) {
                // A failed write is only reported: the schema stays open, and the file is not
                // written until it is opened again.
                Dialogs.showError(msg("MSG_CannotWrite", ijs, ex.getLocalizedMessage()));
            }
        }
        final SchemaCookie cookie = new SchemaCookie(provider, ijs);
        SchemaProviders.getSchemaProviders().add(cookie);
        explorer.addSchema(schema);
        // Every property change re-checks the state, so the cookie and the explorer entry go away
        // on the first change after disconnecting.
        provider.addPropertyChangeListener(e -> {
            if (!provider.getState().isConnected()) {
                SchemaProviders.getSchemaProviders().remove(cookie);
                explorer.removeSchema(schema);
            }
        });
        // Listeners run only after the cookie is in SchemaProviders and the schema is in the
        // explorer.
        SchemaInitManager.fireSchemaInit(provider);
        DFStatusDisplayer.getDefault().setStatusText(msg("MSG_Opened", schema.getName()));
        showBrokenReferences(schema);
        return provider;
    }

    /** Lists the broken references of the schema; double click on one offers its fix. */
    private static void showBrokenReferences(DBSchemaImpl schema) {
        // Collects the text of every output message that checkReferences writes to the feedback;
        // the text is element 1 of the event's Object[] value, and empty strings are dropped.
        final DefaultListModel<Object> messages = new DefaultListModel<>();
        DFEnvironmentRO env = EnvUtils.createDefaultEnvironmentRO(msg("MSG_Checking"));
        env.getFeedback().addPropertyChangeListener(e -> {
            if (DFFeedback.PROP_OUTPUT_MESSAGE.equals(e.getPropertyName())) {
                Object message = ((Object[]) e.getNewValue())[1];
                if (!"".equals(message)) {
                    messages.addElement(message);
                }
            }
        });
        // The messages are read right after this call returns, so only the messages written before
        // it returns are listed.
        schema.checkReferences(env);
        // A schema with no messages opens without a dialog.
        if (messages.isEmpty()) {
            return;
        }
        final JList<Object> list = new JList<>(messages);
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                Object value = list.getSelectedValue();
                // Messages that are Callable carry their own fix; double-clicking one runs it, and
                // any exception is shown as an error.
                if (MouseClickHandler.isDoubleClick(e) && value instanceof Callable) {
                    try {
                        ((Callable<?>) value).call();
                    } catch (Exception ex) {
                        Dialogs.showError(ex.getLocalizedMessage());
                    }
                }
            }
        });
        DialogDisplayer.getDefault().notify(new DialogDescriptor(new JScrollPane(list), msg("TITLE_Messages")));
    }
}

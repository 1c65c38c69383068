/*
 * Opens one schema of a database, named by URL, credentials and schema id, in connect, and closes
 * it in disconnect. connect runs these steps in order: check a local database folder, upgrade an
 * old local Derby database, create the metadata tables, find or create the schema row, log in and
 * handle sessions. It then loads the schema, removes fields whose columns are gone and upgrades
 * structure tables. Every question and stop message goes to the StepUI, and each path that stops
 * closes the metadata store. The open schema is kept in a volatile field, and state changes reach
 * listeners on the AWT thread.
 */
package com.im.df.impl.db.sprovider;

import com.beldetia.dif.db.api.field.DBFieldAbstractImpl;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.dif.db.util.AWTHandler;
import com.google.common.base.Preconditions;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLock;
import com.im.commons.progress.EnvUtils;
import com.im.commons.sharing.Roles;
import com.im.df.api.DFSchemaProvider;
import com.im.df.api.SchemaType;
import com.im.df.api.capabilities.IJCUserLoginService;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFSchema;
import com.im.df.api.support.DFUserLoginInfo;
import com.im.df.impl.db.DBItemImpl;
import com.im.df.impl.db.DBItemsImpl;
import com.im.df.impl.db.MetadataStore;
import com.im.df.impl.db.entity.DBEntityAbstractJChemImpl;
import com.im.ijcs.api.util.CryptoUtils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.xml.parsers.DocumentBuilderFactory;

import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Opens a schema of a database through the steps its state needs: creating or upgrading the
 * metadata tables, the login, ending an old session of the user, choosing the edit mode,
 * refreshing the metadata and upgrading structure tables. Each step shows its options to the user
 * through a {@link StepUI}.
 */
public final class DBSchemaProviderImpl implements DFSchemaProvider {

    /** The inventory entry of a schema's security configuration. */
    public static final String SECURITY_CONFIGURATION = "SECURITY_CONFIGURATION";

    private static final Logger LOG = Logger.getLogger(DBSchemaProviderImpl.class.getName());

    /** Shows the options of a step to the user. */
    public interface StepUI {

        /**
         * Shows the options and waits for the user.
         * @return false when the user cancels
         */
        boolean show(Object options);
    }

    /**
     * Carries PROP_STATE changes, fired by connect and disconnect.
     */
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    private final String dbUrl;
    private final String dbUsername;
    private final String dbPassword;
    private final String schemaId;
    private final String newSchemaName;
    /**
     * Volatile so that getState, which takes no lock, sees the schema that the synchronized
     * connect and disconnect set.
     */
    private volatile DBSchemaImpl schema;
    /**
     * Set by setLogin and tried once before the user is asked.
     */
    private String loginUsername;
    private String loginPassword;

    /**
     * @param newSchemaName the name of the schema to create when the database does not hold it yet,
     *     or null to open an existing schema only
     */
    public DBSchemaProviderImpl(String dbUrl, String dbUsername, String dbPassword, String schemaId, String newSchemaName) {
        this.dbUrl = Preconditions.checkNotNull(dbUrl);
        this.dbUsername = dbUsername;
        this.dbPassword = dbPassword;
        this.schemaId = Preconditions.checkNotNull(schemaId);
        this.newSchemaName = newSchemaName;
    }

    /** The program login to try first, as a connection file may give it. */
    public void setLogin(String username, String password) {
        this.loginUsername = username;
        this.loginPassword = password;
    }

    @Override
    public State getState() {
        // Read once, so the returned State stays a snapshot of this moment even after a later
        // disconnect.
        final DBSchemaImpl s = schema;
        return new State() {
            @Override
            public DFSchema getSchema() {
                return s;
            }

            @Override
            public boolean isConnected() {
                return s != null;
            }
        };
    }

    @Override
    public SchemaType getSchemaType() {
        return SchemaType.forUrl(dbUrl);
    }

    @Override
    public String getDbUrl() {
        return dbUrl;
    }

    @Override
    public String getDbUsername() {
        return dbUsername;
    }

    @Override
    public String getDbPassword() {
        return dbPassword;
    }

    private static String msg(String key, Object... args) {
        return NbBundle.getMessage(DBSchemaProviderImpl.class, key, args);
    }

    /** The folder of a local database, or null for a database on a server. */
    private File localDatabaseFolder() {
        if (getSchemaType() != SchemaType.LOCAL) {
            return null;
        }
        // For example, "jdbc:derby:/data/db;create=true" is cut after the prefix and at the first
        // ';' and then '#', giving the folder "/data/db".
        String path = dbUrl.substring("jdbc:derby:".length());
        for (char c : new char[]{';', '#'}) {
            int i = path.indexOf(c);
            path = i < 0 ? path : path.substring(0, i);
        }
        return new File(path);
    }

    /**
     * Runs the steps and opens the schema.
     * @return true when the schema is open; false when a step stopped it (the reason was shown)
     */
    public synchronized boolean connect(StepUI ui) {
        // An open schema returns true without running any step again.
        if (schema != null) {
            return true;
        }
        File localFolder = localDatabaseFolder();
        // Only a local database whose folder is missing counts as new; a server database never
        // does.
        boolean newDatabase = localFolder != null && !localFolder.exists();
        if (newDatabase && newSchemaName == null) {
            return stop(ui, msg("MSG_NoDatabase", localFolder));
        }
        // Creating metadata in a new database is confirmed here before connecting, and
        // prepareMetadata is then told not to ask again.
        if (newDatabase && !confirm(ui, new UpgradeIJCSchemaOpts(0, MetadataStore.SOFTWARE_VERSION, msg("MSG_CreateMetadata")))) {
            return stop(ui, msg("MSG_MetadataRefused"));
        }
        MetadataStore store = null;
        try {
            // The store to go on with may be a new connection after the Derby upgrade, or null
            // when the user refused it.
            store = upgradeLocalDatabase(MetadataStore.connect(dbUrl, dbUsername, dbPassword, newDatabase), ui);
            if (store == null) {
                return false;
            }
            if (!prepareMetadata(store, ui, newDatabase)) {
                store.close();
                return false;
            }
            MetadataStore.SchemaRow schemaRow = store.findSchema(schemaId);
            // A missing schema is created only when a new schema name was given.
            if (schemaRow == null && newSchemaName != null) {
                schemaRow = new MetadataStore.SchemaRow(schemaId, newSchemaName);
                store.insertSchema(schemaRow);
            }
            if (schemaRow == null) {
                store.close();
                return stop(ui, msg("MSG_NoSchema", schemaId));
            }
            IJCUserLoginService.User user = login(store, ui);
            if (user == null) {
                store.close();
                return false;
            }
            // Null stops the opening; otherwise the value tells whether the schema can be edited.
            Boolean editable = endOtherSessions(store, ui, user.getUsername());
            if (editable == null) {
                store.close();
                return false;
            }
            // The session row is inserted before the schema loads; disconnect deletes it by this
            // id.
            String sessionId = MetadataStore.newId();
            store.insertSession(new MetadataStore.SessionRow(sessionId, schemaId, user.getUsername(), new Timestamp(System.currentTimeMillis())));
            store.addUser(schemaId, user.getUsername());
            MetadataStore.ItemRow row = schemaItem(store, schemaRow);
            DBSchemaImpl opened = new DBSchemaImpl(this, store, row, sessionId, user, editable);
            opened.load();
            refreshMetadata(opened, ui);
            upgradeStructureTables(opened, ui);
            // Set only after every step succeeded, so a failure leaves the provider disconnected.
            schema = opened;
        } catch (SQLException | RuntimeException ex) {
            LOG.log(Level.INFO, "Cannot open schema " + schemaId, ex);
            closeQuietly(store);
            return stop(ui, msg("MSG_CannotOpen", ex.getLocalizedMessage()));
        }
        // Reached only on success.
        fireState(true);
        return true;
    }

    private static boolean confirm(StepUI ui, UpgradeStepOpts opts) {
        // True only when the UI was not cancelled and the user confirmed.
        return ui.show(opts) && opts.isUpgradeConfirmed();
    }

    private static boolean stop(StepUI ui, String message) {
        // Always false, so callers can return the result of stop directly.
        ui.show(new GenericMessageStateOpts(message));
        return false;
    }

    private static void closeQuietly(MetadataStore store) {
        if (store != null) {
            try {
                store.close();
            } catch (SQLException ex) {
                // A failure to close during cleanup is only logged.
                LOG.log(Level.FINE, null, ex);
            }
        }
    }

    /**
     * A local database made by an older engine is upgraded when the user agrees.
     * @return the store to go on with, or null (closed) when the user refused
     */
    private MetadataStore upgradeLocalDatabase(MetadataStore store, StepUI ui) throws SQLException {
        if (getSchemaType() != SchemaType.LOCAL) {
            return store;
        }
        String dbVersion;
        try (Statement st = store.getConnection().createStatement();
                ResultSet rs = st.executeQuery("VALUES SYSCS_UTIL.SYSCS_GET_DATABASE_PROPERTY('DataDictionaryVersion')")) {
            rs.next();
            dbVersion = rs.getString(1);
        }
        DatabaseMetaData md = store.getConnection().getMetaData();
        String engineVersion = md.getDatabaseMajorVersion() + "." + md.getDatabaseMinorVersion();
        // For example, database "10.14" with engine "10.15" compares as -1 and asks for the
        // upgrade; an equal, newer or unknown (null) database version keeps the store.
        if (dbVersion == null || compareVersions(dbVersion, engineVersion) >= 0) {
            return store;
        }
        // Closed before asking, so a refusal returns null with the store already closed.
        store.close();
        if (!confirm(ui, new UpgradeDerbyDbOpts(dbVersion, engineVersion, msg("MSG_UpgradeDerby")))) {
            stop(ui, msg("MSG_UpgradeRefused"));
            return null;
        }
        // the database was booted in soft-upgrade mode: shut it down and boot it again with upgrade=true
        int hash = dbUrl.lastIndexOf('#');
        // The '#' suffix is cut off before attributes are added and put back after:
        // "jdbc:derby:db#x" is shut down as "jdbc:derby:db;shutdown=true" and reopened as
        // "jdbc:derby:db;upgrade=true#x".
        String url = hash < 0 ? dbUrl : dbUrl.substring(0, hash);
        try {
            DriverManager.getConnection(url + ";shutdown=true", dbUsername, dbPassword);
        } catch (SQLException shutDown) {
            LOG.log(Level.FINE, "Database shut down for the upgrade", shutDown);
        }
        return MetadataStore.connect(url + ";upgrade=true" + (hash < 0 ? "" : dbUrl.substring(hash)), dbUsername, dbPassword);
    }

    /**
     * Compares dot-separated numbers part by part, with missing parts as 0: "10.14" equals
     * "10.14.0", and "10.9" is lower than "10.14" because 9 is less than 14. A part that is not a
     * number throws NumberFormatException, which connect reports as a failure to open.
     */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
            int vb = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
            if (va != vb) {
                return Integer.compare(va, vb);
            }
        }
        return 0;
    }

    /** Creates the metadata tables when the database has none, after the user agrees. */
    private boolean prepareMetadata(MetadataStore store, StepUI ui, boolean confirmed) throws SQLException {
        int version = store.getMetadataVersion();
        if (version == MetadataStore.SOFTWARE_VERSION) {
            return true;
        }
        // Metadata newer than the program's version stops the opening.
        if (version > MetadataStore.SOFTWARE_VERSION) {
            return stop(ui, msg("MSG_MetadataNewer", version, MetadataStore.SOFTWARE_VERSION));
        }
        // confirmed is true when connect has already asked for a new database, so the user is
        // asked only once.
        if (!confirmed && !confirm(ui, new UpgradeIJCSchemaOpts(version, MetadataStore.SOFTWARE_VERSION, msg("MSG_CreateMetadata")))) {
            return stop(ui, msg("MSG_MetadataRefused"));
        }
        store.createMetadataTables();
        return true;
    }

    /** The item row of the schema, which keeps its extra attributes; made when missing. */
    private static MetadataStore.ItemRow schemaItem(MetadataStore store, MetadataStore.SchemaRow schemaRow) throws SQLException {
        // The schema's item row has the same id as the schema.
        MetadataStore.ItemRow row = store.findItem(schemaRow.id);
        if (row == null) {
            row = new MetadataStore.ItemRow(schemaRow.id, schemaRow.id, null, DBSchemaImpl.TYPE, schemaRow.name, null, null, 0,
                    DBItemImpl.PROPERTIES_CONTENT_TYPE, DBItemImpl.writeProperties(new Properties()));
            store.insertItem(row);
        }
        // A copy with the schema row's name and no parent, so the schema name wins over the name
        // stored in the item row.
        return new MetadataStore.ItemRow(row.id, row.schemaId, null, DBSchemaImpl.TYPE, schemaRow.name, row.description,
                row.owner, row.position, row.contentType, row.content);
    }

    // ---------------------------------------------------------------- login

    private Preferences prefs() {
        // A node for each schema under the module preferences, holding the remembered username and
        // the encrypted password.
        return NbPreferences.forModule(DBSchemaProviderImpl.class).node(schemaId);
    }

    /**
     * Logs the user in: a schema with a security configuration asks for a user and password until
     * they match or the user cancels; without one the user of the computer has every role.
     * @return the user, or null when cancelled
     */
    private IJCUserLoginService.User login(MetadataStore store, StepUI ui) throws SQLException {
        MetadataStore.InventoryRow security = store.findInventory(schemaId, SECURITY_CONFIGURATION);
        if (security == null) {
            // Without a security configuration the user is the operating system user, with the
            // ADMIN, EDIT_SCHEMA and USER roles, and nothing is asked.
            return new LoginUser(System.getProperty("user.name"), Roles.ADMIN, Roles.EDIT_SCHEMA, Roles.USER);
        }
        // The login from setLogin is tried first, without showing anything.
        LoginUser given = authenticate(security.content, loginUsername, loginPassword);
        if (given != null) {
            return given;
        }
        String savedPassword = prefs().get("password", null);
        try {
            // A saved password that can't be decrypted is dropped, so the dialog starts without
            // it.
            savedPassword = savedPassword == null ? null : CryptoUtils.decrypt(savedPassword);
        } catch (CryptoUtils.CryptoException ex) {
            savedPassword = null;
        }
        UsernamePasswdOpts opts = new UsernamePasswdOpts(getSchemaType(), prefs().get("username", null), savedPassword);
        // Loops until the name and password match or the user cancels; each wrong try shows a
        // message and then the dialog again with what was typed.
        while (ui.show(opts)) {
            LoginUser user = authenticate(security.content, opts.getUsername(), opts.getPassword());
            if (user != null) {
                // The choices are remembered only after a successful login.
                remember(opts);
                return user;
            }
            ui.show(new GenericMessageStateOpts(msg("MSG_WrongPassword")));
        }
        return null;
    }

    private void remember(UsernamePasswdOpts opts) {
        Preferences p = prefs();
        // Username and password are remembered independently; an unchecked choice removes what was
        // saved before.
        if (opts.isRememberUsername()) {
            p.put("username", opts.getUsername());
        } else {
            p.remove("username");
        }
        try {
            if (opts.isRememberPassword()) {
                p.put("password", CryptoUtils.encrypt(opts.getPassword()));
            } else {
                p.remove("password");
            }
        } catch (CryptoUtils.CryptoException ex) {
            // A failure to encrypt is only logged, and the login still succeeds.
            LOG.log(Level.INFO, null, ex);
        }
    }

    /**
     * @return the user of the security configuration with that name and password, or null
     */
    static LoginUser authenticate(String securityXml, String username, String password) {
        // A null name or password never matches, so a missing setLogin login falls through to the
        // dialog.
        if (username == null || password == null) {
            return null;
        }
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(securityXml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            // Every "user" element under the root is compared by its name and password attributes,
            // and the first match wins.
            NodeList users = root.getElementsByTagName("user");
            for (int i = 0; i < users.getLength(); i++) {
                Element u = (Element) users.item(i);
                if (username.equals(u.getAttribute("name")) && password.equals(u.getAttribute("password"))) {
                    List<GrantedAuthority> roles = new ArrayList<>();
                    // For example, roles="ADMIN, USER,," gives the roles ADMIN and USER; blank
                    // entries are dropped.
                    for (String r : u.getAttribute("roles").split(",")) {
                        if (!r.trim().isEmpty()) {
                            roles.add(new SimpleGrantedAuthority(r.trim()));
                        }
                    }
                    return new LoginUser(username, roles.toArray(new GrantedAuthority[0]));
                }
            }
        } catch (Exception ex) {
            // Any parse or reading failure is logged and counts as no match.
            LOG.log(Level.WARNING, "Unreadable security configuration", ex);
        }
        return null;
    }

    /** A user logged in, with his roles. */
    static final class LoginUser implements IJCUserLoginService.User {

        private final String username;
        /**
         * Filled from the constructor's arguments; getRoles returns this list itself.
         */
        private final List<GrantedAuthority> roles = new ArrayList<>();

        LoginUser(String username, GrantedAuthority... roles) {
            this.username = username;
            Collections.addAll(this.roles, roles);
        }

        @Override
        public String getUsername() {
            return username;
        }

        @Override
        public Collection<? extends GrantedAuthority> getRoles() {
            return roles;
        }
    }

    // ---------------------------------------------------------------- sessions

    /**
     * Ends the user's other session when he agrees, and asks for the edit mode when other users
     * have the schema open.
     * @return whether the schema is editable, or null when the opening stops
     */
    private Boolean endOtherSessions(MetadataStore store, StepUI ui, String username) throws SQLException {
        List<DFUserLoginInfo> others = new ArrayList<>();
        // Each of the user's own sessions asks to be ended, one at a time; sessions of other users
        // are collected.
        for (final MetadataStore.SessionRow s : store.listSessions(schemaId)) {
            if (s.username.equals(username)) {
                AlreadyLoggedStateOpts opts = new AlreadyLoggedStateOpts();
                // A cancel or a refusal stops the whole opening; own sessions deleted before it
                // stay deleted.
                if (!ui.show(opts) || !opts.isLogoutConfirmed()) {
                    stop(ui, msg("MSG_AlreadyLogged"));
                    return null;
                }
                store.deleteSession(s.id);
            } else {
                others.add(new DFUserLoginInfo() {
                    @Override
                    public String getUsername() {
                        return s.username;
                    }

                    @Override
                    public Date getSessionStartedTime() {
                        return s.started;
                    }
                });
            }
        }
        // When nobody else has the schema open it is editable without asking.
        if (others.isEmpty()) {
            return true;
        }
        DDLModeSelectionStateOpts opts = new DDLModeSelectionStateOpts(others);
        // A cancel returns null and stops the opening; otherwise the user's choice of mode is
        // returned.
        if (!ui.show(opts)) {
            return null;
        }
        return opts.isSchemaEditable();
    }

    /** Fields whose columns are gone are removed from the metadata when the user agrees. */
    private void refreshMetadata(DBSchemaImpl opened, StepUI ui) {
        List<DFField> broken = new ArrayList<>();
        for (DFEntity e : opened.getEntities().getItems()) {
            for (DFField f : e.getFields().getItems()) {
                // Only fields of valid entities with at least one invalid column count; allMatch
                // is true for no columns, so fields without columns never count.
                if (f instanceof DBFieldAbstractImpl && e.isValid() && !((DBFieldAbstractImpl) f).getColumns().stream().allMatch(c -> c.isColumnValid())) {
                    broken.add(f);
                }
            }
        }
        // Nothing is asked when no field is broken or when the schema is read-only.
        if (broken.isEmpty() || !opened.isSchemaEditable()) {
            return;
        }
        StringBuilder names = new StringBuilder();
        for (DFField f : broken) {
            // Each broken field adds a line such as "\nENTITY.FIELD" to the message.
            names.append("\n").append(f.getEntity().getName()).append('.').append(f.getName());
        }
        if (confirm(ui, new IjcMetadataRefreshOpts(msg("MSG_RefreshMetadata", names)))) {
            for (DFField f : broken) {
                ((DBFieldAbstractImpl) f).delete(false);
                opened.unregister(f);
                ((DBItemsImpl<DFField>) f.getEntity().getFields()).removeLoaded(f);
            }
        }
    }

    /** Structure tables of an older layout than the program's are upgraded when the user agrees. */
    private void upgradeStructureTables(DBSchemaImpl opened, StepUI ui) {
        List<DBEntityAbstractJChemImpl> old = new ArrayList<>();
        StringBuilder names = new StringBuilder();
        for (DFEntity e : opened.getEntities().getItems()) {
            if (e instanceof DBEntityAbstractJChemImpl && ((DBEntityAbstractJChemImpl) e).isUpgradeNeeded()) {
                old.add((DBEntityAbstractJChemImpl) e);
                names.append("\n").append(e.getName());
            }
        }
        if (old.isEmpty() || !opened.isSchemaEditable()
                || !confirm(ui, new UpgradeJChemTablesStateOpts(msg("MSG_UpgradeStructureTables", names), msg("MSG_UpgradeStructureTablesWarning")))) {
            return;
        }
        // One lock is held over all the upgrades and released in finally, even when an upgrade
        // throws.
        DFLock lock = opened.getLockable().obtainLock(msg("MSG_UpgradeStructureTablesLock"));
        try {
            DFEnvironmentRW env = EnvUtils.createDefaultEnvironmentRW(lock, msg("MSG_UpgradeStructureTablesLock"), false);
            for (DBEntityAbstractJChemImpl e : old) {
                e.upgradeTable(env);
            }
        } finally {
            lock.release();
        }
    }

    @Override
    public synchronized void disconnect() {
        DBSchemaImpl s = schema;
        if (s == null) {
            return;
        }
        // Cleared first, so the provider reads as disconnected even when closing the store fails.
        schema = null;
        try {
            s.getStore().deleteSession(s.getSessionId());
            s.getStore().close();
        } catch (SQLException ex) {
            LOG.log(Level.INFO, "Cannot close schema " + schemaId, ex);
        }
        fireState(false);
    }

    /** Tells the listeners in the AWT thread, which shows the state. */
    private void fireState(boolean connected) {
        // The old value is always the opposite of the new one, because PropertyChangeSupport fires
        // nothing when they are equal.
        Runnable fire = () -> pcs.firePropertyChange(PROP_STATE, !connected, connected);
        AWTHandler awt = AWTHandler.getDefault();
        // Without an AWT handler the event is fired on the calling thread.
        if (awt == null) {
            fire.run();
        } else {
            awt.invokeInAwtOrLater(fire);
        }
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }
}

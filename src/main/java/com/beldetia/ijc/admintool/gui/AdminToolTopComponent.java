/*
 * Builds and drives a NetBeans window for administering database schemas: a connection list, a
 * multi-select list of the selected connection's schemas, a column of action labels that open
 * operation wizards, and an embedded help viewer. Connections come from OpenedConnectionsProvider
 * and from module preferences, where each one is kept as an encrypted string under a numbered key.
 * Selecting a connection rebuilds the schema list. Connecting runs a Show operation on a
 * SwingWorker and feeds the returned schemas back into that list. Remembered selected schemas live
 * in schemaFilter's selection memory, which the actions, the selection mode and the count label
 * all read. Most view updates are queued with invokeLater, so their order on the event queue
 * decides what the user sees.
 */
package com.beldetia.ijc.admintool.gui;

import com.beldetia.ijc.admintool.api.Observers;
import com.beldetia.ijc.admintool.api.Operations;
import com.beldetia.ijc.admintool.api.operations.ChangeOwner;
import com.beldetia.ijc.admintool.api.operations.Clone;
import com.beldetia.ijc.admintool.api.operations.CreateIjsFiles;
import com.beldetia.ijc.admintool.api.operations.CreateJWSFiles;
import com.beldetia.ijc.admintool.api.operations.Delete;
import com.beldetia.ijc.admintool.api.operations.Migrate;
import com.beldetia.ijc.admintool.api.operations.Rename;
import com.beldetia.ijc.admintool.api.operations.Security;
import com.beldetia.ijc.admintool.api.operations.Show;
import com.beldetia.ijc.admintool.api.operations.Unlock;
import com.beldetia.ijc.commons.schemamodel.api.IjsItem;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;
import com.google.common.util.concurrent.Futures;
import com.im.commons.Pair;
import com.im.commons.ui.UIUtilities;
import com.im.ijc.core.api.util.SchemaInitManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.help.HelpSet;
import javax.help.JHelp;
import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.WizardDescriptor;
import org.openide.awt.Mnemonics;
import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;
import org.openide.windows.TopComponent;

/**
 * Holds the window's state: the known connections, the schemas of the selected connection, and the
 * mode and role derived from the selection. The remembered schema selection itself is kept in
 * schemaFilter, not here.
 */
public final class AdminToolTopComponent extends TopComponent {

    private static final String PREFERRED_ID = "AdminToolTopComponent"; //NOI18N
    private static final String DEFAULT_HELP_ID = "adminTool_manual"; //NOI18N
    private static final Logger LOG = Logger.getLogger(AdminToolTopComponent.class.getName());
    /**
     * Module preferences holding saved connections under connection1 to connectionN, each an
     * encrypted string, with connectionCount giving N. Indices start at 1, and a blank entry is
     * skipped wherever they are read.
     */
    private static final Preferences PREFS = NbPreferences.forModule(AdminToolTopComponent.class);
    private static final String PREF_CONNECTION = "connection"; //NOI18N
    private static final String PREF_CONNECTION_COUNT = "connectionCount"; //NOI18N
    /**
     * Created lazily by getDefault and guarded by the class lock, because getDefault and
     * findInstance are both static synchronized.
     */
    private static AdminToolTopComponent instance;
    private final SchemaInitListenerImpl schemaInitObserver = new SchemaInitListenerImpl(this);
    private final List<ActionLabel> actionLabels = new ArrayList<ActionLabel>();
    private final List<Connection> connections = new ArrayList<Connection>();
    /**
     * Schemas of the selected connection, in the order shown in schemaList (case-insensitive by
     * name). refreshSchemaForSelConn rebuilds it, and the security wizard receives this list
     * itself.
     */
    private final List<IjsItem> schemasForSelConn = new ArrayList<IjsItem>();
    /**
     * -1 means no schema remembered as selected, 0 means exactly one, and 1 means more than one.
     * refreshSchemaSelection sets it from the size of the selection memory, and refreshActions
     * passes it to every ActionLabel.
     */
    private int schemaSelectionMode = -1;
    /**
     * Copied from the selected connection's isAdminToolAdvanced and reset to false when nothing is
     * selected. It is passed to each ActionLabel.refreshLabel together with the mode.
     */
    private boolean adminToolAdvancedRole = false;
    /**
     * Hint text shown in the filter field while it holds no user text. The focus and mouse
     * listeners compare the field's text against it to swap between hint and input.
     */
    private final String defaultFilterText = NbBundle.getMessage(AdminToolTopComponent.class,
            "AdminToolTopComponent.schemaFilterTextField.text");
    /**
     * Listens to the filter field's document and owns the remembered schema selection.
     * getSelectedMemory(true) is the list that most of this class reads and edits.
     */
    private final FilterDocumentAdapter schemaFilter;
    /**
     * Non-null while a button tooltip over the connection list is showing. mouseMovedAtConnections
     * creates one only when this is null, and hideTooltip clears it.
     */
    private Popup tooltipPopup = null;
    private JHelp helpViewer = null;

    /**
     * Order matters: initComponents must run first, because initConnections, initSchemaList and
     * initActions attach listeners to the components it creates. Those listeners read schemaFilter
     * only when events fire, which is after it is assigned further down.
     */
    public AdminToolTopComponent() {
        initComponents();
        initConnections();
        initSchemaList();
        initActions();

        // refreshActions walks this list, so a new action label must be added here to follow the
        // selection mode and role.
        actionLabels.add(cloneLabel);
        actionLabels.add(migrateLabel);
        actionLabels.add(deleteLabel);
        actionLabels.add(renameLabel);
        actionLabels.add(securityLabel);
        actionLabels.add(changeOwnerLabel);
        actionLabels.add(unlockLabel);
        actionLabels.add(createIJCWebstartLabel);
        actionLabels.add(createIjsFileLabel);
        // Replaces the 0.2 resize weight set in initComponents, because this runs after it.
        splitPane.setResizeWeight(0.5);

        newConnectionButton.setIcon(ImageUtilities.loadImageIcon(
                "com/beldetia/ijc/admintool/gui/images/newConnection.png", true));
        clearFilterButton.setIcon(ImageUtilities.loadImageIcon("com/beldetia/ijc/admintool/gui/images/delete_filter16.png", true));

        // Together with the mouse listener below, this emulates a placeholder: losing focus with
        // an empty field puts the hint back in the disabled colour.
        schemaFilterTextField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                if ("".equals(schemaFilterTextField.getText())) {
                    schemaFilterTextField.setText(defaultFilterText);
                    schemaFilterTextField.setForeground(UIManager.getColor("Label.disabledShadow"));
                }
            }
        });
        // Clicking into the field while it shows the hint empties it and switches to black, so
        // typed text does not get mixed into the hint.
        schemaFilterTextField.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                if (defaultFilterText.equals(schemaFilterTextField.getText())) {
                    schemaFilterTextField.setText("");
                    schemaFilterTextField.setForeground(Color.BLACK);
                }
            }
        });
        // A document listener also fires for text set by code. Putting the hint back with setText
        // therefore reaches the filter too.
        schemaFilter = new FilterDocumentAdapter(this);
        schemaFilterTextField.getDocument().addDocumentListener(schemaFilter);
        setName(NbBundle.getMessage(AdminToolTopComponent.class, "CTL_AdminToolAction"));

        // Connections already open elsewhere in the application are added here. Stored connections
        // from preferences are added only in componentOpened.
        final List<Connection> openedConnections = OpenedConnectionsProvider.getConnections();
        for (final Connection conn : openedConnections) {
            addConnection(conn);
        }
        // The HelpSet comes from the global Lookup. The viewer starts on the default topic with
        // navigator and toolbar hidden, and getHelpViewer exposes it.
        HelpSet help =
                (HelpSet) Lookup.getDefault().lookup(HelpSet.class);
        helpViewer = new JHelp(help);
        helpViewer.setCurrentID(DEFAULT_HELP_ID);
        helpViewer.setNavigatorDisplayed(false);
        helpViewer.setToolbarDisplayed(false);
        // Replaces the GroupLayout set in initComponents, so the help viewer fills the whole
        // panel.
        descriptionPanel.setLayout(new GridLayout(0, 1));
        descriptionPanel.add(helpViewer);

        final Border padding = BorderFactory.createEmptyBorder(50, 0, 35, 7);
        descriptionPanel.setBorder(padding);

        connectionList.addMouseListener(new MouseAdapter() {

            public void mouseEntered(MouseEvent e) {
                helpViewer.setCurrentID(DEFAULT_HELP_ID);
            }
        });

        // Starts from the empty state: refreshActions sees no selection, and the count label shows
        // zero selected and zero of them not listed.
        refreshActions();
        selectedSchemaCountLabel.setText(
                NbBundle.getMessage(AdminToolTopComponent.class,
                "AdminToolTopComponent.selectedSchemaCount.text", 0, 0));
    }

    /**
     * Lazy singleton; synchronized so that two threads cannot each create a window.
     */
    public static synchronized AdminToolTopComponent getDefault() {
        if (instance == null) {
            instance = new AdminToolTopComponent();
        }
        return instance;
    }

    /**
     * Looks the window up through UIUtilities by PREFERRED_ID, passing getDefault as the factory
     * method. The cast assumes the result is an AdminToolTopComponent.
     */
    public static synchronized AdminToolTopComponent findInstance() {
        return (AdminToolTopComponent) UIUtilities.findTopComponent(AdminToolTopComponent.class,
                PREFERRED_ID, AdminToolTopComponent::getDefault);
    }

    /**
     * Appends without a duplicate check, so callers test connections.contains first. The schema
     * side then shows conn's state, but conn is not selected in the connection list because no
     * previous selection is passed.
     */
    void addConnection(Connection conn) {
        connections.add(conn);
        refreshATMainScreen(conn, null);
    }

    /**
     * Asks a yes/no question with No as the default. Only on Yes is the connection dropped from
     * preferences and from connections, the mode set to -1, and the screen rebuilt with no
     * connection on the schema side.
     */
    void removeConnection(final Connection conn) {
        final NotifyDescriptor nf = new NotifyDescriptor(
                NbBundle.getMessage(AdminToolTopComponent.class,
                "AdminToolTopComponent.confirmRemoveConnection", conn.getDisplayLabel()),
                NbBundle.getMessage(AdminToolTopComponent.class,
                "AdminToolTopComponent.confirmRemoveConnectionTitle"),
                NotifyDescriptor.YES_NO_OPTION,
                NotifyDescriptor.QUESTION_MESSAGE, null, NotifyDescriptor.NO_OPTION);
        if (DialogDisplayer.getDefault().notify(nf) == NotifyDescriptor.YES_OPTION) {
            removeStoredConnection(conn);
            this.schemaSelectionMode = -1;
            refreshATMainScreen(null, null);
        }
    }
    
    /**
     * Clears the connection's schemas and marks it NOT_CONNECTED before any view update, so later
     * refreshes see it disconnected. The schemas currently listed are dropped from the selection
     * memory and the count is updated right away, while the list rebuild is only queued.
     */
    void disconnectFromDatabase(Connection conn){
        conn.setConnected(false);        
        conn.setSchemas(Collections.<IjsItem>emptyList());
        conn.setConnectionStatus(Connection.ConnectionStatus.NOT_CONNECTED);
        connectionList.repaint();
        schemaFilter.removeSelSchemaMemory(schemasForSelConn);
        refreshSchemaCount();
        refreshSchemaForSelConn(conn, null);
        refreshActions();
    }

    /**
     * Fills the panel from the stored URL, split at its last '#' into base URL and schema. On OK,
     * a change in URL, schema, password or user name leads to a reconnect offer. A change of only
     * the display label is saved without asking.
     */
    void editConnection(final Connection conn) {
        final Pair<String, String> pair = splitUriFragment(conn.getDbUrl());

        final AddConnectionPanel connectionPanel = new AddConnectionPanel();
        connectionPanel.setDisplayNameText(conn.getDisplayLabel());
        connectionPanel.setDatabaseUrlText(pair.first);
        connectionPanel.setDatabasePassword(conn.getDbUserPass());
        connectionPanel.setDatabaseUsernameText(conn.getDbUserName());
        connectionPanel.setDatabaseSchema(pair.second);

        DialogDescriptor dd = new DialogDescriptor(connectionPanel,
                NbBundle.getMessage(AdminToolTopComponent.class,
                "AddConnectionPanel.title"),
                true,
                DialogDescriptor.OK_CANCEL_OPTION,
                DialogDescriptor.OK_OPTION,
                null);

        final Object option = DialogDisplayer.getDefault().notify(dd);
        if (option == DialogDescriptor.OK_OPTION) {
            boolean askForReconnect = false;
            if (!conn.getDbUrl().equals(joinUriFragment(
                    connectionPanel.getDatabaseUri(), connectionPanel.getDatabaseSchema()))
                    || !conn.getDbUserPass().equals(connectionPanel.getPassword())
                    || !conn.getDbUserName().equals(connectionPanel.getUsername())) {
                askForReconnect = true;
            }
            // Captured before the setters below run, because updateStoredConnection finds the
            // stored entry by equality with this old string. Taken afterwards, it would match
            // nothing.
            final String oldConnectionString = EncryptionHelper.connectionToEncryptedString(conn);
            conn.setDbUrl(joinUriFragment(
                    connectionPanel.getDatabaseUri(), connectionPanel.getDatabaseSchema()));
            conn.setDbUserName(connectionPanel.getUsername());
            conn.setDbUserPass(connectionPanel.getPassword());
            conn.setDisplayLabel(connectionPanel.getDisplayName());
            updateStoredConnection(conn, oldConnectionString);
            connectionList.repaint();
            if (askForReconnect) {
                final String reconnect = NbBundle.getMessage(AdminToolTopComponent.class,
                        "AdminToolTopComponent.reconnectNow");
                final String stayConnected = NbBundle.getMessage(AdminToolTopComponent.class,
                        "AdminToolTopComponent.stayConnected");
                final String[] options = {reconnect, stayConnected};
                final NotifyDescriptor nf = new NotifyDescriptor(
                        NbBundle.getMessage(AdminToolTopComponent.class,
                        "AdminToolTopComponent.confirmReconnect", conn.getDisplayLabel()),
                        NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.confirmReconnectTitle"),
                        NotifyDescriptor.YES_NO_OPTION,
                        NotifyDescriptor.QUESTION_MESSAGE, options, NotifyDescriptor.NO_OPTION);
                // closing the dialog yields a non-String value
                final Object selectedValue = DialogDisplayer.getDefault().notify(nf);
                // Disconnecting first makes connectToDatabase start from NOT_CONNECTED and show
                // the connecting text. Any non-null second argument keeps connectToDatabase from
                // clearing the selection memory when it finishes; the list's contents are not
                // read.
                if (reconnect.equals(selectedValue)) {
                    disconnectFromDatabase(conn);
                    connectToDatabase(conn, schemasForSelConn);
                }
            }
        }
    }

    /**
     * Returns 0 when nothing was stored, so the loops over 1 to count then do nothing.
     */
    private static int getStoredConnectionCount() {
        return PREFS.getInt(PREF_CONNECTION_COUNT, 0);
    }

    /**
     * Up to swingWorker.execute, this runs on the calling thread. It shows a connecting
     * placeholder, marks the connection CONNECTING and edited, and starts a progress handle whose
     * text says refreshing if the connection was already connected. The database work happens in
     * the worker, which leaves the connection CONNECTED with its schemas or in BAD_CREDENTIALS.
     */
    void connectToDatabase(final Connection conn, final List<IjsItem> previousSelected) {
        final ProgressHandle progress;
        if (conn.isConnected()) {
            progress = ProgressHandleFactory.createHandle(
                    NbBundle.getMessage(AdminToolTopComponent.class,
                    "AdminToolTopComponent.refreshingDB", conn.getDisplayLabel()));
        } else {
            progress = ProgressHandleFactory.createHandle(
                    NbBundle.getMessage(AdminToolTopComponent.class,
                    "AdminToolTopComponent.connectingToDB", conn.getDisplayLabel()));
        }
        final DefaultListModel model = new DefaultListModel();
        model.add(0, NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.connectingDb"));
        schemaList.setModel(model);
        conn.setConnectionStatus(Connection.ConnectionStatus.CONNECTING);
        progress.start();
        conn.setIsEdited(true);
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                connectionList.repaint();
            }
        });
        final SwingWorker swingWorker = new SwingWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                // Repaints the schema list every 10 ms until the finally block below cancels it.
                // The list keeps redrawing while the Show operation blocks this worker thread.
                final SwingWorker sw = new SwingWorker() {
                    @Override
                    protected Object doInBackground() throws Exception {
                        while (!isCancelled()) {
                            schemaList.repaint();
                            Thread.sleep(10);
                        }
                        return null;
                    }
                };
                sw.execute();
                // Show takes the connection's URL, user and password. Futures.getUnchecked blocks
                // this background thread until the future completes, and wraps a checked failure
                // in an unchecked exception so the catch below receives it.
                final Show show = Operations.getDefault().findOperation(Show.class);
                show.setSource(conn.getDbUrl());
                show.setSourceUsr(conn.getDbUserName());
                show.setSourcePwd(conn.getDbUserPass());
                try {
                    final Future<List<? extends IjsItem>> result =
                            Operations.getDefault().run(show, Observers.javaLogging(LOG), false);
                    final List<? extends IjsItem> items = Futures.getUnchecked(result);
                    conn.setSchemas(items);
                    conn.setConnected(true);
                    conn.setConnectionStatus(Connection.ConnectionStatus.CONNECTED);
                } catch (final Exception e) {
                    LOG.log(Level.INFO, null, e);
                    final DefaultListModel model = new DefaultListModel();
                    model.add(0, NbBundle.getMessage(AdminToolTopComponent.class,
                            "AdminToolTopComponent.cannotConnect"));
                    SwingUtilities.invokeLater(() -> schemaList.setModel(model));
                    conn.setConnectionStatus(Connection.ConnectionStatus.BAD_CREDENTIALS);
                } finally {
                    sw.cancel(true);
                    progress.finish();
                    conn.setIsEdited(false);
                    // The schema list is rebuilt only if conn is still the selected connection,
                    // since the user may have picked another one meanwhile. With a non-null
                    // previousSelected, the memory list is passed and the same schemas come back
                    // selected. With null, the memory is cleared before the queued rebuild runs,
                    // so nothing is restored.
                    SwingUtilities.invokeLater(() -> {
                    Connection selConn = (Connection) connectionList.getSelectedValue();
                    if (conn.equals(selConn)) {
                        refreshSchemaForSelConn(selConn, schemaFilter.getSelectedMemory(true));
                        refreshSchemaCount();
                    }
                    if (previousSelected == null) {
                        schemaFilter.getSelectedMemory(true).clear();
                    }
                    refreshActions();
                    });
                }
                return 0;
            }
        };
        swingWorker.execute();
    }

    /**
     * Recomputes the mode from the selection memory first, so every label is refreshed against the
     * current count.
     */
    private void refreshActions() {
        refreshSchemaSelection();
        for (final ActionLabel al : actionLabels) {
            al.refreshLabel(adminToolAdvancedRole, schemaSelectionMode);
        }
    }

    /**
     * Builds a fresh model on the event thread from connections, in list order. With no
     * connections, the model holds one placeholder String, which the selection listener ignores
     * because it is not a Connection. Resetting the filter field to the hint changes its document
     * and so also reaches schemaFilter.
     */
    private void refreshConnections() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                final DefaultListModel model = new DefaultListModel();
                for (int i = 0; i < connections.size(); i++) {
                    Connection conn = connections.get(i);
                    model.add(i, conn);
                }
                if (connections.isEmpty()) {
                    model.add(0, NbBundle.getMessage(AdminToolTopComponent.class,
                            "AdminToolTopComponent.noConnectionsFound"));
                }
                connectionList.setModel(model);
                schemaFilterTextField.setText(defaultFilterText);
                schemaFilterTextField.setForeground(UIManager.getColor("Label.disabledShadow"));
            }
        });
    }

    /**
     * All work runs later on the event thread. It rebuilds schemasForSelConn and the model from
     * conn's schemas sorted by name, and reselects the rows whose schemas appear in
     * previousSelected. It adds one placeholder row when there is no connection, the connection
     * failed, is not connected or is connecting, or has no schemas.
     */
    private void refreshSchemaForSelConn(final Connection conn, final List<IjsItem> previousSelected) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Copied before the clear below, because callers pass schemaFilter's own selection
                // memory. Clearing first would empty previousSelected as well and restore nothing.
                final List<IjsItem> previous = previousSelected == null ? null : new ArrayList<IjsItem>(previousSelected);
                schemasForSelConn.clear();
                schemaFilter.getSelectedMemory(true).clear();
                final DefaultListModel model = new DefaultListModel();
                int[] selectedIds = null;
                if (previous != null) {
                    selectedIds = new int[previous.size()];
                }
                if (conn != null && conn.isConnected()) {
                    int i = 0;
                    int ids = 0;
                    final Ordering<IjsItem> sorter = Ordering.from(new SchemaNameComparator());
                    // Sorted in a copy, so the connection's own list keeps its order. For example,
                    // schemas beta, Alpha and gamma are shown as Alpha, beta, gamma.
                    final List<IjsItem> sortedSchemas = new LinkedList<IjsItem>(conn.getSchemas());
                    Collections.sort(sortedSchemas, sorter);

                    for (final IjsItem schema : sortedSchemas) {
                        schemasForSelConn.add(schema);
                        model.add(i, schema);
                        // Each schema found in previous has its row index recorded in selectedIds
                        // and is put back into the memory. With previous [Alpha, gamma] and rows
                        // Alpha, beta, gamma this gives indices 0 and 2.
                        if (previous != null && previous.contains(schema)) {
                            selectedIds[ids] = i;
                            schemaFilter.getSelectedMemory(true).add(schema);
                            ids++;
                        }
                        i++;
                    }
                }
                // Placeholders are Strings added at row 0, and at most one is added, checked in
                // this order. A connected connection that has schemas matches none of the
                // branches.
                if (conn == null) {
                    model.add(0, NbBundle.getMessage(AdminToolTopComponent.class,
                            "AdminToolTopComponent.noConnectionSelected"));
                } else if (conn != null && conn.getConnectionStatus() == Connection.ConnectionStatus.BAD_CREDENTIALS) {
                    model.add(0, NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.cannotConnect"));
                } else if (conn != null && conn.getConnectionStatus() == Connection.ConnectionStatus.NOT_CONNECTED) {
                    model.add(0, NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.notConnected"));
                } else if (conn != null && conn.getConnectionStatus() == Connection.ConnectionStatus.CONNECTING) {
                    model.add(0, NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.connectingDb"));
                } else if (schemasForSelConn.isEmpty() && conn.getConnectionStatus() == Connection.ConnectionStatus.CONNECTED) {
                    model.add(0, NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.noSchemasFound"));
                }
                // With no schemas listed, nothing can be selected, so the mode drops to -1.
                // Otherwise the mode is left for refreshSchemaSelection.
                if (schemasForSelConn.isEmpty()) {
                    schemaSelectionMode = -1;
                }
                if (conn != null) {
                    adminToolAdvancedRole = conn.isAdminToolAdvanced();
                }

                schemaList.setModel(model);
                // Rows are reselected, the memory refilled, the connection reselected in its list
                // and the filter reset to the hint only when a previous selection was given.
                if (selectedIds != null) {
                    schemaList.setSelectedIndices(selectedIds);
                    schemaFilter.addSelSchemaMemory(previous);
                    refreshSchemaSelection();

                    connectionList.setSelectedValue(conn, true);
                    schemaFilterTextField.setText(defaultFilterText);
                    schemaFilterTextField.setForeground(UIManager.getColor("Label.disabledShadow"));
                }
                // Select all and unselect all are enabled only when at least one row holds a
                // schema rather than a placeholder.
                final boolean isValidSchema = isValidSchema();
                selectAllSchemasLabel.setEnabled(isValidSchema);
                unselectAllSchemasLabel.setEnabled(isValidSchema);
            }
        });
    }

    /**
     * Scans the current model for any IjsItem row. Returns false for an empty model or one holding
     * only placeholder Strings.
     */
    private boolean isValidSchema() {
        for (int i = 0; i < schemaList.getModel().getSize(); i++) {
            if (schemaList.getModel().getElementAt(i) instanceof IjsItem) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both calls below only queue work on the event thread, so nothing has changed on screen when
     * this method returns.
     */
    private void refreshATMainScreen(Connection conn, List<IjsItem> previousSelected) {
        refreshConnections();
        refreshSchemaForSelConn(conn, previousSelected);
        // Queued after the two rebuilds above, so the labels and the count follow the selection
        // they leave.
        SwingUtilities.invokeLater(() -> {
            refreshActions();
            refreshSchemaCount();
        });
    }

    private void hideTooltip() {
        if (tooltipPopup != null) {
            tooltipPopup.hide();
            tooltipPopup = null;
        }
    }

    /**
     * List cells are painted by the renderer and hold no live buttons. The button under the mouse
     * is therefore found by asking the renderer for the row's component and reading its geometry.
     * The main panel's third child is taken as the button panel, and the probe point is 5 pixels
     * below its top edge.
     */
    private void mouseMovedAtConnections(final Point point) {
        final int index = connectionList.locationToIndex(point);
        if (index > -1) {
            final Component c = connectionList.getComponentAt(point.x, point.y);
            final Object o = ((DefaultListModel) connectionList.getModel()).elementAt(index);
            final ConnectionCellRenderer ccr = (ConnectionCellRenderer) connectionList.getCellRenderer()
                    .getListCellRendererComponent(connectionList, o, index, false, false);
            final JPanel wholePanel = ccr.getMainPanel();
            final Rectangle rect = wholePanel.getBounds();
            // A row's band runs from index times |rect.y| to 30 pixels past that, and the mouse
            // must be strictly inside it. For example, with rect.y of 40, row 2 spans y 80 to 110.
            final int yMin = index * Math.abs(rect.y);
            final int yMax = index * Math.abs(rect.y) + 30;
            if (wholePanel.getComponentCount() < 2) {
                return;
            }
            final JPanel buttonPanel = (JPanel) wholePanel.getComponent(2);
            final int xOffset = buttonPanel.getX();
            final int x = point.x;
            final int y = point.y;
            // Popup position in screen coordinates: the left edge of the button panel, at the
            // bottom of the row band.
            final int xx = connectionList.getLocationOnScreen().x + xOffset; //popup x
            final int yy = connectionList.getLocationOnScreen().y + yMax; // popup y

            final int xInButtonPanel = x - xOffset;
            if (x >= xOffset && yMin < y && y < yMax
                    && buttonPanel.getComponentAt(xInButtonPanel, 5) instanceof JButton) {
                final JButton button = (JButton) buttonPanel.getComponentAt(xInButtonPanel, 5);
                final JToolTip toolTip = button.createToolTip();
                final PopupFactory popupFactory = PopupFactory.getSharedInstance();
                // The tip text depends on x inside the button panel. Above 80 gives the remove
                // text; 41 to 69 gives connect or disconnect, matching the button's own tooltip;
                // below 30 gives the edit text; other positions set no text. For example, xOffset
                // 250 and mouse x 335 give 85, the remove text.
                if (xInButtonPanel > 80) {
                    toolTip.setTipText(NbBundle.getMessage(AdminToolTopComponent.class,
                            "ConnectionCellRenderer.removeButton.tooltip"));
                } else if (xInButtonPanel > 40 && xInButtonPanel < 70) {
                    if (NbBundle.getMessage(AdminToolTopComponent.class,
                            "ConnectionCellRenderer.connectButton.tooltip").equals(button.getToolTipText())) {
                        toolTip.setTipText(NbBundle.getMessage(AdminToolTopComponent.class,
                                "ConnectionCellRenderer.connectButton.tooltip"));
                    } else {
                        toolTip.setTipText(NbBundle.getMessage(AdminToolTopComponent.class,
                                "ConnectionCellRenderer.disconnectButton.tooltip"));
                    }
                } else if (xInButtonPanel < 30) {
                    toolTip.setTipText(NbBundle.getMessage(AdminToolTopComponent.class,
                            "ConnectionCellRenderer.editButton.tooltip"));
                }
                // A popup that is already showing is kept as it is. A new one, with new text,
                // appears only after hideTooltip has cleared it, which happens on leaving the
                // buttons or the list.
                if (tooltipPopup == null) {
                    tooltipPopup = popupFactory.getPopup(button, toolTip, xx, yy);
                    tooltipPopup.show();
                }
            } else {
                hideTooltip();
            }
        }
    }

    /**
     * Forwards a click to the renderer's button under the mouse, using the same row band and
     * button-panel geometry as mouseMovedAtConnections. doClick then fires that button's action
     * listeners.
     */
    private void clickAtConnections(final Point point) {
        final int index = connectionList.locationToIndex(point);
        if (index > -1) {
            final Component c = connectionList.getComponentAt(point.x, point.y);
            final Object o = ((DefaultListModel) connectionList.getModel()).elementAt(index);
            final ConnectionCellRenderer ccr = (ConnectionCellRenderer) connectionList.getCellRenderer()
                    .getListCellRendererComponent(connectionList, o, index, false, false);
            final JPanel wholePanel = ccr.getMainPanel();
            final Rectangle rect = wholePanel.getBounds();
            final int yMin = index * Math.abs(rect.y);
            final int yMax = index * Math.abs(rect.y) + 30;
            if (wholePanel.getComponentCount() < 2) {
                return;
            }
            final JPanel buttonPanel = (JPanel) wholePanel.getComponent(2);
            final int xOffset = buttonPanel.getX();
            final int x = point.x;
            final int y = point.y;

            if (x >= xOffset && yMin < y && y < yMax) {

                final int xInButtonPanel = x - xOffset;
                if (buttonPanel.getComponentAt(xInButtonPanel, 5) instanceof JButton) {
                    final JButton button = (JButton) buttonPanel.getComponentAt(xInButtonPanel, 5);
                    button.doClick();
                }
            }
        }
    }
    

    @Override
    public void componentOpened() {
        List<Connection> foundSchemasInIJC = OpenedConnectionsProvider.getConnections();
        for(Connection conn : foundSchemasInIJC){
            if(!connections.contains(conn)){
                addConnection(conn);
            }
        }
    
        for (int i = 1; i <= getStoredConnectionCount(); i++) {
            final String newConn = PREFS.get(PREF_CONNECTION + i, "");
            if (!newConn.isBlank()) {
                final Connection conn = EncryptionHelper.encryptedStringToConnection(newConn);
                if (!connections.contains(conn)) {
                    addConnection(conn);
                }
            }
        }
        Connection conn = null;
        // The selected row may be a placeholder String. Only a Connection is used; otherwise the
        // schema side shows no connection.
        if (connectionList.getSelectedValue() instanceof Connection c) {
            conn = c;
        }
        refreshATMainScreen(conn, schemaFilter.getSelectedMemory(true));
        // Registered on each open. componentClosed removes it again.
        SchemaInitManager.addSchemaInitListener(schemaInitObserver);
    }

    @Override
    public void componentClosed() {
        final List<Connection> conns = new ArrayList<Connection>();
        for (final Connection c : conns) {
            conns.add(c);
        }
        for (final Connection conn : conns) {
            if (conn.isConnected()) {
                disconnectFromDatabase(conn);
            }
            removeConnection(conn);
        }
        
        // Emptying connections and unregistering the listener here pairs with componentOpened,
        // which loads open and stored connections again and registers the listener anew.
        connections.clear();
        SchemaInitManager.removeSchemaInitListener(schemaInitObserver);
    }

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx("adminTool"); //NOI18N
    }

    public JHelp getHelpViewer() {
        return helpViewer;
    }

    @Override
    public Image getIcon() {
        return ImageUtilities.loadImage("com/beldetia/ijc/admintool/gui/images/admin_tool16.png");
    }

    protected String preferredID() {
        return PREFERRED_ID;
    }

    @Override
    public int getPersistenceType() {
        return TopComponent.PERSISTENCE_ALWAYS;
    }

    @Override
    protected Object writeReplace() throws ObjectStreamException {
        return new ResolvableHelper();
    }

    private static final class ResolvableHelper implements Serializable {

        private static final long serialVersionUID = 1L;

        public Object readResolve() {
            return AdminToolTopComponent.getDefault();
        }
    }

    /**
     * Finds the numbered entry equal to the string captured before the edit and overwrites it with
     * the connection's new encrypted form. Stops at the first match and changes nothing if no
     * entry matches.
     */
    private void updateStoredConnection(Connection conn, final String oldConnectionString) {
        for (int i = 1; i <= getStoredConnectionCount(); i++) {
            final String existingConn = PREFS.get(PREF_CONNECTION + i, "");
            if (oldConnectionString.equals(existingConn)) {
                PREFS.put(PREF_CONNECTION + i, EncryptionHelper.connectionToEncryptedString(conn));
                return;
            }
        }
    }

    /**
     * Appends at count+1 and then raises the count. For example, with connectionCount 2 the
     * connection goes under connection3 and the count becomes 3. The connection is also listed
     * unless an equal one is already present.
     */
    private void addStoredConnection(final Connection conn) {
        final int connectionCountPlusOne = getStoredConnectionCount() + 1;
        PREFS.put(PREF_CONNECTION + connectionCountPlusOne, EncryptionHelper.connectionToEncryptedString(conn));
        PREFS.putInt(PREF_CONNECTION_COUNT, connectionCountPlusOne);
        if (!connections.contains(conn)) {
            addConnection(conn);
        }
    }

    /**
     * Rewrites the stored entries densely. Every non-blank entry is removed; those not equal to
     * connection are kept in order, written back from index 1, and the count is set to how many
     * were kept. For example, A, B, C with B removed become connection1 = A, connection2 = C,
     * count 2.
     */
    private void removeStoredConnection(Connection connection) {
        final List<String> storedConnections = new ArrayList<String>();
        for (int i = 1; i <= getStoredConnectionCount(); i++) {
            final String storedConnectionStr = PREFS.get(PREF_CONNECTION + i, "");
            if (!storedConnectionStr.isBlank()) {
                final Connection storedConnection = EncryptionHelper.encryptedStringToConnection(storedConnectionStr);
                if (!connection.equals(storedConnection)) {
                    storedConnections.add(storedConnectionStr);
                }
                PREFS.remove(PREF_CONNECTION + i);
            }
        }
        int i = 0;
        for (String storedConnectionStr : storedConnections) {
            PREFS.put(PREF_CONNECTION + ++i, storedConnectionStr);
        }
        PREFS.putInt(PREF_CONNECTION_COUNT, i);
        connections.remove(connection);
    }

    /**
     * Each action label gets a release handler that does nothing while the label is disabled.
     * Otherwise it builds the matching operation and a wizard for the selected connection and
     * shows it modally. Inputs go in as the properties sourceConnection plus sourceSchema or
     * sourceSchemas. A completed run is read from operationRunned as a String; a missing value
     * parses as false.
     */
    private void initActions() {
        cloneLabel.addMouseListener(new MouseAdapter() {

            public void mouseReleased(final MouseEvent e) {
                super.mouseReleased(e);
                if (!cloneLabel.isEnabled()) {
                    return;
                }
                // Single-schema actions take get(0) of the selection memory, which throws on an
                // empty list. The label must therefore be disabled whenever no schema is
                // remembered. get(0) is whichever schema entered the memory first.
                final Connection conn = (Connection) connectionList.getSelectedValue();
                final IjsItem item = schemaFilter.getSelectedMemory(true).get(0);
                // Clone receives the source credentials and the schema id directly; the wizard
                // also gets the connection and the schema as properties.
                final Clone clone = Operations.getDefault().findOperation(Clone.class);
                clone.setSource(conn.getDbUrl());
                clone.setSourceUsr(conn.getDbUserName());
                clone.setSourcePwd(conn.getDbUserPass());
                clone.setSchemaId(item.getSchemaId());
                final WizardDescriptor wiz = new WizardDescriptor(new OperationWizardIterator(ImmutableList.of(clone),
                        new CloneWizardPanel()));
                wiz.setTitleFormat(new MessageFormat("{0}"));
                wiz.setTitle(NbBundle.getMessage(ActionLabel.class, "AdminToolTopComponent.cloneTitle"));
                wiz.putProperty("sourceConnection", conn);
                wiz.putProperty("sourceSchema", item);
                DialogDisplayer.getDefault().notify(wiz);
                // After a completed clone, the connection is refreshed with a null selection, so
                // the new schema list comes back with nothing selected.
                if (Boolean.valueOf((String) wiz.getProperty("operationRunned"))) {
                    connectToDatabase(conn, null);
                }
                refreshActions();
            }
        });
        migrateLabel.addMouseListener(new MouseAdapter() {

            public void mouseReleased(final MouseEvent e) {
                super.mouseReleased(e);
                if (!migrateLabel.isEnabled()) {
                    return;
                }
                final Connection conn = (Connection) connectionList.getSelectedValue();
                final IjsItem item = schemaFilter.getSelectedMemory(true).get(0);
                final Migrate migrate = Operations.getDefault().findOperation(Migrate.class);
                // The wizard iterator is given two Migrate operations, and allConnections carries
                // the connections field itself.
                final Migrate migrate2 = Operations.getDefault().findOperation(Migrate.class);
                final WizardDescriptor wiz = new WizardDescriptor(new OperationWizardIterator(ImmutableList.of(migrate, migrate2),
                        new MigrateWizardPanel()));
                wiz.putProperty("sourceConnection", conn);
                wiz.putProperty("sourceSchema", item);
                wiz.putProperty("allConnections", connections);
                wiz.setTitleFormat(new MessageFormat("{0}"));
                wiz.setTitle(NbBundle.getMessage(ActionLabel.class, "AdminToolTopComponent.migrateTitle"));
                DialogDisplayer.getDefault().notify(wiz);
                refreshActions();
            }
        });
        deleteLabel.addMouseListener(new MouseAdapter() {

            public void mouseReleased(final MouseEvent e) {
                super.mouseReleased(e);
                if (!deleteLabel.isEnabled()) {
                    return;
                }
                final Connection conn = (Connection) connectionList.getSelectedValue();
                final Delete delete = Operations.getDefault().findOperation(Delete.class);
                final WizardDescriptor wiz = new WizardDescriptor(new OperationWizardIterator(ImmutableList.of(delete),
                        new DeleteWizardPanel()));
                wiz.putProperty("sourceConnection", conn);
                // Delete works on every remembered schema; the memory list itself is passed to the
                // wizard.
                wiz.putProperty("sourceSchemas", schemaFilter.getSelectedMemory(true));
                wiz.setTitleFormat(new MessageFormat("{0}"));
                wiz.setTitle(NbBundle.getMessage(ActionLabel.class, "AdminToolTopComponent.deleteTitle"));
                DialogDisplayer.getDefault().notify(wiz);
                if (Boolean.valueOf((String) wiz.getProperty("operationRunned"))) {
                    connectToDatabase(conn, null);
                }
                refreshActions();
            }
        });
        renameLabel.addMouseListener(new MouseAdapter() {

            public void mouseReleased(final MouseEvent e) {
                super.mouseReleased(e);
                if (!renameLabel.isEnabled()) {
                    return;
                }
                final Connection conn = (Connection) connectionList.getSelectedValue();
                final IjsItem item = schemaFilter.getSelectedMemory(true).get(0);
                final Rename rename = Operations.getDefault().findOperation(Rename.class);
                rename.setSource(conn.getDbUrl());
                rename.setSourceUsr(conn.getDbUserName());
                rename.setSourcePwd(conn.getDbUserPass());
                rename.setSchemaId(item.getSchemaId());
                final WizardDescriptor wiz = new WizardDescriptor(new OperationWizardIterator(new ImmutableList.Builder().add(rename).build(),
                        new RenameWizardPanel()));
                wiz.putProperty("sourceConnection", conn);
                wiz.putProperty("sourceSchema", item);
                wiz.setTitleFormat(new MessageFormat("{0}"));
                wiz.setTitle(NbBundle.getMessage(ActionLabel.class, "AdminToolTopComponent.renameTitle"));
                DialogDisplayer.getDefault().notify(wiz);
                // A completed rename reconnects with a null selection, which clears the memory
                // once the refresh finishes. refreshActions then runs at the end of that
                // reconnect.
                if (Boolean.valueOf((String) wiz.getProperty("operationRunned"))) {
                    final List<IjsItem> filterMemory = new ArrayList<IjsItem>(schemaFilter.getSelectedMemory(true).size());
                    filterMemory.add(item);
                    Collections.copy(filterMemory, schemaFilter.getSelectedMemory(true));
                    connectToDatabase(conn, null);
                }

            }
        });
        securityLabel.addMouseListener(new MouseAdapter() {

            public void mouseReleased(final MouseEvent e) {
                super.mouseReleased(e);
                if (!securityLabel.isEnabled()) {
                    return;
                }
                final Connection conn = (Connection) connectionList.getSelectedValue();
                final Security security = Operations.getDefault().findOperation(Security.class);
                final WizardDescriptor wiz = new WizardDescriptor(new OperationWizardIterator(ImmutableList.of(security),
                        new SecurityWizardPanel()));
                wiz.putProperty("sourceConnection", conn);
                wiz.putProperty("sourceSchemas", schemaFilter.getSelectedMemory(true));
                // possibleTargetSchemas holds every schema of the connection, alongside the
                // selected ones in sourceSchemas.
                wiz.putProperty("possibleTargetSchemas", schemasForSelConn);
                wiz.setTitleFormat(new MessageFormat("{0}"));
                wiz.setTitle(NbBundle.getMessage(ActionLabel.class, "AdminToolTopComponent.securityTitle"));
                // Security, unlock, change owner and the two file-creating actions do not reload
                // the schema list when their wizards close.
                DialogDisplayer.getDefault().notify(wiz);
            }
        });
        unlockLabel.addMouseListener(new MouseAdapter() {

            public void mouseReleased(final MouseEvent e) {
                super.mouseReleased(e);
                if (!unlockLabel.isEnabled()) {
                    return;
                }
                final Connection conn = (Connection) connectionList.getSelectedValue();
                final Unlock unlock = Operations.getDefault().findOperation(Unlock.class);
                final WizardDescriptor wiz = new WizardDescriptor(new OperationWizardIterator(ImmutableList.of(unlock),
                        new UnlockWizardPanel()));
                wiz.putProperty("sourceConnection", conn);
                wiz.putProperty("sourceSchemas", schemaFilter.getSelectedMemory(true));
                wiz.setTitleFormat(new MessageFormat("{0}"));
                wiz.setTitle(NbBundle.getMessage(ActionLabel.class, "AdminToolTopComponent.unlockTitle"));
                DialogDisplayer.getDefault().notify(wiz);
            }
        });
        changeOwnerLabel.addMouseListener(new MouseAdapter() {

            public void mouseReleased(final MouseEvent e) {
                super.mouseReleased(e);
                if (!changeOwnerLabel.isEnabled()) {
                    return;
                }
                final Connection conn = (Connection) connectionList.getSelectedValue();
                final IjsItem item = schemaFilter.getSelectedMemory(true).get(0);
                final ChangeOwner changeOwner = Operations.getDefault().findOperation(ChangeOwner.class);
                final WizardDescriptor wiz = new WizardDescriptor(new OperationWizardIterator(ImmutableList.of(changeOwner),
                        new ChangeOwnerWizardPanel()));
                wiz.putProperty("sourceConnection", conn);
                wiz.putProperty("sourceSchema", item);
                wiz.setTitleFormat(new MessageFormat("{0}"));
                wiz.setTitle(NbBundle.getMessage(ActionLabel.class, "AdminToolTopComponent.changeOwnerTitle"));
                DialogDisplayer.getDefault().notify(wiz);
            }
        });
        createIJCWebstartLabel.addMouseListener(new MouseAdapter() {

            public void mouseReleased(final MouseEvent e) {
                super.mouseReleased(e);
                if (!createIJCWebstartLabel.isEnabled()) {
                    return;
                }
                final Connection conn = (Connection) connectionList.getSelectedValue();
                final CreateJWSFiles createJWSFiles = Operations.getDefault().findOperation(CreateJWSFiles.class);
                // Both file actions share CreateCfgFilesWizardPanel and differ only in the name
                // text and the boolean flag passed to it.
                final WizardDescriptor wiz = new WizardDescriptor(new OperationWizardIterator(ImmutableList.of(createJWSFiles),
                        new CreateCfgFilesWizardPanel(NbBundle.getMessage(CreateCfgFilesVisualPanel.class,
                                "CreateCfgFilesVisualPanel.ijcWebStartName"), false)));
                wiz.putProperty("sourceConnection", conn);
                wiz.putProperty("sourceSchemas", schemaFilter.getSelectedMemory(true));
                wiz.setTitleFormat(new MessageFormat("{0}"));
                wiz.setTitle(NbBundle.getMessage(ActionLabel.class, "AdminToolTopComponent.createIjcWebstartTitle"));
                DialogDisplayer.getDefault().notify(wiz);
            }
        });
        createIjsFileLabel.addMouseListener(new MouseAdapter() {

            public void mouseReleased(final MouseEvent e) {
                super.mouseReleased(e);
                if (!createIjsFileLabel.isEnabled()) {
                    return;
                }
                final Connection conn = (Connection) connectionList.getSelectedValue();
                final CreateIjsFiles createIjsFiles = Operations.getDefault().findOperation(CreateIjsFiles.class);
                final WizardDescriptor wiz = new WizardDescriptor(new OperationWizardIterator(ImmutableList.of(createIjsFiles),
                        new CreateCfgFilesWizardPanel(NbBundle.getMessage(CreateCfgFilesVisualPanel.class,
                                "CreateCfgFilesVisualPanel.ijsFilesName"), true)));
                wiz.putProperty("sourceConnection", conn);
                wiz.putProperty("sourceSchemas", schemaFilter.getSelectedMemory(true));
                wiz.setTitleFormat(new MessageFormat("{0}"));
                wiz.setTitle(NbBundle.getMessage(ActionLabel.class, "AdminToolTopComponent.createIjsFilesTitle"));
                DialogDisplayer.getDefault().notify(wiz);
            }
        });
    }

    /**
     * Maps the memory's size to the mode: 0 gives -1, 1 gives 0, and 2 or more give 1. For
     * example, three remembered schemas set mode 1.
     */
    private void refreshSchemaSelection() {
        final int selConnsCount = schemaFilter.getSelectedMemory(true).size();
        if (selConnsCount < 0) {
            schemaSelectionMode = -1;
        } else if (selConnsCount == 1) {
            schemaSelectionMode = 0;
        } else if (selConnsCount > 1) {
            schemaSelectionMode = 1;
        } else {
            schemaSelectionMode = -1;
        }

    }

    /**
     * Single selection matches the actions, which all read one selected value. Mouse motion and
     * clicks go to the tooltip and button-forwarding helpers, and leaving the list hides any
     * tooltip.
     */
    private void initConnections() {
        connectionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        connectionList.setCellRenderer(new ConnectionCellRenderer(this, jScrollPane1));
        connectionList.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                mouseMovedAtConnections(e.getPoint());
            }
        });
        connectionList.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(final MouseEvent event) {
                clickAtConnections(event.getPoint());
            }

            @Override
            public void mouseExited(MouseEvent e) {
                hideTooltip();
            }
        });

        // Adjusting events are handled. Swing sends these while the mouse button is held during a
        // selection change, so the final non-adjusting event does not refresh the view a second
        // time. The keyboard sends only non-adjusting events, which are handled too. Selection
        // changes made by code are not handled here.
        connectionList.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // EventQueue.getCurrentEvent is the event currently being dispatched. A key event
                // whose source is connectionList marks the change as made from the keyboard.
                final boolean byUser = e.getValueIsAdjusting()
                        || EventQueue.getCurrentEvent() instanceof KeyEvent key && key.getSource() == connectionList;
                if (byUser) {
                    final JList list = (JList) e.getSource();
                    final Object[] selectionValues = list.getSelectedValues();
                    // When one Connection is selected, its role is copied and the schema list
                    // rebuild is queued without restoring a selection. Mode and memory are cleared
                    // at once, while the rebuild is still waiting. A selected placeholder row
                    // matches neither branch and only refreshes the labels.
                    if (selectionValues.length == 1 && selectionValues[0] instanceof Connection) {
                        final Connection conn = (Connection) selectionValues[0];
                        adminToolAdvancedRole = conn.isAdminToolAdvanced();
                        refreshSchemaForSelConn(conn, null);
                        schemaSelectionMode = -1;
                        schemaFilter.getSelectedMemory(true).clear();
                    } else if (selectionValues.length == 0) {
                        schemaSelectionMode = -1;
                        schemaFilter.getSelectedMemory(true).clear();
                        adminToolAdvancedRole = false;
                        refreshSchemaForSelConn(null, null);
                    }
                    refreshActions();
                }
            }
        });
    }

    /**
     * Clicking a schema row toggles it rather than replacing the selection. The selection model
     * below keeps schemaFilter's memory in step with the selected rows, and the key listener
     * supplies the Shift and Control state that model and the click handler consult.
     */
    private void initSchemaList() {
        final SchemaCellRenderer schemaCellRenderer = new SchemaCellRenderer(true, jScrollPane2);
        schemaList.setCellRenderer(schemaCellRenderer);
        schemaList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        final CheckBoxedJListKeyAdapter keyListener = new CheckBoxedJListKeyAdapter();
        schemaList.addKeyListener(keyListener);
        schemaList.setSelectionModel(new CheckBoxedJListSelectionModel() {
            // The range runs from index0 to index1 in either order. An unselected anchor without
            // Shift, or a selected anchor with Shift, adds the range; any other case removes it,
            // so clicking a selected row deselects it. Only IjsItem rows enter or leave the
            // memory. For example: anchor 2 unselected, index1 5, no Shift, so the schemas in rows
            // 2 to 5 are remembered and selected.
            public void setSelection(int index0, int index1) {
                final int from = index0 < index1 ? index0 : index1;
                final int to = index0 > index1 ? index0 : index1;
                if (!super.isSelectedIndex(index0) && !keyListener.isShiftPressed()) {
                    final List<IjsItem> schemasToSelect = new ArrayList<IjsItem>();
                    for (int i = from; i <= to; i++) {
                        final Object o = schemaList.getModel().getElementAt(i);
                        if (o instanceof IjsItem) {
                            schemasToSelect.add((IjsItem) o);
                        }
                    }
                    schemaFilter.addSelSchemaMemory(schemasToSelect);
                    super.addSelectionInterval(index0, index1);
                } else if (super.isSelectedIndex(index0) && keyListener.isShiftPressed()) {
                    final List<IjsItem> schemasToSelect = new ArrayList<IjsItem>();
                    for (int i = from; i <= to; i++) {
                        final Object o = schemaList.getModel().getElementAt(i);
                        if (o instanceof IjsItem) {
                            schemasToSelect.add((IjsItem) o);
                        }
                    }
                    schemaFilter.addSelSchemaMemory(schemasToSelect);
                    super.addSelectionInterval(index0, index1);
                } else {
                    final List<IjsItem> schemasToUnselect = new ArrayList<IjsItem>();
                    for (int i = from; i <= to; i++) {
                        final Object o = schemaList.getModel().getElementAt(i);
                        if (o instanceof IjsItem) {
                            schemasToUnselect.add((IjsItem) o);
                        }
                    }
                    schemaFilter.removeSelSchemaMemory(schemasToUnselect);
                    super.removeSelectionInterval(index0, index1);
                }
                // Labels and count are refreshed on every change, from the memory just updated.
                refreshActions();
                refreshSchemaCount();
            }
        });
        // With Control held, the row's state after the selection model has handled the click is
        // copied into the memory: a selected row adds its schema, an unselected row removes it.
        schemaList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                final Point point = e.getPoint();
                final int index = schemaList.locationToIndex(point);
                final Object o = schemaList.getModel().getElementAt(index);
                if (o instanceof IjsItem && keyListener.isControlPressed()) {
                    final IjsItem it = (IjsItem) o;
                    System.out.println(it.getName());
                    final List<IjsItem> items = new ArrayList<IjsItem>();
                    items.add(it);
                    if (schemaList.getSelectionModel().isSelectedIndex(index)) {
                        schemaFilter.addSelSchemaMemory(items);
                    } else {
                        schemaFilter.removeSelSchemaMemory(items);
                    }
                    refreshActions();
                    refreshSchemaCount();
                }
            }
        });
        schemaList.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                schemaList.repaint();
            }
        });
        addMouseAdapter(selectAllSchemasLabel, true);
        selectAllSchemasLabel.setForeground(Color.BLUE);
        addMouseAdapter(unselectAllSchemasLabel, false);
        unselectAllSchemasLabel.setForeground(Color.BLUE);
        selectedSchemaCountLabel.setText(
                NbBundle.getMessage(ActionLabel.class, "AdminToolTopComponent.selectedSchemaCount.text", 0));
    }

    /**
     * Select all and unselect all walk every row, adding or removing each schema row in the memory
     * and in the list selection one at a time, then refresh the labels and the count. The hand
     * cursor is set on the whole window, not on the label, and only while the label is enabled;
     * leaving resets it.
     */
    private void addMouseAdapter(final JLabel label, final boolean select) {
        label.addMouseListener(new MouseAdapter() {
            public void mouseReleased(final MouseEvent e) {
                for (int i = 0; i < schemaList.getModel().getSize(); i++) {
                    final Object element = schemaList.getModel().getElementAt(i);
                    if (element instanceof IjsItem) {
                        final List<IjsItem> wrapper = new ArrayList<IjsItem>();
                        wrapper.add((IjsItem) element);
                        if (select) {
                            schemaFilter.addSelSchemaMemory(wrapper);
                            schemaList.addSelectionInterval(i, i);
                        } else {
                            schemaFilter.removeSelSchemaMemory(wrapper);
                            schemaList.removeSelectionInterval(i, i);
                        }
                    }
                }
                refreshActions();
                refreshSchemaCount();
            }

            public void mouseEntered(MouseEvent e) {
                if (label.isEnabled()) {
                    setCursor(new Cursor(Cursor.HAND_CURSOR));
                }
            }

            public void mouseExited(MouseEvent e) {
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        });
    }

    /**
     * Syncs with the connections open in the application. Auto-loaded connections that are no
     * longer reported are dropped, then reported ones that are missing are added; connections
     * whose isAutoLoaded is false always stay. Returns {removed, added}. For example, two stale
     * auto-loaded connections and one new one give {2, 1}.
     */
    private Integer[] reloadSchemasFromIJCExplorer() {
        List<Connection> foundSchemasInIJC = OpenedConnectionsProvider.getConnections();
        final List<Connection> toRemove = new ArrayList<Connection>();
        int removeCount = 0;
        for (final Connection conn : connections) {
            if (conn.isAutoLoaded() && !foundSchemasInIJC.contains(conn)) {
                toRemove.add(conn);
                removeCount++;
            }
        }
        // Removal happens after the loop, because removing from an ArrayList while iterating it
        // throws ConcurrentModificationException.
        connections.removeAll(toRemove);
        if (removeCount > 0) {
            refreshATMainScreen(null, null);
        }
        int addedCount = 0;
        for (final Connection conn : foundSchemasInIJC) {
            if (!connections.contains(conn)) {
                addConnection(conn);
                addedCount++;
            }
        }
        return new Integer[]{removeCount, addedCount};
    }

    /**
     * The label shows how many schemas are remembered as selected and how many of those are not in
     * the current model. For example, five remembered with three of them listed gives 5 and 2. The
     * schema list's model must be a DefaultListModel for the cast below.
     */
    public void refreshSchemaCount() {
        final List<IjsItem> selSchemas = schemaFilter.getSelectedMemory(true);
        int selectedOnBackground = 0;
        final int selected = selSchemas.size();
        final DefaultListModel model = (DefaultListModel) schemaList.getModel();
        for (IjsItem schema : selSchemas) {
            if (!model.contains(schema)) {
                selectedOnBackground++;
            }
        }
        selectedSchemaCountLabel.setText(
                NbBundle.getMessage(AdminToolTopComponent.class,
                "AdminToolTopComponent.selectedSchemaCount.text", selected, selectedOnBackground));
    }

    public JTextField getSchemaFilterTextField() {
        return schemaFilterTextField;
    }

    /**
     * Returns the live list, so callers see later rebuilds.
     */
    public List<IjsItem> getSchemasForSelConn() {
        return schemasForSelConn;
    }

    public JList getSchemaList() {
        return schemaList;
    }

    /**
     * Returns the live list, so additions and removals made here are visible to callers.
     */
    List<Connection> getConnections() {
        return connections;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new JPanel();
        selectedSchemaCountLabel = new JLabel();
        splitPane = new JSplitPane();
        jPanel3 = new JPanel();
        jLabel1 = new JLabel();
        schemaFilterTextField = new JTextField();
        unselectAllSchemasLabel = new JLabel();
        selectAllSchemasLabel = new JLabel();
        jLabel4 = new JLabel();
        jScrollPane2 = new JScrollPane();
        schemaList = new JList<>();
        clearFilterButton = new JButton();
        jPanel2 = new JPanel();
        jScrollPane1 = new JScrollPane();
        connectionList = new JList<>();
        connectionLabel = new JLabel();
        newConnectionButton = new JButton();
        refreshConnections = new JButton();
        descriptionPanel = new JPanel();
        actionPanel = new JPanel();
        jLabel2 = new JLabel();
        cloneLabel = new ActionLabel("ATcloneShort", false, false, this);
        migrateLabel = new ActionLabel("ATmigrateShort", false, false, this);
        deleteLabel = new ActionLabel("ATdeleteShort", true, true, this);
        jLabel6 = new JLabel();
        securityLabel = new ActionLabel("ATsecurityShort", true, true, this);
        unlockLabel = new ActionLabel("ATunlockShort", true, false, this);
        changeOwnerLabel = new ActionLabel("ATchangeOwnerShort", false, false, this);
        jLabel10 = new JLabel();
        createIJCWebstartLabel = new ActionLabel("ATcreateSharedShort", true, true, this);
        renameLabel = new ActionLabel("ATrenameShort", false, false, this);
        createIjsFileLabel = new ActionLabel("ATcreateSharedShort", true, true, this);

        setBackground(Color.white);

        Mnemonics.setLocalizedText(selectedSchemaCountLabel, NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.selectedSchemaCountLabel.text")); // NOI18N
        selectedSchemaCountLabel.setToolTipText(NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.selectedSchemaCountLabel.toolTipText")); // NOI18N

        splitPane.setBorder(null);
        splitPane.setDividerLocation(300);
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        splitPane.setResizeWeight(0.2);

        jLabel1.setFont(new Font("Lucida Grande", 1, 13));         Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.jLabel1.text"));
         schemaFilterTextField.setForeground(new Color(153, 153, 153)); schemaFilterTextField.setText(NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.schemaFilterTextField.text")); // NOI18N

        Mnemonics.setLocalizedText(unselectAllSchemasLabel, NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.unselectAllSchemasLabel.text")); // NOI18N

        Mnemonics.setLocalizedText(selectAllSchemasLabel, NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.selectAllSchemasLabel.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel4, NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.jLabel4.text")); // NOI18N

        // A placeholder model with one blank String row, used until the first rebuild sets a
        // DefaultListModel.
        schemaList.setModel(new AbstractListModel() {
            String[] strings = { " " };
            @Override
            public int getSize() { return strings.length; }
            @Override
            public Object getElementAt(int i) { return strings[i]; }
        });
        jScrollPane2.setViewportView(schemaList);

        clearFilterButton.setIcon(new ImageIcon(getClass().getResource("/com/beldetia/ijc/admintool/gui/images/delete_filter16.png"))); // NOI18N
        clearFilterButton.setToolTipText(NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.clearFilterButton.toolTipText")); // NOI18N
        clearFilterButton.setLabel(NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.clearFilterButton.label")); // NOI18N
        clearFilterButton.setMaximumSize(new Dimension(40, 36));
        clearFilterButton.setMinimumSize(new Dimension(40, 36));
        clearFilterButton.setPreferredSize(new Dimension(40, 36));
        clearFilterButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                clearFilterButtonActionPerformed(evt);
            }
        });

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // In these GroupLayout calls, -1 and -2 are DEFAULT_SIZE and PREFERRED_SIZE, and 32767 is
        // Short.MAX_VALUE, which lets a gap or component grow without bound.
        jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(selectAllSchemasLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel4)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(unselectAllSchemasLabel)
                        .addGap(0, 0, 32767))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addGap(34, 34, 34)
                        .addComponent(schemaFilterTextField, -1, 212, 32767)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(clearFilterButton, -2, 32, -2)))
                .addGap(18, 18, 18))
        );
        jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel1, -2, 30, -2)
                        .addComponent(schemaFilterTextField, -2, -1, -2))
                    .addComponent(clearFilterButton, -2, -1, -2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(selectAllSchemasLabel)
                    .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(unselectAllSchemasLabel)
                        .addComponent(jLabel4, -2, 16, -2)))
                .addGap(12, 12, 12)
                .addComponent(jScrollPane2, -1, 699, 32767)
                .addContainerGap())
        );

        splitPane.setBottomComponent(jPanel3);

        jScrollPane1.setViewportView(connectionList);

        connectionLabel.setFont(new Font("Lucida Grande", 1, 13));         Mnemonics.setLocalizedText(connectionLabel, NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.connectionLabel.text")); // NOI18N

        newConnectionButton.setIcon(new ImageIcon(getClass().getResource("/com/beldetia/ijc/admintool/gui/images/add_new_connection24.png"))); // NOI18N
        newConnectionButton.setToolTipText(NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.newConnectionButton.toolTipText")); // NOI18N
        newConnectionButton.setActionCommand(NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.newConnectionButton.actionCommand")); // NOI18N
        newConnectionButton.setLabel(NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.newConnectionButton.label")); // NOI18N
        newConnectionButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                newConnectionButtonActionPerformed(evt);
            }
        });

        refreshConnections.setIcon(new ImageIcon(getClass().getResource("/com/beldetia/ijc/admintool/gui/images/icon_refresh.png"))); // NOI18N
        Mnemonics.setLocalizedText(refreshConnections, NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.refreshConnections.text")); // NOI18N
        refreshConnections.setToolTipText(NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.refreshConnections.toolTipText")); // NOI18N
        refreshConnections.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                refreshConnectionsActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, -1, 346, 32767)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(connectionLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, 32767)
                        .addComponent(refreshConnections, -2, 30, -2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(newConnectionButton, -2, 30, -2)))
                .addGap(18, 18, 18))
        );
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(newConnectionButton)
                    .addComponent(refreshConnections)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(11, 11, 11)
                        .addComponent(connectionLabel)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, -1, 228, 32767)
                .addContainerGap())
        );

        // On a vertical split, setLeftComponent places the connections panel on top, above the
        // schema panel.
        splitPane.setLeftComponent(jPanel2);

        GroupLayout descriptionPanelLayout = new GroupLayout(descriptionPanel);
        descriptionPanel.setLayout(descriptionPanelLayout);
        descriptionPanelLayout.setHorizontalGroup(
            descriptionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 462, 32767)
        );
        descriptionPanelLayout.setVerticalGroup(
            descriptionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, 32767)
        );

        jLabel2.setFont(new Font("Lucida Grande", 1, 13));         Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.jLabel2.text")); // NOI18N

        Mnemonics.setLocalizedText(cloneLabel, NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.cloneLabel.text")); // NOI18N
        cloneLabel.setToolTipText(NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.cloneLabel.toolTipText")); // NOI18N

        Mnemonics.setLocalizedText(migrateLabel, NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.migrateLabel.text")); // NOI18N
        migrateLabel.setToolTipText(NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.migrateLabel.toolTipText")); // NOI18N

        Mnemonics.setLocalizedText(deleteLabel, NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.deleteLabel.text")); // NOI18N
        deleteLabel.setToolTipText(NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.deleteLabel.toolTipText")); // NOI18N

        jLabel6.setFont(new Font("Lucida Grande", 1, 13));         Mnemonics.setLocalizedText(jLabel6, NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.jLabel6.text")); // NOI18N

        Mnemonics.setLocalizedText(securityLabel, NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.securityLabel.text")); // NOI18N
        securityLabel.setToolTipText(NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.securityLabel.toolTipText")); // NOI18N

        Mnemonics.setLocalizedText(unlockLabel, NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.unlockLabel.text")); // NOI18N
        unlockLabel.setToolTipText(NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.unlockLabel.toolTipText")); // NOI18N

        Mnemonics.setLocalizedText(changeOwnerLabel, NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.changeOwnerLabel.text")); // NOI18N
        changeOwnerLabel.setToolTipText(NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.changeOwnerLabel.toolTipText")); // NOI18N

        jLabel10.setFont(new Font("Lucida Grande", 1, 13));         Mnemonics.setLocalizedText(jLabel10, NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.jLabel10.text")); // NOI18N

        Mnemonics.setLocalizedText(createIJCWebstartLabel, NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.createIJCWebstartLabel.text")); // NOI18N
        createIJCWebstartLabel.setToolTipText(NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.createIJCWebstartLabel.toolTipText")); // NOI18N

        Mnemonics.setLocalizedText(renameLabel, NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.renameLabel.text")); // NOI18N

        Mnemonics.setLocalizedText(createIjsFileLabel, NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.createIjsFileLabel.text")); // NOI18N
        createIjsFileLabel.setToolTipText(NbBundle.getMessage(AdminToolTopComponent.class, "AdminToolTopComponent.createIjsFileLabel.toolTipText")); // NOI18N

        GroupLayout actionPanelLayout = new GroupLayout(actionPanel);
        actionPanel.setLayout(actionPanelLayout);
        actionPanelLayout.setHorizontalGroup(actionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(actionPanelLayout.createSequentialGroup()
                .addContainerGap(-1, 32767)
                .addGroup(actionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2)
                    .addComponent(cloneLabel, -2, -1, -2)
                    .addComponent(migrateLabel, -2, -1, -2)
                    .addComponent(deleteLabel, -2, -1, -2)
                    .addComponent(renameLabel, -2, -1, -2)
                    .addComponent(jLabel6)
                    .addComponent(securityLabel, -2, -1, -2)
                    .addComponent(unlockLabel, -2, -1, -2)
                    .addComponent(changeOwnerLabel, -2, -1, -2)
                    .addComponent(jLabel10)
                    .addComponent(createIJCWebstartLabel, -2, -1, -2)
                    .addComponent(createIjsFileLabel, -2, -1, -2))
                .addGap(16, 16, 16))
        );

        // Axis 0 is SwingConstants.HORIZONTAL, so all action labels and their headings get the
        // same width.
        actionPanelLayout.linkSize(0, new Component[] {changeOwnerLabel, cloneLabel, createIJCWebstartLabel, createIjsFileLabel, deleteLabel, jLabel10, jLabel2, jLabel6, migrateLabel, renameLabel, securityLabel, unlockLabel});

        actionPanelLayout.setVerticalGroup(actionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(actionPanelLayout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(cloneLabel, -2, -1, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(migrateLabel, -2, -1, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(deleteLabel, -2, -1, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(renameLabel, -2, -1, -2)
                .addGap(18, 18, 18)
                .addComponent(jLabel6)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(securityLabel, -2, -1, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(unlockLabel, -2, -1, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(changeOwnerLabel, -2, -1, -2)
                .addGap(18, 18, 18)
                .addComponent(jLabel10)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(createIJCWebstartLabel, -2, -1, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(createIjsFileLabel, -2, -1, -2)
                .addContainerGap(769, 32767))
        );

        // The window has three columns: the split pane with the count label below it, the action
        // column, and the help panel, which takes the remaining width.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(22, 22, 22)
                        .addComponent(selectedSchemaCountLabel))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(splitPane, -2, 370, -2)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(actionPanel, -2, -1, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(descriptionPanel, -1, -1, 32767)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(descriptionPanel, -1, -1, 32767)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(splitPane)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(selectedSchemaCountLabel)
                        .addGap(10, 10, 10))
                    .addComponent(actionPanel, -1, -1, 32767))
                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, -1, -1, 32767)
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, -1, -1, 32767)
                .addGap(0, 0, 0))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Reports only the added count from reloadSchemasFromIJCExplorer; removals are visible only in
     * the refreshed list.
     */
    private void refreshConnectionsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_refreshConnectionsActionPerformed
        final Integer[] removedCountAddedCount = reloadSchemasFromIJCExplorer();
        final NotifyDescriptor nd = new NotifyDescriptor.Message(
                NbBundle.getMessage(AdminToolTopComponent.class,
                "AddConnectionPanel.connRefreshMessage", removedCountAddedCount[1]),
                NotifyDescriptor.PLAIN_MESSAGE);
        DialogDisplayer.getDefault().notify(nd);
    }//GEN-LAST:event_refreshConnectionsActionPerformed

    /**
     * Shows the same dialog in a loop, so a duplicate can be corrected without retyping. OK with a
     * connection equal to an existing one warns and asks again; OK with a new one stores and lists
     * it; Cancel ends the loop. Any other way of closing ends the loop unless the entered
     * connection is a duplicate.
     */
    private void newConnectionButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_newConnectionButtonActionPerformed
        final AddConnectionPanel connectionPanel = new AddConnectionPanel();
        final DialogDescriptor dd = new DialogDescriptor(connectionPanel,
                NbBundle.getMessage(AdminToolTopComponent.class,
                "AddConnectionPanel.title"),
                true,
                DialogDescriptor.OK_CANCEL_OPTION,
                DialogDescriptor.OK_OPTION,
                null);
        boolean alreadyContains = true;
        Object option = null;
        Connection conn = null;
        while (alreadyContains) {
            option = DialogDisplayer.getDefault().notify(dd);
            // The stored URL is the base URL joined with the schema fragment, the form
            // editConnection later splits again.
            conn = new Connection(joinUriFragment(
                    connectionPanel.getDatabaseUri(), connectionPanel.getDatabaseSchema()),
                    connectionPanel.getUsername(),
                    connectionPanel.getPassword(), 
                    false, null, connectionPanel.getDisplayName(), true, true,
                    Connection.ConnectionStatus.NOT_CONNECTED, false);
            alreadyContains = connections.contains(conn);
            if (option == DialogDescriptor.OK_OPTION) {
                if (alreadyContains) {
                    final NotifyDescriptor nd = new NotifyDescriptor.Message(NbBundle.getMessage(AdminToolTopComponent.class,
                            "AdminToolTopComponent.connectionAlreadyExists"),
                            NotifyDescriptor.WARNING_MESSAGE);
                    DialogDisplayer.getDefault().notify(nd);
                } else {
                    addStoredConnection(conn);
                }
            } else if (option == DialogDescriptor.CANCEL_OPTION) {
                alreadyContains = false;
            }
        }
    }//GEN-LAST:event_newConnectionButtonActionPerformed

    /**
     * Puts the hint back in the disabled colour; the document change this causes reaches
     * schemaFilter.
     */
    private void clearFilterButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_clearFilterButtonActionPerformed
        schemaFilterTextField.setText(defaultFilterText);
        schemaFilterTextField.setForeground(UIManager.getColor("Label.disabledShadow"));
    }//GEN-LAST:event_clearFilterButtonActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ActionLabel cloneLabel;
    private JPanel actionPanel;
    private JLabel jLabel1;
    private ActionLabel changeOwnerLabel;
    private JLabel jLabel10;
    private JLabel selectAllSchemasLabel;
    private ActionLabel unlockLabel;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JLabel jLabel6;
    private JLabel unselectAllSchemasLabel;
    private ActionLabel securityLabel;
    private JSplitPane splitPane;
    private ActionLabel renameLabel;
    private JTextField schemaFilterTextField;
    private JPanel descriptionPanel;
    private JScrollPane jScrollPane1;
    private ActionLabel migrateLabel;
    private JPanel jPanel3;
    private JLabel jLabel4;
    private JButton refreshConnections;
    private ActionLabel createIjsFileLabel;
    private JLabel jLabel2;
    private ActionLabel deleteLabel;
    private JScrollPane jScrollPane2;
    private ActionLabel createIJCWebstartLabel;
    private JLabel selectedSchemaCountLabel;
    private JButton newConnectionButton;
    private JLabel connectionLabel;
    private JButton clearFilterButton;
    /**
     * Rows are Connection objects, or a single placeholder String.
     */
    private JList connectionList;
    /**
     * Rows are IjsItem schemas or placeholder Strings.
     */
    private JList schemaList;
    // End of variables declaration//GEN-END:variables

    void writeProperties(Properties properties) {
        properties.setProperty("version", "1.0");
    }

    void readProperties(Properties properties) {
        String version = properties.getProperty("version"); //NOI18N
    }

    /**
     * Orders schemas by name, ignoring case through toLowerCase in the default locale. Names must
     * not be null.
     */
    public static class SchemaNameComparator implements Comparator<IjsItem> {

        public int compare(IjsItem i1, IjsItem i2) {
            return i1.getName().toLowerCase().compareTo(i2.getName().toLowerCase());
        }
    }

    /**
     * Splits at the last '#' into the URL and the trimmed schema; without a '#' the schema is
     * empty. For example, "url#SALES " gives "url" and "SALES". A null uri fails the precondition
     * check with NullPointerException.
     */
    private static Pair<String, String> splitUriFragment(final String uri) {
        Preconditions.checkNotNull(uri, "uri");

        final int crosshash = uri.lastIndexOf('#'); //NOI18N
        if (crosshash != -1) {
            return Pair.of(
                    uri.substring(0, crosshash),
                    uri.substring(crosshash + 1).trim());
        }

        return Pair.of(uri, "");
    }

    /**
     * Inverse of splitUriFragment: an empty fragment returns uri unchanged, otherwise the result
     * is uri + '#' + the trimmed fragment. For example, ("url", " SALES") gives "url#SALES". A
     * whitespace-only fragment is not empty, so ("url", "  ") gives "url#".
     */
    static String joinUriFragment(final String uri, final String fragment) {
        Preconditions.checkNotNull(uri, "uri");
        Preconditions.checkNotNull(fragment, "fragment");

        if (Strings.isNullOrEmpty(fragment)) {
            return uri;
        }
        return uri + "#" + fragment.trim();
    }
}

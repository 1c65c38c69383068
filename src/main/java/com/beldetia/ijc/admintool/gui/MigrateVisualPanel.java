/*
 * A wizard step where the user picks a migration: the source connection and schema are shown
 * read-only, a target connection is chosen from a list, and option checkboxes are set. The target
 * list leaves out any connection whose database URL equals the source's. Choosing a target looks
 * for a schema with the source schema's id on that connection and shows its name, or a "new
 * schema" label when none matches. The source schema's users are fetched through the Users
 * operation into a toggle-style multi-select list, and getters expose every choice to the wizard.
 * Call order matters: setSourceConnection must precede setTargetConnections, and setSourceSchema
 * must precede refreshSchemaForSelConn, getTargetSchema and loadUsers, because each of these
 * dereferences the stored source values.
 */
package com.beldetia.ijc.admintool.gui;

import com.beldetia.ijc.admintool.api.Observers;
import com.beldetia.ijc.admintool.api.Operations;
import com.beldetia.ijc.admintool.api.operations.Users;
import com.beldetia.ijc.commons.schemamodel.api.IjsItem;
import com.beldetia.ijc.commons.schemamodel.api.IjsUserRef;
import com.google.common.base.Preconditions;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Listens to selection events from both the target connection list and the users list, so
 * valueChanged tells them apart by event source.
 */
public final class MigrateVisualPanel extends JPanel implements ListSelectionListener {

    private static final Logger LOG = Logger.getLogger(MigrateVisualPanel.class.getName());
    
    /**
     * Wizard controller; its fireChangeEvent is called on every selection event from either list
     * so the wizard can re-check its state.
     */
    private final MigrateWizardPanel panel;

    /**
     * Set only by setSourceConnection, which rejects null; setTargetConnections and loadUsers read
     * its URL and credentials.
     */
    private Connection sourceConn;
    /**
     * Source schema; its schema id is the key for finding the paired schema on a target
     * connection, and its name is reused when a new target schema is built.
     */
    private IjsItem sourceSch;
    /**
     * Paired schema on the selected target connection, or null when none was found;
     * getTargetSchema replaces null with a newly built item.
     */
    private IjsItem targetSch;
    
    /**
     * Candidate targets after the same-URL filter; refreshConnections copies them into a fresh
     * list model each time, so this list is the single source for the target list's contents.
     */
    private final List<Connection> targetConnections = new ArrayList<Connection>();

    /**
     * Localized strings for the panel name and the placeholder rows shown in both lists.
     */
    private final ResourceBundle bundle = NbBundle.getBundle(MigrateVisualPanel.class);
    
    // Variables declaration - do not modify
    private ButtonGroup buttonGroup;
    private JLabel forUsersLabel;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane3;
    private JSeparator jSeparator1;
    private JCheckBox migrateUserItemsCheckBox;
    private JCheckBox noAddsCheckBox;
    private JCheckBox noDeletesCheckBox;
    private JCheckBox noUpdatesCheckBox;
    private JTextField sourceConnection;
    private JTextField sourceSchema;
    private JPanel specUserOptionsPanel;
    private JList targetConnectionList;
    private JTextField targetSchema;
    private JCheckBox userNoAddCheckBox;
    private JCheckBox userNoDeletesCheckBox;
    private JCheckBox userNoUpdateCheckBox;
    private JList usersList;
    // End of variables declaration
    

    /**
     * Creates new form MigrateVisualPanel
     */
    public MigrateVisualPanel(MigrateWizardPanel panel) {
        // Must come first, because every Swing field used below is created inside initComponents.
        initComponents();
        this.panel = panel;
        // source connection parameters
        sourceConnection.setEnabled(false);
        // Disabled text fields normally paint grey text; forcing black keeps the read-only source
        // values readable.
        sourceConnection.setForeground(Color.black);
        // source schema parameters
        sourceSchema.setEnabled(false);
        sourceSchema.setForeground(Color.black);
        // target schema parameters
        targetSchema.setEditable(false);
        // Not editable and disabled: the target schema name only changes through
        // refreshSchemaForSelConn, setSelectedTargetSchema or getTargetSchema.
        targetSchema.setEnabled(false);
        // target connection list parameters
        targetConnectionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Although initComponents already sets single selection, it is set again here together
        // with the renderer for Connection rows.
        targetConnectionList.setCellRenderer(new ConnectionCellRenderer(null, jScrollPane1));
        // Each selection change in this list reaches valueChanged, which refreshes the target
        // schema when the selected row is a Connection.
        targetConnectionList.addListSelectionListener(this);
        // users
        usersList.setCellRenderer(new UserListCellRenderer(this, jScrollPane3));
        usersList.addListSelectionListener(this);
        usersList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Tracks whether Shift is held; the selection model below reads it to decide whether a
        // click adds or removes rows.
        final CheckBoxedJListKeyAdapter keyListener = new CheckBoxedJListKeyAdapter();
        usersList.addKeyListener(keyListener);
        // Makes a click toggle rows instead of replacing the selection. Traced cases: a plain
        // click on an unselected row adds it, and a plain click on a selected row removes it. A
        // Shift-click whose anchor index0 is already selected adds the range, and a Shift-click
        // whose anchor is unselected removes the range. Each add path enables the per-user
        // options.
        usersList.setSelectionModel(new CheckBoxedJListSelectionModel() {
            @Override
            public void setSelection(int index0, int index1) {
                int from = index0 < index1 ? index0 : index1;
                int to = index0 > index1 ? index0 : index1;
                // status unchecked -> select
                if (!super.isSelectedIndex(index0) && !keyListener.isShiftPressed()) {
                    super.addSelectionInterval(index0, index1);
                    enableSpecUserOptions(true);
                    // status checked -> select
                } else if (super.isSelectedIndex(index0) && keyListener.isShiftPressed()) {
                    super.addSelectionInterval(index0, index1);
                    enableSpecUserOptions(true);
                } else {
                    super.removeSelectionInterval(index0, index1);
                    // After a removal, the per-user options stay enabled only while at least one
                    // row is still selected; for example, removing the last of two selected users
                    // disables them.
                    if (usersList.getSelectedValues().length < 1) {
                        enableSpecUserOptions(false);
                    } else {
                        enableSpecUserOptions(true);
                    }
                }
            }
        });
        // Repaints the whole list on every resize so its rows are redrawn at the new size.
        usersList.addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent e) {
                usersList.repaint();
            }
        });
        // Starting state: per-user options are off, and the migrate checkbox waits until loadUsers
        // finds at least one user.
        enableSpecUserOptions(false);
        migrateUserItemsCheckBox.setEnabled(false);
    }

    /**
     * Toggles the option panel and its three checkboxes together; forUsersLabel is not touched
     * here and is switched only by the migrate checkbox handler.
     */
    private void enableSpecUserOptions(boolean enabled) {
        specUserOptionsPanel.setEnabled(enabled);
        userNoAddCheckBox.setEnabled(enabled);
        userNoUpdateCheckBox.setEnabled(enabled);
        userNoDeletesCheckBox.setEnabled(enabled);
    }

    @Override
    public String getName() {
        return bundle.getString("MigrateVisualPanel.name");
    }

    /**
     * Counts whatever rows are selected in the users list.
     */
    public int getSelectedUsersCount() {
        return usersList.getSelectedValues().length;
    }

    /**
     * Copies the selected rows, in list order, into a new array; each row is cast to String, which
     * holds for both user names and the placeholder text rows.
     */
    public String[] getSelectedUsers() {
        String[] selUsers = new String[usersList.getSelectedValues().length];
        int i = 0;
        for (Object o : usersList.getSelectedValues()) {
            selUsers[i] = (String) o;
            i++;
        }
        return selUsers;
    }

    /**
     * Selects each name in turn with JList.setSelectedValue, scrolling to it. Whether earlier
     * selections are kept depends on the selection model installed in the constructor.
     */
    public void setSelectedUsers(String[] users) {
        for (String usr : users) {
            usersList.setSelectedValue(usr, true);
        }
    }

    /**
     * Reports the migrate-user-items checkbox, not the enabled state of the per-user options
     * panel.
     */
    public boolean specUserOptionsEnabled() {
        return migrateUserItemsCheckBox.isSelected();
    }

    /**
     * Guava's checkNotNull throws a NullPointerException with message "conn" on null, so
     * sourceConn is never null once this has run.
     */
    public void setSourceConnection(final Connection conn) {
        Preconditions.checkNotNull(conn, "conn");
        sourceConn = conn;
        sourceConnection.setText(conn.getDisplayLabel());
    }

    public Connection getSourceConnection() {
        return sourceConn;
    }

    /**
     * A null schema is ignored and any earlier value is kept.
     */
    public void setSourceSchema(final IjsItem schema) {
        if (schema != null) {
            sourceSch = schema;
            sourceSchema.setText(schema.getName());
        }
    }

    public IjsItem getSourceSchema() {
        return sourceSch;
    }

    /**
     * Filters by database URL: for example, given three connections where one has the source's
     * URL, two are kept. The model is then rebuilt. Throws NullPointerException if
     * setSourceConnection has not been called yet.
     */
    public void setTargetConnections(final List<Connection> conns) {
        targetConnections.clear();
        for (Connection c : conns) {
            if (!c.getDbUrl().equals(sourceConn.getDbUrl())) {
                targetConnections.add(c);
            }
        }
        refreshConnections();
    }

    /**
     * Matches by database URL rather than by identity, so a different Connection object for the
     * same database still selects the listed entry. If several listed entries share the URL, the
     * last one found ends up selected, and each selection change runs valueChanged.
     */
    public void setSelectedTargetConnection(Connection conn) {
        if (conn != null) {
            for (Connection c : targetConnections) {
                if (c.getDbUrl().equals(conn.getDbUrl())) {
                    targetConnectionList.setSelectedValue(c, true);
                }
            }
        }
    }

    /**
     * A null item is ignored; otherwise it becomes the paired target schema and its name is shown.
     */
    public void setSelectedTargetSchema(final IjsItem item) {
        if (item != null) {
            targetSch = item;
            targetSchema.setText(item.getName());
        }
    }

    /**
     * Returns null when nothing is selected or when the only row is the "no connections" text
     * placeholder, which is not a Connection.
     */
    public Connection getTargetConnection() {
        Connection conn = null;
        if (targetConnectionList.getSelectedValues().length > 0 && (targetConnectionList.getSelectedValue() instanceof Connection)) {
            Object value = targetConnectionList.getSelectedValue();
            conn = (Connection) value;
        }
        return conn;
    }

    /**
     * Returns the paired schema if one is set. Otherwise it shows the new-schema label and builds
     * an item named after the source schema, using the fixed id, description, position, content
     * and category literals shown. The result is stored in targetSch, so later calls return that
     * same instance. Requires sourceSch to be non-null.
     */
    public IjsItem getTargetSchema() {
        IjsItem item = null;
        if (targetSch != null) {
            item = targetSch;
        }
        if (item == null) {
            targetSchema.setText(bundle.getString("MigrateVisualPanel.newSchemaCreation"));
            item = IjsItem.builder().identifiedBy("S", "S").name(sourceSch.getName()).description("description").position(1).content("contentType", "content").category("category").build();
        }
        targetSch = item;
        return targetSch;
    }

    /**
     * Builds a fresh model from targetConnections, adding a text row when there are none, so the
     * model always has at least one row. JList.setModel clears the selection, so index 0 is then
     * selected: either the first connection, which triggers a schema refresh through valueChanged,
     * or the placeholder, which is ignored there.
     */
    public void refreshConnections() {
        DefaultListModel model = new DefaultListModel();
        for (int i = 0; i < targetConnections.size(); i++) {
            Connection conn = targetConnections.get(i);
            model.add(i, conn);
        }
        if (targetConnections.isEmpty()) {
            model.add(0, bundle.getString("AdminToolTopComponent.noConnectionsFound"));
        }
        targetConnectionList.setModel(model);
        if (targetConnectionList.getSelectedValue() == null && !model.isEmpty()) {
            targetConnectionList.setSelectedIndex(0);
        }
    }

    /**
     * Searches every schema on the connection for one whose schema id equals the source's; if
     * several match, the last one wins. With no match, targetSch is cleared so getTargetSchema
     * will build a new item. The final setSelectedValue does nothing when conn is already the
     * selected value, so calling this from valueChanged does not loop. A null conn leaves all
     * state unchanged.
     */
    public void refreshSchemaForSelConn(Connection conn) {
        boolean pairSchemaFound = false;
        if (conn != null) {
            int i = 0;
            for (IjsItem schema : conn.getSchemas()) {
                if (schema.getSchemaId().equals(sourceSch.getSchemaId())) {
                    targetSchema.setText(schema.getName());
                    targetSch = schema;
                    pairSchemaFound = true;
                }
            }
            if (!pairSchemaFound) {
                targetSch = null;
                targetSchema.setText(bundle.getString("MigrateVisualPanel.newSchemaCreation"));
            }
            targetConnectionList.setSelectedValue(conn, true);
        }
    }

    /**
     * Replaces the list with a loading row, then starts a background worker that repaints the list
     * every 10 ms until cancelled. Next it fills the shared Users operation with the source schema
     * id, URL, user name and password, and blocks on get() until the operation finishes. On any
     * exception the result is logged at INFO, the worker is stopped, and the loading row stays. On
     * success, the list is rebuilt on the event thread.
     */
    public void loadUsers(final String[] selUsers) {
        setUsersLoading();
        SwingWorker sw = new SwingWorker() {

            @Override
            protected Object doInBackground() throws Exception {
                // Cancelling with interruption makes Thread.sleep throw, which ends the worker;
                // without cancel the loop repaints forever.
                while (!isCancelled()) {
                    usersList.repaint();
                    Thread.sleep(10);
                }
                return null;
            }
        };
        sw.execute();
        // findOperation hands back an instance whose setters are called here, so its fields must
        // be set before run.
        Users usersOp = (Users) Operations.getDefault().findOperation(Users.class);
        usersOp.setSchemaId(sourceSch.getSchemaId());
        usersOp.setSource(sourceConn.getDbUrl());
        usersOp.setSourceUsr(sourceConn.getDbUserName());
        usersOp.setSourcePwd(sourceConn.getDbUserPass());
        final List<? extends IjsUserRef> usersRef;
        try {
            usersRef = (List<? extends IjsUserRef>) Operations.getDefault().run(usersOp, Observers.javaLogging(LOG), false).get();
        } catch (Exception e) {
            LOG.log(Level.INFO, null, e);
            sw.cancel(true);
            return;
        }
        // Stops the repaint loop once the user references have arrived and before the model is
        // swapped.
        sw.cancel(true);
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                // Names are sorted in natural String order. An empty result shows a single "no
                // users" row and leaves the migrate checkbox disabled. Names passed in selUsers
                // are reselected after the new model is installed, because setModel clears any
                // selection.
                List<String> users = new ArrayList<String>();
                for (IjsUserRef ref : usersRef) {
                    users.add(ref.getUsername());
                }
                Collections.sort(users);
                DefaultListModel model = new DefaultListModel();
                if (users.isEmpty()) {
                    model.addElement(bundle.getString("MigrateVisualPanel.noUsersFound"));
                } else {
                    for (String user : users) {
                        model.addElement(user);
                    }
                }
                usersList.setModel(model);
                migrateUserItemsCheckBox.setEnabled(!users.isEmpty());
                if (selUsers != null && selUsers.length > 0) {
                    setSelectedUsers(selUsers);
                }
                usersList.repaint();
            }
        });
    }

    /**
     * Shows a single localized loading row; loadUsers calls this first so stale names are not
     * shown during the fetch.
     */
    public void setUsersLoading() {
        final DefaultListModel model = new DefaultListModel();
        model.addElement(bundle.getString("MigrateVisualPanel.usersLoading"));
        usersList.setModel(model);
        usersList.repaint();
    }

    /**
     * Notifies the wizard on every selection event from either list, including intermediate events
     * while a selection is still changing. The target schema is refreshed only for target-list
     * events whose selected value is a Connection.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        panel.fireChangeEvent();
        if (e.getSource().equals(targetConnectionList) && targetConnectionList.getSelectedValue() instanceof Connection) {
            Object selValue = targetConnectionList.getSelectedValue();
            refreshSchemaForSelConn((Connection) selValue);
        }
    }

    /**
     * These getters read the checkbox states directly. Defaults set in initComponents are: all
     * three global options ticked, the per-user no-update and no-add options ticked, and the
     * per-user no-deletes option unticked.
     */
    public boolean getNoAdds() {
        return noAddsCheckBox.isSelected();
    }

    public boolean getNoDeletes() {
        return noDeletesCheckBox.isSelected();
    }

    public boolean getNoUpdates() {
        return noUpdatesCheckBox.isSelected();
    }

    public boolean getUserNoAddSelected() {
        return userNoAddCheckBox.isSelected();
    }

    public boolean getUserNoDeletesSelected() {
        return userNoDeletesCheckBox.isSelected();
    }

    public boolean getUserNoUpdateSelected() {
        return userNoUpdateCheckBox.isSelected();
    }

    /**
     * Returns the selected user names only when the migrate checkbox is ticked; otherwise it
     * returns the shared immutable empty list from Collections.emptyList, so callers must not add
     * to it.
     */
    public List<String> getUsersForMigration() {
        if (migrateUserItemsCheckBox.isSelected()) {
            List<String> users = new ArrayList<String>();
            for (Object user : usersList.getSelectedValues()) {
                users.add((String) user);
            }
            return users;
        }
        return Collections.emptyList();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        sourceConnection = new JTextField();
        sourceSchema = new JTextField();
        jScrollPane1 = new JScrollPane();
        targetConnectionList = new JList<Connection>();
        jLabel6 = new JLabel();
        jPanel1 = new JPanel();
        noUpdatesCheckBox = new JCheckBox();
        noAddsCheckBox = new JCheckBox();
        noDeletesCheckBox = new JCheckBox();
        jSeparator1 = new JSeparator();
        migrateUserItemsCheckBox = new JCheckBox();
        forUsersLabel = new JLabel();
        jScrollPane3 = new JScrollPane();
        usersList = new JList<String>();
        specUserOptionsPanel = new JPanel();
        userNoUpdateCheckBox = new JCheckBox();
        userNoAddCheckBox = new JCheckBox();
        userNoDeletesCheckBox = new JCheckBox();
        targetSchema = new JTextField();
        jLabel1 = new JLabel();
        jLabel7 = new JLabel();

        // The preferred size of 590 by 590 sets how large the wizard step asks to be.
        setPreferredSize(new Dimension(590, 590));

        jLabel2.setFont(new Font("Lucida Grande", 1, 13)); // NOI18N
        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(MigrateVisualPanel.class, "MigrateVisualPanel.jLabel2.text")); // NOI18N

        jLabel3.setFont(new Font("Lucida Grande", 1, 13)); // NOI18N
        jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(MigrateVisualPanel.class, "MigrateVisualPanel.jLabel3.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel4, NbBundle.getMessage(MigrateVisualPanel.class, "MigrateVisualPanel.jLabel4.text")); // NOI18N

        jLabel5.setFont(new Font("Lucida Grande", 1, 18)); // NOI18N
        jLabel5.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel5.setIcon(new ImageIcon(getClass().getResource("/com/beldetia/ijc/admintool/gui/images/arrow_right32.png"))); // NOI18N
        Mnemonics.setLocalizedText(jLabel5, NbBundle.getMessage(MigrateVisualPanel.class, "MigrateVisualPanel.jLabel5.text")); // NOI18N
        jLabel5.setHorizontalTextPosition(SwingConstants.LEFT);

        targetConnectionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(targetConnectionList);

        Mnemonics.setLocalizedText(jLabel6, NbBundle.getMessage(MigrateVisualPanel.class, "MigrateVisualPanel.jLabel6.text")); // NOI18N

        jPanel1.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(MigrateVisualPanel.class, "MigrateVisualPanel.jPanel1.border.title"))); // NOI18N

        // The three global options start ticked.
        noUpdatesCheckBox.setSelected(true);
        Mnemonics.setLocalizedText(noUpdatesCheckBox, NbBundle.getMessage(MigrateVisualPanel.class, "MigrateVisualPanel.noUpdatesCheckBox.text")); // NOI18N
        noUpdatesCheckBox.setHorizontalAlignment(SwingConstants.LEFT);

        noAddsCheckBox.setSelected(true);
        Mnemonics.setLocalizedText(noAddsCheckBox, NbBundle.getMessage(MigrateVisualPanel.class, "MigrateVisualPanel.noAddsCheckBox.text")); // NOI18N
        noAddsCheckBox.setHorizontalAlignment(SwingConstants.LEFT);
        noAddsCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                noAddsCheckBoxActionPerformed(evt);
            }
        });

        noDeletesCheckBox.setSelected(true);
        Mnemonics.setLocalizedText(noDeletesCheckBox, NbBundle.getMessage(MigrateVisualPanel.class, "MigrateVisualPanel.noDeletesCheckBox.text")); // NOI18N
        noDeletesCheckBox.setHorizontalAlignment(SwingConstants.LEFT);

        Mnemonics.setLocalizedText(migrateUserItemsCheckBox, NbBundle.getMessage(MigrateVisualPanel.class, "MigrateVisualPanel.migrateUserItemsCheckBox.text")); // NOI18N
        migrateUserItemsCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                migrateUserItemsCheckBoxActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(forUsersLabel, NbBundle.getMessage(MigrateVisualPanel.class, "MigrateVisualPanel.forUsersLabel.text")); // NOI18N
        // Starts disabled; only the migrate checkbox handler can enable it.
        forUsersLabel.setEnabled(false);

        // Starts disabled so no users can be picked until the migrate checkbox is ticked; four
        // rows are visible before scrolling.
        usersList.setEnabled(false);
        usersList.setVisibleRowCount(4);
        jScrollPane3.setViewportView(usersList);

        specUserOptionsPanel.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(MigrateVisualPanel.class, "MigrateVisualPanel.specUserOptionsPanel.border.title"))); // NOI18N

        userNoUpdateCheckBox.setSelected(true);
        Mnemonics.setLocalizedText(userNoUpdateCheckBox, NbBundle.getMessage(MigrateVisualPanel.class, "MigrateVisualPanel.userNoUpdateCheckBox.text")); // NOI18N

        userNoAddCheckBox.setSelected(true);
        Mnemonics.setLocalizedText(userNoAddCheckBox, NbBundle.getMessage(MigrateVisualPanel.class, "MigrateVisualPanel.userNoAddCheckBox.text")); // NOI18N

        // Unlike the other two per-user options, this one starts unticked.
        Mnemonics.setLocalizedText(userNoDeletesCheckBox, NbBundle.getMessage(MigrateVisualPanel.class, "MigrateVisualPanel.userNoDeletesCheckBox.text")); // NOI18N

        GroupLayout specUserOptionsPanelLayout = new GroupLayout(specUserOptionsPanel);
        specUserOptionsPanel.setLayout(specUserOptionsPanelLayout);
        specUserOptionsPanelLayout.setHorizontalGroup(
            specUserOptionsPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(specUserOptionsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(specUserOptionsPanelLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(userNoUpdateCheckBox, GroupLayout.DEFAULT_SIZE, 204, Short.MAX_VALUE)
                    .addComponent(userNoAddCheckBox, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(userNoDeletesCheckBox, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        specUserOptionsPanelLayout.setVerticalGroup(
            specUserOptionsPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(specUserOptionsPanelLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(userNoUpdateCheckBox)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(userNoAddCheckBox)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(userNoDeletesCheckBox)
                .addContainerGap())
        );

        // Stacks the three global options, then a separator, the migrate checkbox and the label.
        // Below them, the users list, fixed at 249 wide and 129 high, sits beside the per-user
        // options panel.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(noUpdatesCheckBox, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jSeparator1)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 249, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(specUserOptionsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(noAddsCheckBox)
                            .addComponent(noDeletesCheckBox)
                            .addComponent(migrateUserItemsCheckBox))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addGap(36, 36, 36))
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(15, 15, 15)
                .addComponent(forUsersLabel)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(noUpdatesCheckBox)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(noAddsCheckBox)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(noDeletesCheckBox)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(migrateUserItemsCheckBox)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(forUsersLabel)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(12, 12, 12)
                        .addComponent(specUserOptionsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        specUserOptionsPanel.getAccessibleContext().setAccessibleName(NbBundle.getMessage(MigrateVisualPanel.class, "MigrateVisualPanel.specUserOptionsPanel.AccessibleContext.accessibleName")); // NOI18N

        targetSchema.setText(NbBundle.getMessage(MigrateVisualPanel.class, "MigrateVisualPanel.targetSchema.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(MigrateVisualPanel.class, "MigrateVisualPanel.jLabel1.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel7, NbBundle.getMessage(MigrateVisualPanel.class, "MigrateVisualPanel.jLabel7.text_1")); // NOI18N
        jLabel7.setToolTipText(NbBundle.getMessage(MigrateVisualPanel.class, "MigrateVisualPanel.jLabel7.toolTipText")); // NOI18N

        // Lays the source column on the left and the arrow label in the middle. The target column
        // on the right has the connection list and schema field, each fixed at 274 wide, and the
        // options panel spans the full width underneath.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jLabel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(sourceSchema)
                            .addComponent(sourceConnection)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 260, GroupLayout.PREFERRED_SIZE)
                                    .addGroup(layout.createSequentialGroup()
                                        .addGap(6, 6, 6)
                                        .addComponent(jLabel1)))
                                .addGap(0, 0, Short.MAX_VALUE)))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jLabel5)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jLabel3, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 260, GroupLayout.PREFERRED_SIZE)
                            .addGroup(Alignment.TRAILING, layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jLabel6)
                                .addComponent(targetSchema, GroupLayout.PREFERRED_SIZE, 274, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 274, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel7)))))
                .addGap(14, 14, 14))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(jLabel2)
                            .addComponent(jLabel3))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jLabel7)
                            .addComponent(jLabel1))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(sourceConnection, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 149, Short.MAX_VALUE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jLabel4)
                            .addComponent(jLabel6, Alignment.TRAILING))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(sourceSchema, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addComponent(targetSchema, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                        .addGap(10, 10, 10))
                    .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jLabel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(ComponentPlacement.RELATED)))
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }// </editor-fold>                        

    private void noAddsCheckBoxActionPerformed(ActionEvent evt) {                                               
    }                                              

    /**
     * Enables or disables the users list to match the checkbox. The label and the three per-user
     * options change only when more than one user is already selected. For example, with two users
     * selected, unticking disables all four; with zero or one selected, they keep their current
     * state.
     */
    private void migrateUserItemsCheckBoxActionPerformed(ActionEvent evt) {                                                         
        boolean enable = migrateUserItemsCheckBox.isSelected();
        usersList.setEnabled(enable);
        usersList.repaint();
        if (usersList.getSelectedValues().length > 1) {
            forUsersLabel.setEnabled(enable);
            userNoAddCheckBox.setEnabled(enable);
            userNoDeletesCheckBox.setEnabled(enable);
            userNoUpdateCheckBox.setEnabled(enable);
        }
    }                                                        
}

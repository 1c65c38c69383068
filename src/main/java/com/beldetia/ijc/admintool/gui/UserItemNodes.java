/*
 * Builds a NetBeans explorer tree with users at the top level and, under each user, the schema
 * items that user owns. It serves two modes: item selection, which shows only users that own
 * items, and user selection, which also shows users with no items. A reload fetches items, and in
 * user mode also users, through Operations and groups them by owner username in a sorted map.
 * setData turns each entry into a User key, and on the first call after a reload it keeps a
 * snapshot of all nodes in allNodes. setFilter rebuilds the keys from that snapshot.
 * updateSelectionView copies selectedItems and selectedUser back onto the check state of the nodes
 * and reports how many selections the filter hides.
 */
package com.beldetia.ijc.admintool.gui;

import com.beldetia.ijc.admintool.api.Observers;
import com.beldetia.ijc.admintool.api.Operations;
import com.beldetia.ijc.admintool.api.operations.Show;
import com.beldetia.ijc.admintool.api.operations.Users;
import com.beldetia.ijc.commons.schemamodel.api.IjsItem;
import com.beldetia.ijc.commons.schemamodel.api.IjsUserRef;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;
import com.im.commons.ui.spi.ChildrenKeys;
import com.im.ijc.core.api.util.NodeFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.openide.explorer.ExplorerManager;
import org.openide.explorer.view.CheckableNode;
import org.openide.explorer.view.OutlineView;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.ChildFactory;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

/**
 * two view: users with objects and only users
 */
public class UserItemNodes extends ChildrenKeys<Object> {

    private final static Logger LOG = Logger.getLogger(UserItemNodes.class.getName());
    /**
     * Placeholder key shown as a StringNode when the tree has no user or item nodes.
     */
    private final static Object NODE_EMPTY = NbBundle.getMessage(UserItemNodes.class, "NoData");
    private final static String DIR = "com/beldetia/ijc/admintool/gui/images/";
    /**
     * Maps a node kind to its icon resource path under DIR. Only the "USER" and "OBJECT" entries
     * exist.
     */
    private final static java.util.Map<String, String> ICON_BASE = new HashMap<>();

    static {
        ICON_BASE.put("USER", DIR + "user24.png");
        ICON_BASE.put("OBJECT", DIR + "object24.png");
    }
    /**
     * Snapshot of every user and item node, taken on the first setData after each reload; filtering reads it as
     * the unfiltered tree and never replaces it.
     */
    private List<Node> allNodes = new ArrayList<>();
    /**
     * Checked items in item mode. addSelectedNode keeps them all owned by one username.
     */
    private List<IjsItem> selectedItems = new ArrayList<>();
    /**
     * Checked user in user mode. Matches against nodes are made by name, not by identity.
     */
    private User selectedUser = null;
    /**
     * doReload sets this and the next setData clears it, so allNodes is captured from the full
     * load and never from a filtered tree.
     */
    private boolean firstTime = true;
    /**
     * Last text given to setFilter. It starts empty.
     */
    private String nodeFilter = "";
    /**
     * Count of selected nodes hidden by the current filter. It is recomputed from zero on every
     * updateSelectionView.
     */
    private int filteredOut = 0;
    private EMOutlineViewPanel panel;
    private OutlineView view;
    private ExplorerManager manager;
    private boolean usersSelectable;
    private boolean itemsSelectable;

    public UserItemNodes(EMOutlineViewPanel panel, boolean usersSelectable, boolean itemsSelectable) {
        super();
        this.panel = panel;
        this.manager = panel.getExplorerManager();
        this.view = panel.getView();
        this.usersSelectable = usersSelectable;
        this.itemsSelectable = itemsSelectable;
    }

    @Override
    protected Node[] createNodes(Object key) {
        if (key instanceof IjsItem) {
            return new Node[]{new ItemNode((IjsItem) key, itemsSelectable)};
        } else if (key instanceof User) {
            return new Node[]{new UserNode((User) key, usersSelectable)};
        } else if (key instanceof String) {
            return new Node[]{new StringNode((String) key)};
        }
        return new Node[0];
    }

    /**
     * update selected node,selection
     *
     * @param selNode node that clicked on panel
     */
    void addSelectedNode(UserItemNode selNode) {
        if (selNode instanceof UserNode) {
            UserNode userNode = (UserNode) selNode;
            // Toggles the clicked node. The toggle is ignored unless the node is checkable and
            // check-enabled, so the isSelected read that follows may still see the old value.
            userNode.setSelectedByClickOnNode(!userNode.isSelected());
            if (userNode.isSelected()) {
                selectedUser = userNode.getUser();
            } else {
                selectedUser = null;
            }
        } else if (selNode instanceof ItemNode) {
            ItemNode itemNode = (ItemNode) selNode;
            IjsItem selItem = itemNode.getIjsItem();
            itemNode.setSelectedByClickOnNode(!itemNode.isSelected());
            if (itemNode.isSelected()) {
                // Prevents duplicates when an already selected item is clicked again.
                if (!selectedItems.contains(selItem)) {
                    selectedItems.add(selItem);
                }
                //filter attribute models by user
                String parentUser = selItem.getOwner().getUsername();
                // Drops earlier selections with a different owner. For example, with item x of
                // user A selected, clicking item y of user B leaves only y selected.
                List<IjsItem> toRemove = new ArrayList<>();
                for (IjsItem alreadySel : selectedItems) {
                    if (!alreadySel.getOwner().getUsername().equals(parentUser)) {
                        toRemove.add(alreadySel);
                    }
                }
                selectedItems.removeAll(toRemove);
                // Passes the owner username of the new selection to the panel.
                panel.setUnselectableUsers(parentUser);
            } else {
                // Unchecking removes only this item. The other selected items of the same owner
                // stay selected.
                selectedItems.remove(selItem);
            }
        }

        updateSelectionView();
    }

    /**
     * visualize selection
     */
    void updateSelectionView() {
        filteredOut = 0;

//      updates all nodes
        List<Node> currentNodes = getAllNodes(manager.getRootContext(), new ArrayList<Node>());
//      update with selected objects and selected user
        if (currentNodes.size() < 1) {
            // An empty tree gets the placeholder key. The loops below then have no nodes to act
            // on.
            setKeysInEDT(new Object[]{NODE_EMPTY});
        }
        for (Node n : currentNodes) {
            // In item mode, each item node's check mirrors whether its item is in selectedItems,
            // and user nodes are left alone.
            if (n instanceof ItemNode && !usersSelectable) {
                ItemNode itemNode = (ItemNode) n;
                itemNode.setSelectedByClickOnNode(selectedItems.contains(itemNode.getIjsItem()));
            } else if (n instanceof UserNode && usersSelectable) {
                // In user mode with no selected user, existing checks are left as they are.
                // Otherwise only the user node with the same name ends up checked.
                if (selectedUser != null) {
                    UserNode userNode = (UserNode) n;
                    userNode.setSelectedByClickOnNode(userNode.getUser().getName().equals(selectedUser.getName()));
                }
            }
        }
//      in a filter menu view selected items
        NodeFilter filter = new NodeFilter(nodeFilter);
        // Scans the unfiltered snapshot and counts the selections that fail the filter. Nodes that
        // match the filter are visible and are not counted.
        for (Node n : allNodes) {
            if (!filter.isNodeMatchingFilter(n)) {
                if (usersSelectable && selectedUser != null && n instanceof UserNode) {
                    if (selectedUser.getName().equals(((UserNode) n).getUser().getName())) {
                        ++filteredOut;
                    }
                } else if (!usersSelectable && n instanceof ItemNode && selectedItems.contains(((ItemNode) n).getIjsItem())) {
                    ++filteredOut;
                }
            }
        }
        panel.setSelectedInfo(filteredOut);
    }

    /**
     * update selected items for attribute view
     *
     * @param selItems
     */
    public void setSelectedItems(List<IjsItem> selItems) {
        // Copies the input before clearing, so passing the list returned by getSelectedItems still
        // works. Duplicates are dropped and order is kept.
        List<IjsItem> toSelect = new ArrayList<>(selItems);
        selectedItems.clear();

        for (IjsItem item : toSelect) {
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
            }
        }

        updateSelectionView();

    }

    /**
     * select user comming from atributes user view
     *
     * @param selUser
     */
    public void setSelectedUser(User selUser) {
        selectedUser = selUser;
        updateSelectionView();
    }

    /**
     * current filter
     *
     * @return
     */
    public String getFilter() {
        return nodeFilter;
    }

    /**
     * set filter
     *
     * @param text current filter text
     */
    public void setFilter(String text) {

        nodeFilter = text;
        filteredOut = 0;
        String parentUser = "";
        // A TreeMap, so the rebuilt users come out sorted by display name.
        java.util.Map<String, List<IjsItem>> filteredUsersWithObjects = Maps.newTreeMap(Ordering.natural());
        NodeFilter filter = new NodeFilter(text);
        for (Node n : allNodes) {
            // A matching user gets an entry even if none of its items match. A matching item
            // brings its parent user in too, so a user stays visible when any child matches.
            if (filter.isNodeMatchingFilter(n)) {
                if (n instanceof UserNode) {
                    if (filteredUsersWithObjects.get(n.getDisplayName()) == null) {
                        filteredUsersWithObjects.put(n.getDisplayName(), new ArrayList<IjsItem>());
                    }
                } else if (n instanceof ItemNode) {
                    ItemNode itemNode = (ItemNode) n;
                    // The parent is taken from the snapshot node, and that node's display name is
                    // the owner username.
                    String parentUserName = n.getParentNode().getDisplayName();
                    if (filteredUsersWithObjects.get(parentUserName) == null) {
                        filteredUsersWithObjects.put(parentUserName, new ArrayList<IjsItem>());
                    }
                    filteredUsersWithObjects.get(parentUserName).add(itemNode.getIjsItem());
                    // Records the owner of a visible selected item so that owner can be passed to
                    // the panel after the rebuild.
                    if (selectedItems.contains(itemNode.getIjsItem())) {
                        parentUser = parentUserName;
                    }


                }
            } else {
                if (((UserItemNode) n).isSelected()) {
                    ++filteredOut;
                }
                // For a hidden selected item, the owner comes from the item itself because its
                // node is not shown.
                if (n instanceof ItemNode && selectedItems.contains(((ItemNode) n).getIjsItem())) {
                    parentUser = ((ItemNode) n).getIjsItem().getOwner().getUsername();
                }
            }
        }

        // firstTime is false after a load, so this rebuild does not replace the snapshot.
        setData(filteredUsersWithObjects);
        expandAllNodes(manager.getRootContext());
        updateSelectionView();
        // Item mode passes the owner of any selected item found, hidden or visible. User mode
        // falls back to the owner of the panel's first selected item.
        if (itemsSelectable && !"".equals(parentUser)) {
            panel.setUnselectableUsers(parentUser);
        } else if (usersSelectable && !panel.getSelectedItems().isEmpty()) {
            panel.setUnselectableUsers(panel.getSelectedItems().get(0).getOwner().getUsername());
        }

        panel.setSelectedInfo(filteredOut);
        view.repaint();
    }

    /**
     * set data
     *
     * @param userWithObjects tree view data
     */
    private void setData(java.util.Map<String, List<IjsItem>> userWithObjects) {

        // Creates one User key per map entry, in the map's iteration order. Callers pass
        // name-sorted TreeMaps.
        List<User> usersToLoad = new ArrayList<>();

        for (java.util.Map.Entry<String, List<IjsItem>> entry : userWithObjects.entrySet()) {
            User user = new User(entry.getKey(), entry.getValue());
            usersToLoad.add(user);
        }

        setKeysInEDT(usersToLoad);
        // Snapshot taken straight after the keys are set. getAllNodes uses getNodes(true), which
        // requests the full child lists, item children included.
        if (firstTime) {
            allNodes = getAllNodes(manager.getRootContext(), new ArrayList<Node>());
            firstTime = false;
        }
    }

    /**
     * current data current nodes on the view
     *
     * @return
     */
    public List<Node> getAllNodesUnfiltered() {
        // Returns the snapshot list itself, not a copy.
        return allNodes;
    }

    /**
     * get all nodes nor filtering them
     *
     * @param node nodes
     */
    public List<Node> getAllNodes(Node node, List<Node> allNodes) {
        // Collects only user and item nodes into the given list. The root and string nodes are
        // skipped, but their children are still visited.
        if (node instanceof UserItemNode) {
            allNodes.add(node);
        }
        for (Node child : node.getChildren().getNodes(true)) {
            getAllNodes(child, allNodes);
        }
        return allNodes;
    }

    /**
     * expand all node recursively
     *
     * @param node node
     */
    public void expandAllNodes(Node node) {
        // Expands the node, then recurses depth-first into every child.
        view.expandNode(node);
        for (Node child : node.getChildren().getNodes(true)) {
            expandAllNodes(child);
        }
    }

    /**
     * get selected IjsItmes for attributes view
     *
     * @return
     */
    public List<IjsItem> getSelectedItems() {
        // Returns the live list, so any change a caller makes to it changes the selection.
        return selectedItems;
    }

    /**
     * get selected list of ssIds
     *
     * @return
     */
    public String[] getSelectedObjectsIds() {
        List<IjsItem> selectedObjects = getSelectedItems();
        // One slot per selected item, filled in list order with the item ids.
        String[] selItems = new String[Iterables.size(selectedObjects)];
        int i = 0;
        for (IjsItem item : selectedObjects) {
            selItems[i++] = item.getItemId();
        }
        return selItems;
    }

    /**
     * returns selected user
     *
     * @return
     */
    public User getSelectedUser() {
        return selectedUser;
    }

    /**
     * revalidate component
     */
    public void revalidatePanel() {
        panel.revalidatePanel();
    }

    public boolean doReload(Connection conn, IjsItem schema) {
        // Re-arms the snapshot so the next setData captures the freshly loaded tree.
        firstTime = true;
        // User mode lists every user, including those without items. Item mode lists only owners
        // of items. Load failures are logged at INFO, and true is returned in every case.
        if (usersSelectable) {
            try {
                new EvenUsersWithoutObjects(conn, schema).load();
            } catch (Exception ex) {
                LOG.log(Level.INFO, null, ex);
            }
        } else {
            try {
                new OnlyUsersWithObjects(conn, schema).load();
            } catch (Exception ex) {
                LOG.log(Level.INFO, null, ex);
            }
        }
        return true;
    }

    /**
     * create subnodes for users
     */
    private class ItemChildFactory extends ChildFactory<IjsItem> {

        private User user;

        private ItemChildFactory(User user) {
            this.user = user;
        }

        /**
         * The item keys come from the User built in setData. Returning true marks the key list as
         * complete.
         */
        @Override
        protected boolean createKeys(List<IjsItem> list) {
            list.addAll(user.getIJCObjects());
            return true;
        }

        @Override
        protected Node createNodeForKey(IjsItem key) {
            return new ItemNode(key, itemsSelectable);
        }
    }

    final class UserNode extends UserItemNode {

        private User user;
        private List<ItemNode> items;
        private InstanceContent content;

        UserNode(User user, boolean selectable) {
            this(user, new InstanceContent(), selectable);
        }

        UserNode(User user, InstanceContent content, boolean selectable) {
            // The children are built synchronously. The lookup holds both the User and this node.
            super(Children.create(new ItemChildFactory(user), false), new AbstractLookup(content), selectable);
            this.user = user;
            content.add(user);
            content.add(this);
            this.content = content;
            setDisplayName(user.getName());
            setIconBaseWithExtension(ICON_BASE.get("USER"));
        }

        public User getUser() {
            return user;
        }
    }

    private final class ItemNode extends UserItemNode {

        private IjsItem item;
        private InstanceContent content;

        private ItemNode(IjsItem item, boolean selectable) {
            this(item, new InstanceContent(), selectable);
        }

        private ItemNode(IjsItem item, InstanceContent content, boolean selectable) {
            // A leaf node whose lookup exposes the item and the node.
            super(Children.LEAF, new AbstractLookup(content), selectable);
            this.item = item;
            content.add(item);
            content.add(this);
            this.content = content;

            setDisplayName(item.getName());
            setIconBaseWithExtension(ICON_BASE.get("OBJECT"));
        }

        public IjsItem getIjsItem() {
            return item;
        }
    }

    /**
     * node displaying just a string
     */
    private final class StringNode extends AbstractNode {

        private String name;

        private StringNode(String name) {
            super(Children.LEAF);
            this.name = name;
            setDisplayName(name);
        }
    }

    abstract class UserItemNode extends AbstractNode implements CheckableNode {

        /**
         * Changed only through setSelectedByClickOnNode. Check changes the view sends through
         * setSelected have no effect.
         */
        private boolean selected = false;
        private boolean checkEnabled;
        private final boolean selectable;

        UserItemNode(Children children, Lookup lookup, boolean selectable) {
            super(children, lookup);
            this.selectable = selectable;
            checkEnabled = selectable;
        }

        /**
         * Changes only checkEnabled. isCheckable always returns the value fixed in the
         * constructor.
         */
        public void setIsCheckable(boolean checkable) {
            checkEnabled = checkable;
        }

        @Override
        public boolean isCheckable() {
            return selectable;
        }

        @Override
        public boolean isCheckEnabled() {
            return checkEnabled;
        }

        @Override
        public Boolean isSelected() {
            return selected;
        }

        @Override
        public void setSelected(Boolean value) {
            // nothing is done here but has to be overriden !
        }

        public void setSelectedByClickOnNode(Boolean value) {
            // A node that is not checkable, or whose check is disabled, keeps its current state.
            if (isCheckEnabled() && (isCheckable())) {
                selected = value;
            }
        }
    }

    private final class OnlyUsersWithObjects extends LoadUsersTask {

        public OnlyUsersWithObjects(Connection conn, IjsItem schema) {
            super(conn, schema);
        }

        @Override
        protected void load() throws Exception {
            java.util.Map<String, List<IjsItem>> userWithObjects = loadUsersWithItems();
            setData(userWithObjects);
            // Expansion is queued on the Swing event thread, while updateSelectionView runs at
            // once on the calling thread.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    expandAllNodes(manager.getRootContext());
                }
            });
            updateSelectionView();
        }
    }

    private final class EvenUsersWithoutObjects extends LoadUsersTask {

        private EvenUsersWithoutObjects(Connection conn, IjsItem schema) {
            super(conn, schema);
        }

        @Override
        protected void load() throws Exception {
            // Adds users with an empty item list when they are not already present. The TreeMap
            // keeps them ordered by username.
            List<IjsUserRef> sortedUsers = loadUsersWithoutItems();
            java.util.Map<String, List<IjsItem>> userWithObjects = loadUsersWithItems();

            for (IjsUserRef userRef : sortedUsers) {
                if (!userWithObjects.containsKey(userRef.getUsername())) {
                    List<IjsItem> its = new ArrayList<>();
                    userWithObjects.put(userRef.getUsername(), its);
                }
            }

            setData(userWithObjects);
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    expandAllNodes(manager.getRootContext());
                }
            });
            updateSelectionView();
        }

        /**
         * load users from BB
         *
         * @return loaded users
         */
        private List<IjsUserRef> loadUsersWithoutItems() throws InterruptedException, ExecutionException {
            Users usersOperation = Operations.getDefault().findOperation(Users.class);
            usersOperation.setSource(conn.getDbUrl());
            usersOperation.setSourceUsr(conn.getDbUserName());
            usersOperation.setSourcePwd(conn.getDbUserPass());
            usersOperation.setSchemaId(schema.getSchemaId());
            // get blocks until the operation ends and reports its failure as an
            // ExecutionException. That exception reaches doReload, which logs it.
            Future<List<? extends IjsUserRef>> result = Operations.getDefault().run(usersOperation, Observers.javaLogging(LOG), false);
            List<? extends IjsUserRef> fetchedUsers = result.get();

            // Sorts users by username in natural String order, which is case-sensitive.
            Ordering<IjsUserRef> userSorter = Ordering.from(new IjsUserComparator());
            List<IjsUserRef> sortedUsers = new ArrayList<>(fetchedUsers);
            Collections.sort(sortedUsers, userSorter);
            return sortedUsers;
        }

        class IjsUserComparator implements Comparator<IjsUserRef> {

            @Override
            public int compare(IjsUserRef u1, IjsUserRef u2) {
                return u1.getUsername().compareTo(u2.getUsername());
            }
        }
    }

    private abstract class LoadUsersTask {

        protected Connection conn;
        protected IjsItem schema;

        public LoadUsersTask(Connection conn, IjsItem schema) {
            this.conn = conn;
            this.schema = schema;
        }

        protected abstract void load() throws Exception;

        /**
         * load data
         *
         * @return users and their objects
         */
        protected java.util.Map<String, List<IjsItem>> loadUsersWithItems() {
            // Owners are ordered by username in natural order.
            java.util.Map<String, List<IjsItem>> userWithObjects = Maps.newTreeMap(Ordering.natural());
            try {
//            filling of the data
                Show showInSchema = Operations.getDefault().findOperation(Show.class);
                showInSchema.setSource(conn.getDbUrl());
                showInSchema.setSourceUsr(conn.getDbUserName());
                showInSchema.setSourcePwd(conn.getDbUserPass());
                showInSchema.setSchemaId(schema.getSchemaId());
                // Runs the Show operation with the connection's credentials and the schema id. get
                // waits for the result.
                Future<List<? extends IjsItem>> inSchemaResults = Operations.getDefault().run(showInSchema, Observers.javaLogging(LOG), false);
                List<? extends IjsItem> inSchemaItems = inSchemaResults.get();

                for (IjsItem item : inSchemaItems) {
                    // Items without an owner are skipped because they have no user to sit under.
                    if (item.getOwner() == null) {
                        continue;
                    }
                    String key = item.getOwner().getUsername();
                    if (userWithObjects.containsKey(key)) {
                        userWithObjects.get(key).add(item);
                    } else {
                        List<IjsItem> its = new ArrayList<>();
                        its.add(item);
                        userWithObjects.put(key, its);
                    }
                }
            } catch (InterruptedException | ExecutionException ex) {
                // If fetching fails, the failure is logged and an empty map is returned.
                LOG.log(Level.INFO, null, ex);
            }
            return userWithObjects;
        }
    }
}

/*
 * Shows the open schemas as a Swing tree. Each item node gets one folder node per container of the
 * item, and each folder lists its items alphabetically, with data trees hidden by the filter.
 * Listeners on items refresh node labels, and listeners on containers rebuild a folder's children.
 * The listeners map records them per node, so detach can unregister a subtree. Mouse presses
 * select the row and open a context menu or the properties dialog.
 */
package com.im.ijc.core;

import com.beldetia.df.ui.printing.PageSetupDialog;
import com.beldetia.df.ui.util.DFObjectTreeCellRenderer;
import com.beldetia.df.ui.util.MouseClickHandler;
import com.beldetia.dif.db.api.datatree.FilterDataTree;
import com.beldetia.dif.query.ui.api.QueryDialog;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.ddl.DFItems;
import com.im.df.api.ddl.DFSchema;
import com.im.df.api.support.DFNewType;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * The schema explorer: the open schemas with their entities and fields, relationships, data trees
 * with their views, lists, queries and scripts, and the schema scripts. Right click offers "New
 * ..." on containers and "Properties..." on items.
 */
final class SchemaExplorer extends JPanel {

    /**
     * Holds one child per open schema. It stays hidden, so the schemas look like top-level nodes.
     */
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    private final DefaultTreeModel model = new DefaultTreeModel(root);
    private final JTree tree = new JTree(model);
    /**
     * One listener per item node or folder node, removed again by detach when a folder is rebuilt.
     */
    private final Map<DefaultMutableTreeNode, PropertyChangeListener> listeners = new HashMap<>();

    SchemaExplorer() {
        super(new BorderLayout());
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(new DFObjectTreeCellRenderer());
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // A press outside every row yields no path and is ignored.
                TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                if (path == null) {
                    return;
                }
                // Selecting first makes the right-clicked row the selected one.
                tree.setSelectionPath(path);
                Object value = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
                if (MouseClickHandler.isRightClick(e)) {
                    JPopupMenu menu = createMenu(value);
                    // A folder without new types gives an empty menu, and then nothing is shown.
                    if (menu.getComponentCount() > 0) {
                        menu.show(tree, e.getX(), e.getY());
                    }
                } else if (MouseClickHandler.isDoubleClick(e) && value instanceof DFItem) {
                    ExplorerActions.properties((DFItem) value);
                }
            }
        });
        add(new JScrollPane(tree), BorderLayout.CENTER);
    }

    JTree getTree() {
        return tree;
    }

    /** A container of items shown as a folder of its owner. */
    static final class Container {

        /**
         * Looked up once in the bundle, at construction.
         */
        final String label;
        final DFItem owner;
        final DFItems<?> items;

        Container(String key, DFItem owner, DFItems<?> items) {
            this.label = NbBundle.getMessage(SchemaExplorer.class, key);
            this.owner = owner;
            this.items = items;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    void addSchema(DFSchema schema) {
        // The whole subtree of the schema is built at once. expandRow(0) expands the first visible
        // row, which is the first open schema and not necessarily the one just added.
        root.add(itemNode(schema));
        model.reload();
        tree.expandRow(0);
    }

    void removeSchema(DFSchema schema) {
        for (int i = 0; i < root.getChildCount(); i++) {
            // Identity comparison. A schema not in the tree is ignored.
            if (((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject() == schema) {
                root.remove(i);
                model.reload();
                return;
            }
        }
    }

    private DefaultMutableTreeNode itemNode(DFItem item) {
        final DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
        for (Container c : containersOf(item)) {
            node.add(containerNode(c));
        }
        // Only name changes matter. The node is refreshed on the event thread, so the renderer
        // redraws its label.
        PropertyChangeListener l = e -> {
            if (DFItem.PROP_NAME.equals(e.getPropertyName())) {
                EventQueue.invokeLater(() -> model.nodeChanged(node));
            }
        };
        item.addPropertyChangeListener(l);
        listeners.put(node, l);
        return node;
    }

    /**
     * Items other than schemas, entities and data trees get no folders and stay leaves. Schemas
     * and data trees both get a "NODE_Scripts" folder with their own scripts.
     */
    private static List<Container> containersOf(DFItem item) {
        List<Container> list = new ArrayList<>();
        if (item instanceof DFSchema) {
            DFSchema s = (DFSchema) item;
            list.add(new Container("NODE_Entities", s, s.getEntities()));
            list.add(new Container("NODE_Relationships", s, s.getRelationships()));
            list.add(new Container("NODE_DataTrees", s, s.getDataTrees()));
            list.add(new Container("NODE_Scripts", s, s.getScripts()));
        } else if (item instanceof DFEntity) {
            list.add(new Container("NODE_Fields", item, ((DFEntity) item).getFields()));
        } else if (item instanceof DFDataTree) {
            DFDataTree t = (DFDataTree) item;
            list.add(new Container("NODE_Views", t, t.getViews()));
            list.add(new Container("NODE_Lists", t, t.getLists()));
            list.add(new Container("NODE_Queries", t, t.getQueries()));
            list.add(new Container("NODE_Scripts", t, t.getScripts()));
        }
        return list;
    }

    private DefaultMutableTreeNode containerNode(final Container c) {
        final DefaultMutableTreeNode node = new DefaultMutableTreeNode(c);
        fillContainer(node, c);
        // Any property change of the container rebuilds the folder on the event thread. Old
        // children are detached first so that their listeners are removed, then the folder is
        // refilled and the model told about the new structure.
        PropertyChangeListener l = e -> EventQueue.invokeLater(() -> {
            for (int i = 0; i < node.getChildCount(); i++) {
                detach((DefaultMutableTreeNode) node.getChildAt(i));
            }
            node.removeAllChildren();
            fillContainer(node, c);
            model.nodeStructureChanged(node);
        });
        c.items.addPropertyChangeListener(l);
        listeners.put(node, l);
        return node;
    }

    private void detach(DefaultMutableTreeNode node) {
        // Children go first, so a whole subtree is unregistered. A node without a recorded
        // listener is skipped after its children.
        for (int i = 0; i < node.getChildCount(); i++) {
            detach((DefaultMutableTreeNode) node.getChildAt(i));
        }
        PropertyChangeListener l = listeners.remove(node);
        if (l == null) {
            return;
        }
        // A folder's listener sits on its container. Any other node's listener sits on its item.
        if (node.getUserObject() instanceof Container c) {
            c.items.removePropertyChangeListener(l);
        } else {
            ((DFItem) node.getUserObject()).removePropertyChangeListener(l);
        }
    }

    private void fillContainer(DefaultMutableTreeNode node, Container c) {
        // Items are shown in a sorted copy. A data tree appears only if the filter shows it for
        // the owner's id and the tree's id, while other items always appear.
        for (DFItem item : DFItems.alphabeticallySortedCopy(c.items.getItems())) {
            if (!(item instanceof DFDataTree) || FilterDataTree.getDefault().isShown(c.owner.getId(), item.getId())) {
                node.add(itemNode(item));
            }
        }
    }

    private JPopupMenu createMenu(Object value) {
        JPopupMenu menu = new JPopupMenu();
        // A folder offers one "New" entry per new type of its container. An item offers
        // Properties, preceded by page setup and query for a data tree.
        if (value instanceof Container) {
            final Container c = (Container) value;
            for (final DFNewType<?> nt : c.items.getNewTypes()) {
                JMenuItem mi = new JMenuItem();
                Mnemonics.setLocalizedText(mi, NbBundle.getMessage(SchemaExplorer.class, "ACTION_New", nt.getName()));
                mi.addActionListener(e -> ExplorerActions.newItem(c.owner, c.items, nt));
                menu.add(mi);
            }
        } else if (value instanceof DFItem) {
            final DFItem item = (DFItem) value;
            if (item instanceof DFDataTree) {
                JMenuItem pageSetup = new JMenuItem();
                Mnemonics.setLocalizedText(pageSetup, NbBundle.getMessage(SchemaExplorer.class, "ACTION_PageSetup"));
                pageSetup.addActionListener(e -> PageSetupDialog.showDialog(item.getName(), item.getSchema().getName()));
                menu.add(pageSetup);
                JMenuItem query = new JMenuItem();
                Mnemonics.setLocalizedText(query, NbBundle.getMessage(SchemaExplorer.class, "ACTION_Query"));
                query.addActionListener(e -> QueryDialog.showDialog((DFDataTree) item));
                menu.add(query);
            }
            JMenuItem props = new JMenuItem();
            Mnemonics.setLocalizedText(props, NbBundle.getMessage(SchemaExplorer.class, "ACTION_Properties"));
            props.addActionListener(e -> ExplorerActions.properties(item));
            menu.add(props);
        }
        return menu;
    }
}

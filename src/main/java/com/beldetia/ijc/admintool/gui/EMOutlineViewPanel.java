/*
 * Shows a tree of user and item nodes in an OutlineView inside a two-card panel. Card "1" holds
 * the tree plus a selection status label, and card "2" holds an indeterminate progress bar.
 * startLoading switches to card 2 and runs a SwingWorker that reloads the UserItemNodes for a
 * connection and schema, then switches back to card 1. A click on a checkable, enabled node
 * records it as selected and asks the owning ChangeOwnerNodeVisualPanel to revalidate. Through
 * that owner, one instance can also update the user panel from the items selected in the item
 * panel.
 */
package com.beldetia.ijc.admintool.gui;

import com.beldetia.ijc.commons.schemamodel.api.IjsItem;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.TreePath;

import org.netbeans.swing.outline.DefaultOutlineModel;
import org.netbeans.swing.outline.Outline;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.view.OutlineView;
import org.openide.explorer.view.Visualizer;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Node;
import org.openide.util.NbBundle;

public class EMOutlineViewPanel extends JPanel implements ExplorerManager.Provider, Serializable {

    /**
     * The owning visual panel. Clicks, revalidation and the cross-panel methods all go through it.
     */
    private ChangeOwnerNodeVisualPanel panel = null;
    private OutlineView view = null;
    private ExplorerManager manager = null;
    
    /**
     * Holds the tree content and selection state; the selection getters and setters delegate to
     * it.
     */
    private UserItemNodes nodes = null;
    /**
     * When true the panel selects users, when false it selects items. The flag chooses the status
     * message in setSelectedInfo and is one condition for clearing the selected user in
     * setUnselectableUsers.
     */
    private boolean usersSelectable;
	private JLabel selectionStatusLabel;
	private final CardLayout cardLayout = new CardLayout();
	private JPanel progressBarPanel = null;

    /**
     * Builds no components, so view, manager and nodes stay null.
     */
    public EMOutlineViewPanel() {
    }

    /**
     * usersSelectable and itemsSelectable are passed on to UserItemNodes, which decides what can
     * be checked.
     */
    public EMOutlineViewPanel(ChangeOwnerNodeVisualPanel panel, boolean usersSelectable, boolean itemsSelectable) {
        this.panel = panel;
        setLayout(cardLayout);
        
        this.manager = new ExplorerManager();
        this.usersSelectable = usersSelectable;
        
        view = new OutlineView();
        view.setPreferredSize(new Dimension(250, 350));
        view.setBorder(BorderFactory.createEmptyBorder());
        view.getOutline().setSelectionBackground(Color.WHITE);
        view.getOutline().setSelectionForeground(Color.WHITE);
        view.getOutline().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                // Uses the closest path, so a click below the last row maps to the nearest row. A
                // null path leaves node null, and the click is then ignored.
                TreePath path = view.getOutline().getClosestPathForLocation(e.getX(), e.getY());
                Node node = path == null ? null : Visualizer.findNode(path.getLastPathComponent());
                // Only a UserItemNode that is both checkable and check-enabled takes the click;
                // every other node is ignored.
                if (node instanceof UserItemNodes.UserItemNode && ((UserItemNodes.UserItemNode) node).isCheckable() && ((UserItemNodes.UserItemNode) node).isCheckEnabled()) {
                    UserItemNodes.UserItemNode userItemNode = (UserItemNodes.UserItemNode) node;
                    nodes.addSelectedNode(userItemNode);
                    panel.revalidatePanel();
                    view.repaint();
                }
            }
        });

        Outline outline = view.getOutline();
        // The root is hidden so its children appear as top-level rows, and the tree column gets an
        // empty header.
        outline.setRootVisible(false);
        outline.setShowHorizontalLines(false);
        ((DefaultOutlineModel) outline.getOutlineModel()).setNodesColumnLabel("");
        outline.setColumnHidingAllowed(false);
        // These colours replace the ones set earlier on the same outline, so selected rows draw
        // black text on white.
        outline.setSelectionBackground(Color.WHITE);
        outline.setSelectionForeground(Color.BLACK);

        selectionStatusLabel = new JLabel("");
        selectionStatusLabel.setBorder(new EmptyBorder(7, 17, 0, 0));
        
        JPanel card1 = new JPanel();
        card1.setLayout(new BorderLayout());
        card1.add(view, BorderLayout.CENTER);
        card1.setPreferredSize(new Dimension(300, 400));
        card1.add(selectionStatusLabel, BorderLayout.PAGE_END);
        add(card1,"1");
           
        // Created before setSelectedInfo is called below, because that method reads the selection
        // from nodes and writes to the label.
        nodes = new UserItemNodes(this, usersSelectable, itemsSelectable);
        final AbstractNode nd = new AbstractNode(nodes);
        // The root is a plain AbstractNode whose children come from UserItemNodes; it is the node
        // hidden by setRootVisible(false).
        manager.setRootContext(nd);

        view.repaint();

        //set selected users label (before we have any selected nodes)
        setSelectedInfo(0);
        
        //add second card containing the reload progressbar
		JPanel textPanel = new JPanel();
		textPanel.setMaximumSize(new Dimension(200, 20));
		textPanel.add(new JLabel(NbBundle.getMessage(EMOutlineViewPanel.class, "Loading")));
		textPanel.setBackground(Color.WHITE);
        
		progressBarPanel = new JPanel(new BorderLayout());
		BoxLayout bl = new BoxLayout(progressBarPanel, BoxLayout.Y_AXIS);
		progressBarPanel.setLayout(bl);
		JProgressBar pg = new JProgressBar();
		pg.setIndeterminate(true);
		progressBarPanel.add(textPanel);
		progressBarPanel.add(pg);
		progressBarPanel.setBackground(Color.WHITE);
		JPanel card2Panel = new JPanel();
		card2Panel.setPreferredSize(new Dimension(300, 400));
		card2Panel.setMinimumSize(new Dimension(300, 400));
		// With the 300 by 400 preferred size, the border is 160 on top (2*400/5), 150 on each side
		// and 0 at the bottom.
		card2Panel.setBorder(new EmptyBorder(2*card2Panel.getPreferredSize().height/5,card2Panel.getPreferredSize().width/2,0,card2Panel.getPreferredSize().width/2));
		card2Panel.setBackground(Color.WHITE);
		card2Panel.add(progressBarPanel, BorderLayout.CENTER);
		add(card2Panel, "2");
		
    	//start with first card ("loading..."-card is 2, 1 is the default)
		cardLayout.show(this, "1");
    }
    
    /**
     * In user mode the selected count is 1 when a user is selected and 0 otherwise. In item mode
     * it is the number of selected objects. filteredOut is passed as the second message argument.
     */
    public void setSelectedInfo(int filteredOut) {
		if(usersSelectable)
			selectionStatusLabel.setText(NbBundle.getMessage(EMOutlineViewPanel.class, "EMOutlineViewPanel.userSelectionInfoLabel", (getSelectedUser()==null?0:1), filteredOut));
		else 
			selectionStatusLabel.setText(NbBundle.getMessage(EMOutlineViewPanel.class, "EMOutlineViewPanel.itemSelectionInfoLabel", getSelectedObjects().size(), filteredOut));
	}
    
    /**
     * Shows card 2 while the worker reloads the shared UserItemNodes; the worker shows card 1
     * again after doReload returns. If doReload throws, that call is skipped and card 2 stays
     * visible.
     */
    public void startLoading(Connection conn, IjsItem schema) {
    	//switch visibility to progress "loading..."
		cardLayout.show(this, "2");
    	
		final SwingWorker sw = new DataLoadSwingWorker(this, nodes, conn, schema);
	    sw.execute();
	}
    
    public String[] getSelectedObjectsIds() {
        return nodes.getSelectedObjectsIds();
    }
    
    public List<IjsItem> getSelectedObjects() {
        return nodes.getSelectedItems();
    }
    
    public User getSelectedUser() {
        return nodes.getSelectedUser();
    }
    
    @Override
    public ExplorerManager getExplorerManager() {
        return manager;
    }

    public OutlineView getView() {
        return view;
    }
    
    public UserItemNodes getNodes() {
        return nodes;
    }
    
    public void revalidatePanel() {
        panel.revalidatePanel();
    }
    
    /*
     * Returns the items selected in the item selection panel of the owning visual panel.
     */
    List<IjsItem> getSelectedItems() {
        // Reads the selection of the owning panel's item panel, not this panel's own nodes.
        return panel.getSelectItemsPanel().getNodes().getSelectedItems();
    }

    /**
     * This method set the desired users as unselectable in the outline view
     * the uselectable user will be based on the current selected item
     */
    void setUnselectableUsers(String unselectableUser) {
        // Works on the owner's user panel. It takes the nodes currently reachable from that
        // panel's root, and also the unfiltered node list.
        List<Node> currentNodes = panel.getSelectUsersPanel().getNodes().getAllNodes(panel.getSelectUsersPanel().manager.getRootContext(),new ArrayList<Node>());
        List<Node> currentNodesUnfiltered = panel.getSelectUsersPanel().getNodes().getAllNodesUnfiltered();
        boolean someUserSelected = false;
        
        //set selection for current nodes
        for (Node n : currentNodes) {
            if (n instanceof UserItemNodes.UserNode) {
                UserItemNodes.UserNode it = (UserItemNodes.UserNode) n;
                // Users are matched by name. The named user is unchecked and made uncheckable, and
                // every other listed user node becomes checkable again.
                if (it.getUser().getName().equals(unselectableUser)) {
                    ((UserItemNodes.UserItemNode) it).setSelectedByClickOnNode(false);
                    ((UserItemNodes.UserItemNode) it).setIsCheckable(false);
                } else {
                    ((UserItemNodes.UserItemNode) it).setIsCheckable(true);
                }
            }
        }
        //check if there was selected user or not
        for (Node n : currentNodesUnfiltered) {
            // Scans the unfiltered list, so a selected user that the filter hides still counts as
            // selected.
            if (n instanceof UserItemNodes.UserNode) {
                UserItemNodes.UserNode it = (UserItemNodes.UserNode) n;
                if(((UserItemNodes.UserItemNode) it).isSelected()) {
                    someUserSelected = true;
                }
            }
        }
        //clear the selected user if no user node is selected and the selected user
        // is missing or has become unselectable
        if (!someUserSelected && !usersSelectable && (panel.getSelectUsersPanel().getNodes().getSelectedUser() == null
                || panel.getSelectUsersPanel().getNodes().getSelectedUser().getName().equals(unselectableUser))) {
            // Runs only when no user node is checked, this panel is not in user-selection mode,
            // and the selected user is null or is the one just made unselectable.
            panel.getSelectUsersPanel().getNodes().setSelectedUser(null);
        }

        // Expands the tree, refreshes the selection view, then repaints and revalidates so the
        // user panel shows the new checkable states.
        panel.getSelectUsersPanel().getNodes().expandAllNodes(panel.getSelectUsersPanel().manager.getRootContext());
        panel.getSelectUsersPanel().getNodes().updateSelectionView();
        panel.getSelectUsersPanel().repaint();
        panel.getSelectUsersPanel().revalidate();
    }
    
    /**
     * Delegates the selection to nodes, then repaints so the check marks update.
     */
    public void setSelectedItems(List<IjsItem> selItems) {
        nodes.setSelectedItems(selItems);
        view.repaint();
    }
    
    public void setSelectedUser(User user) {
        nodes.setSelectedUser(user);
        view.repaint();
    }
    
  //we create a new background thread to avoid choking up the GUI
  	private final class DataLoadSwingWorker extends SwingWorker {

  		private final EMOutlineViewPanel parentPanel;
  		private final UserItemNodes nodes;
  		private final Connection conn;
  		private final IjsItem schema;

  		/**
  		 * Captures the panel, nodes, connection and schema when created; doInBackground uses these
  		 * for a single reload.
  		 */
  		public DataLoadSwingWorker(EMOutlineViewPanel parentPanel, UserItemNodes nodes, Connection conn, IjsItem schema) {
  			this.parentPanel = parentPanel;
  			this.nodes = nodes;
  			this.conn = conn;
  			this.schema = schema;
  		}

  		@Override
  		protected Object doInBackground() throws Exception {
  			//execute operation
  			nodes.doReload(conn,schema);
  			//Switch back to show the outline view
  			cardLayout.show(parentPanel, "1");
  			return null;
  		}
  	}
  	
}

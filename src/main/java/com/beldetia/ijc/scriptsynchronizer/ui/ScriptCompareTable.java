/*
 * Shows schema (database) scripts beside folder (disk) scripts in a tree-table, one row node per
 * entry, with an action and a diff column. setData builds the rows from the two script lists and a
 * sync action through a node factory, then swaps them in as the root of the explorer manager on
 * the Swing event thread. The embedded outline view reads its rows from that same manager, found
 * through getExplorerManager. Left clicks on the action column cycle a row's action, and clicks on
 * the diff column start a diff. showEquals adds or removes a quick filter on those rows.
 */
package com.beldetia.ijc.scriptsynchronizer.ui;

import com.beldetia.ijc.scriptsynchronizer.DFScriptDO;
import com.beldetia.ijc.scriptsynchronizer.SyncActionType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

import org.netbeans.swing.etable.ETableColumn;
import org.netbeans.swing.etable.ETableColumnModel;
import org.netbeans.swing.etable.QuickFilter;
import org.netbeans.swing.outline.Outline;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.view.NodePopupFactory;
import org.openide.explorer.view.OutlineView;
import org.openide.explorer.view.Visualizer;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.NbBundle;

/**  
 * Synchronization table
 * 
 *
 */

public class ScriptCompareTable extends JPanel implements ExplorerManager.Provider {

  private static final Logger LOG = Logger.getLogger(ScriptCompareTable.class.getName());
  
  /**
   * Both fields are set once in the constructor and shared by the listeners, setData and
   * showEquals.
   */
  private OutlineView view = null;
  private ExplorerManager manager = null;
  private final JPanel panel;

  /** Constructor. Creates the outline view and configures its columns. */
  public ScriptCompareTable() {
    initComponents();
    
    // Replaces the GroupLayout installed by initComponents, so the view added at the end fills the
    // whole panel.
    setLayout(new java.awt.BorderLayout());
    manager = new ExplorerManager();
    panel = this;
    panel.addComponentListener(new ComponentAdapter() {

      @Override
      public void componentResized(ComponentEvent e) {
        // Keeps the outline view sized to this panel whenever the panel is resized.
        view.setSize(panel.getWidth(), panel.getHeight());
      }
    });

    view = new OutlineView("");
    // The strings alternate between a node property name and its column header, giving four
    // property columns after the tree column.
    view.setPropertyColumns(
          new String[]{
            NbBundle.getMessage(SyncScriptsRowNode.class, "SyncScriptsRowNode.schemaScriptName"),
            NbBundle.getMessage(SyncScriptsRowNode.class, "ScriptCompareTable.database"), 
            NbBundle.getMessage(SyncScriptsRowNode.class, "SyncScriptsRowNode.actionName"),
            NbBundle.getMessage(SyncScriptsRowNode.class, "ScriptCompareTable.action"),
            NbBundle.getMessage(SyncScriptsRowNode.class, "SyncScriptsRowNode.folderScriptName"),
            NbBundle.getMessage(SyncScriptsRowNode.class, "ScriptCompareTable.disk"),
            NbBundle.getMessage(SyncScriptsRowNode.class, "SyncScriptsRowNode.diffName"),
            NbBundle.getMessage(SyncScriptsRowNode.class, "SyncScriptsRowNode.diffNameText")          
          });

    // use custom popup factory which removes the second menu item
    NodePopupFactory npf = new org.openide.explorer.view.NodePopupFactory() {

      @Override
      public JPopupMenu createPopupMenu(int row, int column, Node[] selectedNodes, Component component) {
        // Removes the item at index 1 of the default menu, where it has one.
        JPopupMenu pm = super.createPopupMenu(row, column, selectedNodes, component);
        // The guard keeps remove(1) from failing on a menu with fewer than two items.
        if (pm.getComponentCount() > 1) {
          pm.remove(1);
        }
        return pm;
      }
    };
    view.setNodePopupFactory(npf);

    final Outline outline = view.getOutline();
    outline.setRootVisible(false);
    outline.setCellSelectionEnabled(false);
    outline.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    outline.setRowSelectionAllowed(false);
    // Rows and cells cannot be selected, so a click runs its action directly instead of only
    // selecting something.
    outline.addMouseListener(new java.awt.event.MouseAdapter() {

      @Override
      public void mouseClicked(java.awt.event.MouseEvent e) {
        super.mouseClicked(e);
        //set selected action
        if (e.getButton() == MouseEvent.BUTTON1) {
          // The closest path is used, so a click below the last row still acts on the nearest row;
          // null means there are no rows.
          TreePath path = outline.getClosestPathForLocation(e.getX(), e.getY());
          if (path == null) {
            return;
          }
          final org.openide.nodes.Node node = Visualizer.findNode(path.getLastPathComponent());

          if (node instanceof SyncScriptsRowNode) {
            SyncScriptsRowNode scriptNode = (SyncScriptsRowNode) node;
            // Which action runs depends on the outline's selected column: 1 is the action column
            // and 3 is the diff column, matching the widths set below.
            if (outline.getSelectedColumn() == 1) { //jump to next action
              scriptNode.nextAction();

              // The repaint is queued after nextAction so the row shows its new action.
              SwingUtilities.invokeLater(
                      new Runnable() {

                        @Override
                        public void run() {
                          view.repaint();
                        }
                      });

            } else if (outline.getSelectedColumn() == 3) { //diff
              scriptNode.diffAction();
            }
          }
        }
      }
    });

    TableColumnModel columnModel = outline.getColumnModel();
    // The first column is the tree column and is hidden. The later getColumn calls read indices
    // after it is hidden and expect the action column at 1 and the diff column at 3.
    ETableColumn defaultColumn = (ETableColumn) columnModel.getColumn(0);
    ((ETableColumnModel) columnModel).setColumnHidden(defaultColumn, true);

    ETableColumn actionColumn = (ETableColumn) columnModel.getColumn(1);
    // The action and diff columns are capped at 70 and 50 pixels, and auto-resize gives the extra
    // width to the two script-name columns.
    actionColumn.setPreferredWidth(70);
    actionColumn.setMaxWidth(70);

    ETableColumn diffColumn = (ETableColumn) columnModel.getColumn(3);
    diffColumn.setPreferredWidth(50);
    diffColumn.setMaxWidth(50);


    add(view, BorderLayout.CENTER);
  }

  public void setData(List<DFScriptDO> schemaScripts, List<DFScriptDO> folderScripts, SyncActionType syncAction) {
    // Passing false builds all row nodes at once instead of lazily.
    Children kids = Children.create(
            new SynchScriptRowNodeFactory(schemaScripts, folderScripts, syncAction),
            false); //not lazy
    org.openide.nodes.AbstractNode root = new org.openide.nodes.AbstractNode(kids);

    final org.openide.nodes.AbstractNode root1 = root;
    // The root is replaced on the event thread because the view reads the manager's root while it
    // paints.
    SwingUtilities.invokeLater(
            new Runnable() {

              @Override
              public void run() {
                try {
                  // The old root is destroyed before the new one is set. An IOException here is
                  // only logged, and the new root is still installed.
                  manager.getRootContext().destroy();
                } catch (IOException ex) {
                  LOG.log(Level.WARNING, "Cannot destroy node", ex);
                }
                manager.setRootContext(root1);
              }
            });

  }

  /**
   * The change runs on the event thread. With show false the quick filter is always removed. With
   * show true a filter is added only if some row's local action is EQUALS; otherwise the table is
   * left as it is.
   */
  public void showEquals(final boolean show) {
    SwingUtilities.invokeLater(
            new Runnable() {

              @Override
              public void run() {
                if (show) {

                  Node rootNode = manager.getRootContext();
                  for (Node n : rootNode.getChildren().getNodes()) {
                    if (n instanceof SyncScriptsRowNode) {
                      SyncScriptsRowNode node = (SyncScriptsRowNode) n;
                      if (node.getLocalAction() == SyncActionType.EQUALS) {
                        // Rows whose column 2 value reads as the "scripts equal" message are
                        // rejected, and rows with a null value are kept.
                        view.getOutline().setQuickFilter(2, new QuickFilter() {

                          @Override
                          public boolean accept(Object aValue) {
                            if (aValue == null) {
                              return true;
                            }
                            if (NbBundle.getMessage(SyncScriptsRowNode.class, "SyncScriptsRowNode.scriptsEqual").equals(aValue.toString())) {
                              return false;
                            } else {
                              return true;
                            }
                          }
                        });
                      }
                    }
                  }

                } else {
                  view.getOutline().unsetQuickFilter();
                }
              }
            });
  }

  // <editor-fold defaultstate="collapsed" desc="Generated Code">
  private void initComponents() {
    // Generated layout with a 400 by 300 gap. The constructor replaces it with a BorderLayout
    // right after this call.
    setPreferredSize(null);
    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 400, Short.MAX_VALUE)
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 300, Short.MAX_VALUE)
    );
  }// </editor-fold>//GEN-END:initComponents

  @Override
  public ExplorerManager getExplorerManager() {
    // The outline view is a child of this panel and gets its rows from this manager through this
    // provider.
    return manager;
  }

  public OutlineView getView() {
    return view;
  }
}

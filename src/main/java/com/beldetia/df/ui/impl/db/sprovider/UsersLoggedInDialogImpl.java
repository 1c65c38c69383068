/*
 * Shows a modal dialog that lists schemas with the users logged into each, and reports whether the
 * user confirmed going ahead with the upgrade. The static display method builds the dialog on the
 * Swing event thread through invokeAndWait, fills the tree with setUsers, then blocks in
 * setVisible until the dialog is disposed. After that it reads the volatile value flag. The flag
 * starts false and only the upgrade button sets it true, and that button is enabled only while the
 * confirmation check box is ticked. Cancelling or closing the window leaves it false.
 * DialogProvider adapts the static method to the UsersLoggedInDialogProvider type.
 */
package com.beldetia.df.ui.impl.db.sprovider;

import com.google.common.base.Preconditions;
import com.im.commons.Pair;
import com.im.commons.ui.UIUtilities;
import com.im.commons.ui.util.CommonImageUtilities;
import com.im.df.impl.db.sprovider.SchemaTransferObject;
import com.im.df.impl.db.sprovider.UsersLoggedInDialogProvider;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;

public class UsersLoggedInDialogImpl extends JDialog {

    private static final Logger LOG = Logger.getLogger(UsersLoggedInDialogImpl.class.getName());

    /**
     * Written on the event thread by the upgrade handler and read by display once invokeAndWait
     * has returned; it stays false unless the upgrade button was pressed.
     */
    private volatile boolean value = false;
    private JButton cancelB;
    private JCheckBox confirmCheck;
    private JLabel header;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JScrollPane jScrollPane2;
    private JButton upgradeB;
    private JTree usersTree;

    /**
     * Private, so instances come only from display; passing modal as true there is what makes
     * setVisible block until the dialog is disposed.
     */
    private UsersLoggedInDialogImpl(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /**
     * Must run on the event thread, which checkEDT enforces. Each call installs a fresh model, so
     * earlier content is dropped. The hidden root holds a placeholder pair, each schema becomes a
     * child with an icon chosen by its type's permanent index, and each user name becomes a
     * grandchild with the user icon. An empty collection yields an empty tree.
     */
    public void setUsers(final Collection<SchemaTransferObject> stos) {
        UIUtilities.checkEDT();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(Pair.of(null, "root"));
        usersTree.setModel(new DefaultTreeModel(root));
        for (SchemaTransferObject sto : stos) {
            Image icon = CommonImageUtilities.getSchemaIcon(sto.getType().getPermanentIndex(), true, false);
            DefaultMutableTreeNode schemaNode = new DefaultMutableTreeNode(Pair.of(new ImageIcon(icon), sto.getName()));
            root.add(schemaNode);
            for (String username : sto.getUserNames()) {
                ImageIcon userIcon = CommonImageUtilities.getUserIcon();
                DefaultMutableTreeNode userNode = new DefaultMutableTreeNode(Pair.of(userIcon, username));
                schemaNode.add(userNode);
            }
        }
        // Expands every schema node so its users show without a click; each path has two elements,
        // root then schema, so three schemas give three expanded paths.
        for (int i = 0; i < root.getChildCount(); i++) {
            usersTree.expandPath(new TreePath(new Object[] { root, root.getChildAt(i) }));
        }
        // The root only carries the "root" placeholder, so hiding it makes the schemas appear as
        // top-level rows.
        usersTree.setRootVisible(false);
        // The renderer casts every node's user object to an icon-and-text pair, which holds
        // because setUsers builds every node that way.
        usersTree.setCellRenderer(new IconAndStringRenderer());
    }

    /**
     * One JLabel instance is reused for every cell, with its icon and text reset on each call. The
     * selected, expanded and focus flags are ignored, so selected rows look the same as others. A
     * node whose user object is not a Pair fails with ClassCastException.
     */
    private static class IconAndStringRenderer extends JLabel implements TreeCellRenderer {
        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            Pair<Icon, String> iconAndString = (Pair<Icon, String>) node.getUserObject();
            setIcon(iconAndString.first);
            setText(iconAndString.second);
            return this;
        }
    }

    /**
     * The anonymous Runnable cannot assign a local variable, so the AtomicReference carries the
     * dialog out of it. Because the dialog is modal, setVisible inside run returns only after
     * dispose, so invokeAndWait returns only once the user has chosen. An interruption is logged
     * and counted as not confirmed. An exception thrown inside run is rethrown as an unchecked
     * RuntimeException.
     */
    static boolean display(final Collection<SchemaTransferObject> schemas) {
        final AtomicReference<UsersLoggedInDialogImpl> dialogRef = new AtomicReference<>();
        try {
            EventQueue.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    UsersLoggedInDialogImpl dialog = new UsersLoggedInDialogImpl(
                        WindowManager.getDefault().getMainWindow(), true);
                    dialogRef.set(dialog);
                    dialog.setName("UsersLoggedInDialog");
                    dialog.setUsers(schemas);
                    dialog.setVisible(true);
                }
            });
        } catch (InterruptedException ex) {
            LOG.warning("Unexpected interruption.");
            return false;
        } catch (InvocationTargetException ex) {
            throw new RuntimeException(ex);
        }
        // dialogRef is set here, because reaching this line means run finished without throwing,
        // and run sets the reference before anything that could block.
        return dialogRef.get().getValue();
    }

    /**
     * Meaningful only after the dialog has closed; it is true only if the upgrade button was used.
     */
    public boolean getValue() {
        return value;
    }

    /**
     * Delegates directly to the static display, so the same threading and blocking rules apply to
     * callers of this provider.
     */
    public static class DialogProvider extends UsersLoggedInDialogProvider {
        @Override
        public boolean display(Collection<SchemaTransferObject> schemas) {
            return UsersLoggedInDialogImpl.display(schemas);
        }
    }

    /**
     * Creates the dialog's components and lays them out.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jPanel1 = new JPanel();
        header = new JLabel();
        jLabel2 = new JLabel();
        confirmCheck = new JCheckBox();
        upgradeB = new JButton();
        cancelB = new JButton();
        jScrollPane2 = new JScrollPane();
        usersTree = new JTree();

        // Disposing on close also ends the modal wait in display, with value still false.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(NbBundle.getMessage(UsersLoggedInDialogImpl.class, "UsersLoggedIn")); // NOI18N
        setMinimumSize(new Dimension(523, 374));

        // Keeps the header's current style, adds bold, and makes it 5 points larger than the
        // default label font.
        header.setFont(header.getFont().deriveFont(header.getFont().getStyle() | Font.BOLD, header.getFont().getSize() + 5));
        org.openide.awt.Mnemonics.setLocalizedText(header, NbBundle.getMessage(UsersLoggedInDialogImpl.class, "UsersLoggedInDialogImpl.header.text")); // NOI18N

        jLabel2.setFont(jLabel2.getFont().deriveFont(jLabel2.getFont().getSize() + 4f));
        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(UsersLoggedInDialogImpl.class, "UsersLoggedInDialogImpl.jLabel2.text")); // NOI18N

        // Clears bold and makes the check box text one point smaller than its default font.
        confirmCheck.setFont(confirmCheck.getFont().deriveFont(confirmCheck.getFont().getStyle() & ~Font.BOLD, confirmCheck.getFont().getSize() - 1));
        org.openide.awt.Mnemonics.setLocalizedText(confirmCheck, NbBundle.getMessage(UsersLoggedInDialogImpl.class, "UsersLoggedInDialogImpl.confirmCheck.text")); // NOI18N
        confirmCheck.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                confirmCheckActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(upgradeB, NbBundle.getMessage(UsersLoggedInDialogImpl.class, "UsersLoggedInDialogImpl.upgradeB.text")); // NOI18N
        // Starts disabled and is enabled only by confirmCheckActionPerformed, so an upgrade needs
        // an explicit tick first.
        upgradeB.setEnabled(false);
        upgradeB.setName(NbBundle.getMessage(UsersLoggedInDialogImpl.class, "NAME_upgrade")); // NOI18N
        upgradeB.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                upgradeBActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(cancelB, NbBundle.getMessage(UsersLoggedInDialogImpl.class, "UsersLoggedInDialogImpl.cancelB.text")); // NOI18N
        cancelB.setName(NbBundle.getMessage(UsersLoggedInDialogImpl.class, "NAME_cancel")); // NOI18N
        cancelB.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelBActionPerformed(evt);
            }
        });

        // The tree has no model until setUsers installs one.
        usersTree.setModel(null);
        jScrollPane2.setViewportView(usersTree);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The tree, the message label and the button row share the panel width. The flexible gap
        // between the two buttons pushes cancel to the right edge.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, 499, Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(upgradeB)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(cancelB))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(confirmCheck, GroupLayout.PREFERRED_SIZE, 419, GroupLayout.PREFERRED_SIZE)
                            .addComponent(header))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // The tree is fixed at 137 pixels high and the message label at 41. The gap above the
        // buttons is at least 60 and takes any extra height.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(header)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 41, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(confirmCheck)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 60, Short.MAX_VALUE)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(upgradeB)
                    .addComponent(cancelB))
                .addContainerGap())
        );

        // Centres the panel at its preferred size with stretchable gaps; the 523 by 374 base gaps
        // match the minimum size set above.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 523, Short.MAX_VALUE)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(0, 0, Short.MAX_VALUE)
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGap(0, 0, Short.MAX_VALUE)))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 374, Short.MAX_VALUE)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(0, 4, Short.MAX_VALUE)
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGap(0, 5, Short.MAX_VALUE)))
        );

        pack();
    }

    /**
     * Keeps the upgrade button's enabled state equal to the check box state, so unticking disables
     * it again.
     */
    private void confirmCheckActionPerformed(ActionEvent evt) {
        upgradeB.setEnabled(confirmCheck.isSelected());
    }

    /**
     * Leaves value false; dispose is what releases the modal setVisible call in display.
     */
    private void cancelBActionPerformed(ActionEvent evt) {
        LOG.info("Upgrade cancelled.");
        dispose();
    }

    private void upgradeBActionPerformed(ActionEvent evt) {
        // Throws IllegalStateException if the box is not ticked, which the button's enabled state
        // otherwise prevents.
        Preconditions.checkState(confirmCheck.isSelected());
        // The flag is set before dispose, so display reads true once the modal wait ends.
        value = true;
        dispose();
    }
}

/*
 * Shows the change-owner wizard step. A read-only header shows the source connection and schema.
 * Below it are two outline panels, one for picking source objects and one for picking the target
 * user, each with a filter field and a clear button. The owning wizard panel sets the connection
 * and schema first, then calls loadData, and reads the selections back through the getters. Typing
 * in a filter field narrows its outline and tells the wizard panel to re-check validity, while
 * clicks and focus loss swap a placeholder text in and out of each filter field.
 */
package com.beldetia.ijc.admintool.gui;

import com.beldetia.ijc.commons.schemamodel.api.IjsItem;
import com.google.common.base.Preconditions;
import com.im.commons.ui.beans.DocumentAdapter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

public class ChangeOwnerNodeVisualPanel extends JPanel {

    /**
     * Wizard step that owns this view; change notifications are routed through it so its listeners
     * re-check whether the step is valid.
     */
    private final ChangeOwnerWizardPanel panel;
    private Connection sourceConn;
    private IjsItem sourceSch;
    /**
     * Set on the first loadData call; from then on loadData only re-applies selections instead of
     * starting another load.
     */
    private boolean dataLoaded = false;

    /**
     * Placeholder for an empty filter field; both filter fields compare against this single value,
     * so text equal to it is never applied as a filter.
     */
    private final String defaultFilterText = NbBundle.getMessage(ChangeOwnerNodeVisualPanel.class, "ChangeOwnerNodeVisualPanel.schemaFilterTextField.text");

    public ChangeOwnerNodeVisualPanel(ChangeOwnerWizardPanel panel) {
        this.panel = panel;
        initComponents();
        // Listeners are attached after initComponents because the text fields only exist once it
        // has run.
        objectTreeFilterTextField.addMouseListener(new FilterMouseAdapter(objectTreeFilterTextField));
        objectTreeFilterTextField.addFocusListener(new FilterFocusAdapter(objectTreeFilterTextField));
        objectTreeFilterTextField.getDocument().addDocumentListener(new DocumentAdapter(){

            @Override
            public void change(DocumentEvent e) {
                // Text equal to the placeholder is ignored, so restoring the placeholder neither
                // filters the outline nor fires a change; any other text, including an empty
                // field, becomes the new filter and then the wizard is notified.
                if (!objectTreeFilterTextField.getText().equals(defaultFilterText)) {
                    selectItemsPanel.getNodes().setFilter(objectTreeFilterTextField.getText());
                    revalidatePanel();
                }
            }
        });
        targetUsesrFilterTextField.addMouseListener(new FilterMouseAdapter(targetUsesrFilterTextField));
        targetUsesrFilterTextField.addFocusListener(new FilterFocusAdapter(targetUsesrFilterTextField));
        targetUsesrFilterTextField.getDocument().addDocumentListener(new DocumentAdapter(){

            @Override
            public void change(DocumentEvent e) {
                // Same rule as the object filter, applied to the user outline.
                if (!targetUsesrFilterTextField.getText().equals(defaultFilterText)) {
                    selectUsersPanel.getNodes().setFilter(targetUsesrFilterTextField.getText());
                    revalidatePanel();
                }
            }
        });
    }

    public Connection getSourceConnection() {
        return sourceConn;
    }

    /**
     * Guava's checkNotNull throws a NullPointerException with the message conn for a null
     * argument, before either the field or the header text is touched.
     */
    public void setSourceConnection(Connection conn) {
        Preconditions.checkNotNull(conn, "conn");
        this.sourceConn = conn;
        sourceConnection.setText(this.sourceConn.getDisplayLabel());
    }

    public IjsItem getSourceSchema() {
        return sourceSch;
    }

    /**
     * The header text is set before the field, so a null schema fails on getName and leaves the
     * previously stored schema in place.
     */
    public void setSourceSchema(final IjsItem sourceSch) {
        sourceSchema.setText(sourceSch.getName());
        this.sourceSch = sourceSch;
    }

    /**
     * Expects the source connection and schema to be set already, since the first call hands them
     * to both outlines. On that first call the arguments are ignored and both panels start
     * loading. Every later call skips loading and only restores the given selections, for example
     * the objects and owner that storeSettings saved when the user left this step and came back.
     */
    public void loadData(List<IjsItem> selectedItems, User selectedUser) {
        if (!dataLoaded) {
            selectItemsPanel.startLoading(sourceConn, sourceSch);
            selectUsersPanel.startLoading(sourceConn, sourceSch);
            dataLoaded = true;
        } else {
            selectItemsPanel.setSelectedItems(selectedItems);
            selectUsersPanel.setSelectedUser(selectedUser);
        }
    }

    /**
     * A check box panel-en kijelölt source objektumok valós IjsItem-jeit
     * adja vissza.
     * @return
     */
    public List<IjsItem> getSelectedObjects() {
        return selectItemsPanel.getSelectedObjects();
    }

    /**
     * A check box panel-en kijelölt source objektumok azonosítóit adja vissza String
     * tömb formájában.
     * @return
     */
    public String[] getSelectedObjectsIds() {
        return selectItemsPanel.getSelectedObjectsIds();
    }

    /**
     * A check box panel-en kijelölt target user-t adja vissza
     * @return
     */
    public User getSelectedUser() {
        return selectUsersPanel.getSelectedUser();
    }

    public EMOutlineViewPanel getSelectItemsPanel() {
        return selectItemsPanel;
    }

    public EMOutlineViewPanel getSelectUsersPanel() {
        return selectUsersPanel;
    }

    /**
     * Forwards to the wizard step's fireChangeEvent so its registered change listeners are told to
     * re-check the step.
     */
    public void revalidatePanel() {
        this.panel.fireChangeEvent();
    }

    @Override
    public String getName() {
        // Returns a localized title from the bundle instead of the Swing component name, so
        // setName has no effect on what this returns.
        return NbBundle.getMessage(ChangeOwnerNodeVisualPanel.class, "ChangeOwnerNodeVisualPanel.name");
    }

    /**
     * Restores the placeholder when a filter field loses focus while empty, drawn in the look and
     * feel's disabled shadow colour so it reads as a hint.
     */
    private class FilterFocusAdapter extends FocusAdapter {

        private final JTextField filter;

        public FilterFocusAdapter(final JTextField filter) {
            this.filter = filter;
        }

        @Override
        public void focusLost(final FocusEvent e) {
            // Only an empty field is restored; a field holding a real filter keeps it, and the
            // restore passes through the document listener, which ignores the placeholder.
            if ("".equals(filter.getText())) {
                filter.setText(defaultFilterText);
                filter.setForeground(UIManager.getColor("Label.disabledShadow"));
            }
        }
    }

    /**
     * Clears the placeholder on a mouse click so the user can type, and switches the text to
     * black.
     */
    private class FilterMouseAdapter extends MouseAdapter {

        private final JTextField filter;

        public FilterMouseAdapter(final JTextField filter) {
            this.filter = filter;
        }

        @Override
        public void mouseClicked(final MouseEvent e) {
            // A click on a field that already holds a user filter leaves its text and colour
            // unchanged.
            if (defaultFilterText.equals(filter.getText())) {
                filter.setText("");
                filter.setForeground(Color.BLACK);
            }
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        upperPanel = new JPanel();
        jLabel2 = new JLabel();
        jLabel4 = new JLabel();
        sourceConnection = new JTextField();
        sourceSchema = new JTextField();
        jLabel3 = new JLabel();
        jLabel1 = new JLabel();
        objectTreeFilterTextField = new JTextField();
        clearObjectTreeFilterButton = new JButton();
        targetUsesrFilterTextField = new JTextField();
        targetUsersClearFilterButton = new JButton();
        // Both outlines receive this view plus opposite flag pairs; selectItemsPanel supplies the
        // chosen objects and selectUsersPanel the target user.
        selectItemsPanel = new EMOutlineViewPanel(this,false,true);
        selectUsersPanel = new EMOutlineViewPanel(this,true,false);

        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(ChangeOwnerNodeVisualPanel.class, "ChangeOwnerNodeVisualPanel.jLabel2.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel4, NbBundle.getMessage(ChangeOwnerNodeVisualPanel.class, "ChangeOwnerNodeVisualPanel.jLabel4.text")); // NOI18N

        // The source fields are read-only and disabled; they only echo what setSourceConnection
        // and setSourceSchema write.
        sourceConnection.setEditable(false);
        sourceConnection.setText(NbBundle.getMessage(ChangeOwnerNodeVisualPanel.class, "ChangeOwnerNodeVisualPanel.sourceConnection.text")); // NOI18N
        sourceConnection.setEnabled(false);

        sourceSchema.setEditable(false);
        sourceSchema.setText(NbBundle.getMessage(ChangeOwnerNodeVisualPanel.class, "ChangeOwnerNodeVisualPanel.sourceSchema.text")); // NOI18N
        sourceSchema.setEnabled(false);

        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(ChangeOwnerNodeVisualPanel.class, "ChangeOwnerNodeVisualPanel.jLabel3.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(ChangeOwnerNodeVisualPanel.class, "ChangeOwnerNodeVisualPanel.jLabel1.text")); // NOI18N

        // A grey starting colour marks the initial text as a hint until FilterMouseAdapter clears
        // it.
        objectTreeFilterTextField.setForeground(new Color(153, 153, 153));
        objectTreeFilterTextField.setText(NbBundle.getMessage(ChangeOwnerNodeVisualPanel.class, "ChangeOwnerNodeVisualPanel.objectTreeFilterTextField.text")); // NOI18N

        clearObjectTreeFilterButton.setIcon(new ImageIcon(getClass().getResource("/com/beldetia/ijc/admintool/gui/images/delete_filter16.png"))); // NOI18N
        clearObjectTreeFilterButton.setToolTipText(NbBundle.getMessage(ChangeOwnerNodeVisualPanel.class, "ChangeOwnerNodeVisualPanel.clearObjectTreeFilterButton.toolTipText")); // NOI18N
        clearObjectTreeFilterButton.setLabel(NbBundle.getMessage(ChangeOwnerNodeVisualPanel.class, "ChangeOwnerNodeVisualPanel.clearObjectTreeFilterButton.label")); // NOI18N
        // Minimum, maximum and preferred sizes are pinned to 40 by 36 so the button does not
        // stretch; the horizontal group below still asks for a width of 30.
        clearObjectTreeFilterButton.setMaximumSize(new Dimension(40, 36));
        clearObjectTreeFilterButton.setMinimumSize(new Dimension(40, 36));
        clearObjectTreeFilterButton.setPreferredSize(new Dimension(40, 36));
        clearObjectTreeFilterButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                clearObjectTreeFilterButtonActionPerformed(evt);
            }
        });

        targetUsesrFilterTextField.setForeground(new Color(153, 153, 153));
        targetUsesrFilterTextField.setText(NbBundle.getMessage(ChangeOwnerNodeVisualPanel.class, "ChangeOwnerNodeVisualPanel.targetUsesrFilterTextField.text")); // NOI18N

        targetUsersClearFilterButton.setIcon(new ImageIcon(getClass().getResource("/com/beldetia/ijc/admintool/gui/images/delete_filter16.png"))); // NOI18N
        targetUsersClearFilterButton.setToolTipText(NbBundle.getMessage(ChangeOwnerNodeVisualPanel.class, "ChangeOwnerNodeVisualPanel.targetUsersClearFilterButton.toolTipText")); // NOI18N
        targetUsersClearFilterButton.setLabel(NbBundle.getMessage(ChangeOwnerNodeVisualPanel.class, "ChangeOwnerNodeVisualPanel.targetUsersClearFilterButton.label")); // NOI18N
        targetUsersClearFilterButton.setMaximumSize(new Dimension(40, 36));
        targetUsersClearFilterButton.setMinimumSize(new Dimension(40, 36));
        targetUsersClearFilterButton.setPreferredSize(new Dimension(40, 36));
        targetUsersClearFilterButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                targetUsersClearFilterButtonActionPerformed(evt);
            }
        });

        GroupLayout upperPanelLayout = new GroupLayout(upperPanel);
        upperPanel.setLayout(upperPanelLayout);
        // Horizontally, each filter field sits beside its clear button with the two pairs side by
        // side, the header labels sit to the left of the source fields, and the two outlines share
        // a row below.
        upperPanelLayout.setHorizontalGroup(
            upperPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(upperPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(upperPanelLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(upperPanelLayout.createParallelGroup(Alignment.LEADING, false)
                        .addGroup(upperPanelLayout.createSequentialGroup()
                            .addGroup(upperPanelLayout.createParallelGroup(Alignment.LEADING)
                                .addComponent(objectTreeFilterTextField, GroupLayout.PREFERRED_SIZE, 274, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(clearObjectTreeFilterButton, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                            .addGap(18, 18, 18)
                            .addGroup(upperPanelLayout.createParallelGroup(Alignment.LEADING)
                                .addComponent(targetUsesrFilterTextField, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(targetUsersClearFilterButton, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
                        .addGroup(upperPanelLayout.createSequentialGroup()
                            .addGroup(upperPanelLayout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE))
                            .addGap(23, 23, 23)
                            .addGroup(upperPanelLayout.createParallelGroup(Alignment.LEADING, false)
                                .addComponent(sourceSchema)
                                .addComponent(sourceConnection, GroupLayout.PREFERRED_SIZE, 464, GroupLayout.PREFERRED_SIZE))))
                    .addGroup(upperPanelLayout.createSequentialGroup()
                        .addComponent(selectItemsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(selectUsersPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Vertically the order is connection row, schema row, a 15-pixel gap, the filter labels
        // above their fields aligned with the clear buttons, an 18-pixel gap, then both outlines.
        upperPanelLayout.setVerticalGroup(
            upperPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(upperPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(upperPanelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(sourceConnection, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(upperPanelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(sourceSchema, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(15, 15, 15)
                .addGroup(upperPanelLayout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(targetUsersClearFilterButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(clearObjectTreeFilterButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(upperPanelLayout.createSequentialGroup()
                        .addGroup(upperPanelLayout.createParallelGroup(Alignment.TRAILING)
                            .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel3))
                        .addGap(3, 3, 3)
                        .addGroup(upperPanelLayout.createParallelGroup(Alignment.LEADING)
                            .addComponent(targetUsesrFilterTextField, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(objectTreeFilterTextField, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                .addGap(18, 18, 18)
                .addGroup(upperPanelLayout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(selectItemsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(selectUsersPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The view holds only upperPanel, stretched horizontally and kept at its preferred height
        // at the top.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(upperPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(upperPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

	private void clearObjectTreeFilterButtonActionPerformed(ActionEvent evt) {
        // Clears the outline's filter directly, then restores the placeholder; the document
        // listener ignores the placeholder text, so the filter stays empty.
        selectItemsPanel.getNodes().setFilter("");
        objectTreeFilterTextField.setText(defaultFilterText);
	}

	private void targetUsersClearFilterButtonActionPerformed(ActionEvent evt) {
        // Same reset for the user outline and its filter field.
        selectUsersPanel.getNodes().setFilter("");
        targetUsesrFilterTextField.setText(defaultFilterText);
	}
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton clearObjectTreeFilterButton;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JTextField objectTreeFilterTextField;
    private EMOutlineViewPanel selectItemsPanel;
    private EMOutlineViewPanel selectUsersPanel;
    private JTextField sourceConnection;
    private JTextField sourceSchema;
    private JButton targetUsersClearFilterButton;
    private JTextField targetUsesrFilterTextField;
    private JPanel upperPanel;
    // End of variables declaration//GEN-END:variables
}

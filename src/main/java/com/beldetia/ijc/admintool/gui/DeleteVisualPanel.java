/*
 * Shows, read-only, the connection and schemas that a delete wizard step will act on.
 * DeleteWizardPanel pushes values in through setSourceConnection and setSchemas and reads them
 * back through the getters. The getters return exactly what was last set; the text field and list
 * only mirror those values.
 */
package com.beldetia.ijc.admintool.gui;

import com.beldetia.ijc.commons.schemamodel.api.IjsItem;
import com.google.common.base.Preconditions;

import java.awt.Dimension;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

public final class DeleteVisualPanel extends JPanel {

    /**
     * Holds the connection last passed to setSourceConnection; it is null until then.
     */
    private Connection sourceConn;
    /**
     * Holds the list reference given to setSchemas, unchanged; getSchemas returns this same
     * reference.
     */
    private List<IjsItem> schemas;
    private JLabel jLabel2;
    private JLabel jLabel4;
    private JScrollPane jScrollPane1;
    private JTextField sourceConnection;
    private JList sourceSchemas;

    /**
     * Creates new form DeleteVisualPanel.
     */
    public DeleteVisualPanel(DeleteWizardPanel panel) {
        // initComponents must run first because it creates the widgets that are configured here.
        // Both widgets are then disabled, so the user can see the choice on this step but cannot
        // change it.
        initComponents();
        sourceConnection.setEnabled(false);
        sourceSchemas.setCellRenderer(new SchemaCellRenderer(false,null));
        sourceSchemas.setEnabled(false);
    }

    /**
     * Returns the localized panel name from the bundle. A NetBeans wizard uses a panel component's
     * name as its step title.
     */
    @Override
    public String getName() {
        return NbBundle.getMessage(DeleteVisualPanel.class, "DeleteVisualPanel.name");
    }

    public void setSourceConnection(Connection conn) {
        // A null connection throws a NullPointerException naming "conn" before any field changes,
        // so the stored connection and the shown label stay in step.
        Preconditions.checkNotNull(conn, "conn");
        this.sourceConn = conn;
        sourceConnection.setText(conn.getDisplayLabel());
    }

    public Connection getSourceConnection(){
        return sourceConn;
    }

    public void setSchemas(List<IjsItem> schemaList) {
        this.schemas = schemaList;

        // Items are copied into a fresh model in list order, with i naming the next slot, so the
        // first schema appears at the top. A null list is stored in the field first and then fails
        // with a NullPointerException at the loop.
        DefaultListModel model = new DefaultListModel();
        int i=0;
        for (IjsItem schema : schemaList) {
            model.add(i,schema);
            i++;
        }
        // Installing the new model makes the list show the new schemas. updateUI then resets the
        // list's UI delegate.
        sourceSchemas.setModel(model);
        sourceSchemas.updateUI();
    }

    public List<IjsItem> getSchemas() {
        return this.schemas;
    }

    /**
     * This method is called from within the constructor to initialize the Form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel2 = new JLabel();
        jLabel4 = new JLabel();
        sourceConnection = new JTextField();
        jScrollPane1 = new JScrollPane();
        sourceSchemas = new JList<>();

        setPreferredSize(new Dimension(570, 450));

        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(DeleteVisualPanel.class, "DeleteVisualPanel.jLabel2.text")); // NOI18N
        Mnemonics.setLocalizedText(jLabel4, NbBundle.getMessage(DeleteVisualPanel.class, "DeleteVisualPanel.jLabel4.text")); // NOI18N

        sourceConnection.setText(NbBundle.getMessage(DeleteVisualPanel.class, "DeleteVisualPanel.sourceConnection.text")); // NOI18N

        jScrollPane1.setViewportView(sourceSchemas);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Horizontally, both labels sit in a fixed 127-pixel column after a 12-pixel gap. The text
        // field and the schema list share a second column that prefers 419 pixels and grows with
        // the panel.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(sourceConnection, GroupLayout.DEFAULT_SIZE, 419, Short.MAX_VALUE)
                    .addComponent(jScrollPane1))
                .addContainerGap())
        );
        // Vertically, the connection label and field share a baseline row. Below them, the schema
        // label sits beside the scroll pane. The stretchable gap under the label, 377 pixels by
        // preference, lets the list take the remaining height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(11, 11, 11)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(sourceConnection, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel4)
                        .addGap(0, 377, Short.MAX_VALUE))
                    .addComponent(jScrollPane1))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents
}

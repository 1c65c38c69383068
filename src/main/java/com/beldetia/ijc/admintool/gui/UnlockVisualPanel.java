/*
 * Read-only view for the unlock step: it shows the source connection's label and the schemas to
 * unlock, with both controls disabled so the user cannot change them. UnlockWizardPanel fills it
 * through setSourceConnection and setSchemas and reads the same values back through the getters.
 * The layout is built by the generated initComponents.
 */
package com.beldetia.ijc.admintool.gui;

import com.beldetia.ijc.commons.schemamodel.api.IjsItem;
import com.google.common.base.Preconditions;

import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.openide.util.NbBundle;

public final class UnlockVisualPanel extends JPanel {

	/**
	 * The list exactly as passed in, returned by getSchemas. The JList shows the same items
	 * through its own DefaultListModel.
	 */
	private List<IjsItem> schemas;
	/**
	 * Connection passed in by setSourceConnection; the text field shows only its display label.
	 */
	private Connection sourceConn;
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JLabel jLabel2;
	private JLabel jLabel4;
	private JScrollPane jScrollPane1;
	private JTextField sourceConnection;
	private JList sourceSchemas;
	// End of variables declaration//GEN-END:variables

	public UnlockVisualPanel(UnlockWizardPanel panel) {
		// Controls are disabled only after initComponents has created them; this panel only
		// displays values.
		initComponents();
		sourceConnection.setEnabled(false);
		sourceSchemas.setCellRenderer(new SchemaCellRenderer(false, null));
		sourceSchemas.setEnabled(false);
	}

	@Override
	public String getName() {
		// Name loaded from this class's bundle under the "UnlockVisualPanel.name" key.
		return NbBundle.getMessage(UnlockVisualPanel.class, "UnlockVisualPanel.name");
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
        private void initComponents() {

                jScrollPane1 = new javax.swing.JScrollPane();
                sourceSchemas = new javax.swing.JList<>();
                jLabel2 = new javax.swing.JLabel();
                jLabel4 = new javax.swing.JLabel();
                sourceConnection = new javax.swing.JTextField();

                // Preferred size is 570 by 450 pixels.
                setPreferredSize(new java.awt.Dimension(570, 450));

                jScrollPane1.setViewportView(sourceSchemas);

                org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(UnlockVisualPanel.class, "UnlockVisualPanel.jLabel2.text")); // NOI18N

                org.openide.awt.Mnemonics.setLocalizedText(jLabel4, org.openide.util.NbBundle.getMessage(UnlockVisualPanel.class, "UnlockVisualPanel.jLabel4.text")); // NOI18N

                sourceConnection.setText(org.openide.util.NbBundle.getMessage(UnlockVisualPanel.class, "UnlockVisualPanel.sourceConnection.text")); // NOI18N

                javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
                this.setLayout(layout);
                // Two rows, each a label, an 18-pixel gap and a field. The schema list has a
                // default width of 417 and can grow without limit.
                layout.setHorizontalGroup(
                        layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(jLabel2)
                                                .addGap(18, 18, 18)
                                                .addComponent(sourceConnection))
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(jLabel4)
                                                .addGap(18, 18, 18)
                                                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 417, Short.MAX_VALUE)))
                                .addContainerGap())
                );
                // The connection row is baseline-aligned. After an 11-pixel gap, the schema list
                // has a default height of 399 and fills the remaining height.
                layout.setVerticalGroup(
                        layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel2)
                                        .addComponent(sourceConnection, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGap(11, 11, 11)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(jLabel4)
                                                .addGap(0, 383, Short.MAX_VALUE))
                                        .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 399, Short.MAX_VALUE))
                                .addContainerGap())
                );
        }// </editor-fold>//GEN-END:initComponents
	public void setSourceConnection(Connection conn) {
		// A null connection throws NullPointerException with message "conn" before any state
		// changes.
		Preconditions.checkNotNull(conn, "conn");
		sourceConn = conn;
		sourceConnection.setText(sourceConn.getDisplayLabel());
	}

	public Connection getSourceConnection() {
		return sourceConn;
	}

	/**
	 * The field is set before the loop, so a null list throws NullPointerException with the field
	 * already null.
	 */
	public void setSchemas(List<IjsItem> schemaList) {
		this.schemas = schemaList;
		DefaultListModel model = new DefaultListModel();
		int i = 0;
		for (IjsItem schema : schemaList) {
			// Items are added at increasing indexes, so the JList keeps the order of the input
			// list.
			model.add(i, schema);
			i++;
		}
		sourceSchemas.setModel(model);
		// Refreshes the list's look after the model is swapped.
		sourceSchemas.updateUI();

	}

	public List<IjsItem> getSchemas() {
		return schemas;
	}
}

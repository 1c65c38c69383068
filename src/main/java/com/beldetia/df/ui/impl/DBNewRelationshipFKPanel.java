/*
 * A Swing panel edits the name and the on-delete and on-update actions of a new foreign-key
 * relationship bean. setSchema must be called before setObject, because setObject reads the
 * schema's database info to fill both combo boxes with a default entry followed by the supported
 * actions. An anonymous DFCustomizerSupport, built from the property-to-widget map, copies widget
 * edits into the bean and copies bean name changes back into the text field. It hears the bean
 * through a weak listener that is re-registered on each setObject. Edits reach the bean as they
 * happen, and the apply and cancel methods do nothing.
 */
package com.beldetia.df.ui.impl;

import com.beldetia.df.ui.cust.JPanelDFCustomizer;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.commons.db.ddl.DBDatabaseInfo;
import com.im.commons.db.util.SchemaQualifiedName;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLockable;
import com.im.commons.ui.beans.DFCustomizerSupport;
import com.im.df.api.support.DFNewTypeWellKnownOptions;
import com.im.df.api.util.DIFUtilities;

import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.LayoutStyle;

import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;

@SuppressWarnings("serial")
public final class DBNewRelationshipFKPanel extends JPanelDFCustomizer {

	/**
	 * The bean being edited; null until setObject, and replaced on each later call.
	 */
	private DFNewTypeWellKnownOptions.NewRelationshipFK fkey;
	private final DFCustomizerSupport dfcSupport;
	/**
	 * Supplies the database info and the lockable; setObject fails with a NullPointerException at
	 * getDBInfo if setSchema has not been called first.
	 */
	private DBSchemaImpl dfSchema;
	/**
	 * Kept so that the same weak wrapper can be removed from the old bean when another bean is
	 * set.
	 */
	private PropertyChangeListener weakDfcSupport;
	/**
	 * Schema part of the bean's qualified name, reused so that a name typed into fkName stays in
	 * the same schema; null when the bean had no name.
	 */
	private String schemaName;

	/** Creates new form DBNewRelationshipFKPanel */
	public DBNewRelationshipFKPanel() {
		initComponents();
		Map<String, JComponent> compMap = getPropertiesMap();

		// Property names here match the keys of getPropertiesMap, so each propName below names one
		// of the three widgets.
		dfcSupport = new DFCustomizerSupport(this, compMap) {
			@Override
			protected void propertyValueChanged(String propName,
					JComponent c) {
				// Only the name is pushed back by hand, and the field is rewritten only when the
				// bean's table part differs from the current text.
				if ("name".equals(propName)) { // NOI18N
					if (!fkName.getText().equals(
							fkey.getName().getTable())) {
						fkName.setText(fkey.getName()
								.getTable());
					}
				}
				updateValid();
			}

			@Override
			protected void widgetValueChanged(String propName,
					JComponent comp) {
				// Bean events fired by the setters below are ignored so they are not echoed back
				// into the widgets; the finally block restores listening even if a setter throws.
				setIgnoreBeanChanges(true);
				try {

					if ("name".equals(propName)) { // NOI18N
						// The text is trimmed and paired with the schema from the last setObject,
						// so " FK_X " typed under schema "APP" becomes APP.FK_X.
						fkey.setName(new SchemaQualifiedName(schemaName, fkName.getText().trim()));
					}
					else if ( "onDeleteAction".equals(propName)) {
						// Index 0 is the localized default entry added in setObject and is stored
						// as null, meaning no explicit action.
						if ( deleteAction.getSelectedIndex() == 0 ) {
							fkey.setOnDeleteAction(null);
						}
						else {
							fkey.setOnDeleteAction((String)deleteAction.getSelectedItem());
						}
					}
					else if ( "onUpdateAction".equals(propName)) {
						if ( updateAction.getSelectedIndex() == 0 ) {
							fkey.setOnUpdateAction(null);
						}
						else {
							fkey.setOnUpdateAction((String)updateAction.getSelectedItem());
						}
					}
				} finally {
					setIgnoreBeanChanges(false);
				}

				updateValid();

			}
		};
	}

	@Override
	protected Map<String, JComponent> getPropertiesMap() {
		// Keys must match the propName strings tested in the anonymous DFCustomizerSupport.
		Map<String, JComponent> compMap = new HashMap<>();
		compMap.put("name", fkName); // NOI18N
		compMap.put("onDeleteAction", deleteAction); // NOI18N
		compMap.put("onUpdateAction", updateAction); // NOI18N
		return compMap;
	}

	/**
	 * @param bean must be a DFNewTypeWellKnownOptions.NewRelationshipFK
	 */
	@Override
	public void setObject(Object bean) {
		assert (bean instanceof DFNewTypeWellKnownOptions.NewRelationshipFK);
		// Detach from the previous bean before replacing it, so it no longer drives this panel.
		if (fkey != null) {
			fkey.removePropertyChangeListener(weakDfcSupport);
		}
		// Setting the same instance again is only logged; the listener removed above is added back
		// at the end.
		if (bean == fkey) {
			Logger.getLogger(this.getClass().getName())
					.info("The same fkey instance registered two times.");
		}
		fkey = (DFNewTypeWellKnownOptions.NewRelationshipFK) bean;

		SchemaQualifiedName sqn = fkey.getName();
		if ( sqn != null) {
			schemaName = sqn.getSchema();
			fkName.setText(fkey.getName().getTable());
		}
		else {
			schemaName = null;
			fkName.setText("");
		}
		// Each list is the default entry followed by the supported values, so two supported values
		// A and B give [default, A, B].
		DBDatabaseInfo dp = dfSchema.getDBInfo();
			
		String defAction = NbBundle.getMessage(DBNewRelationshipFKPanel.class, "TXT_NewRelationship_DefaultFKAction"); 
		Vector v = new Vector();
		v.add(defAction);
		v.addAll(Arrays.asList(dp.supportedForeignKeyOnDeleteValues()));
		deleteAction.setModel(
		        new DefaultComboBoxModel( v ) );
		
		v = new Vector();
		v.add(defAction);
		v.addAll(Arrays.asList(dp.supportedForeignKeyOnUpdateValues()));
		updateAction.setModel(
		        new DefaultComboBoxModel( v ) );
		// Both boxes start on the default entry, then updateFKActions selects the bean's current
		// values.
		updateAction.setSelectedIndex(0);
		deleteAction.setSelectedIndex(0);
		
		// finally update both deleteAction and updateAction according to the initial value of the fk
		updateFKActions();
	
		updateValid();
		
		// The weak wrapper stops the bean from keeping this panel alive, and it is registered only
		// after the widgets are filled.
		weakDfcSupport = WeakListeners.propertyChange(dfcSupport, fkey);
		fkey.addPropertyChangeListener(weakDfcSupport);
	}

	void setSchema(DBSchemaImpl s) {
		dfSchema = s;
	}

	private void updateValid() {
		// nothing todo yet
	}

	/**
	 * A null action selects the default entry; otherwise the action string is selected by value.
	 */
	private void updateFKActions () {
		if (fkey.getOnDeleteAction() == null)
			deleteAction.setSelectedIndex(0);
		else 
			deleteAction.setSelectedItem(fkey.getOnDeleteAction());
		if (fkey.getOnUpdateAction() == null)
			updateAction.setSelectedIndex(0);
		else
			updateAction.setSelectedItem(fkey.getOnUpdateAction());
	}

	@Override
	public void applyChanges(DFEnvironmentRW env) {
		// nothing todo
	}

	@Override
	public boolean isModified() {
		// Modification, validity and error state are all taken from dfcSupport.
		return dfcSupport.isModified();

	}

	@Override
	public boolean isDataValid() {
		return dfcSupport.isDataValid();
	}

	@Override
	public DFLockable getLockable() {
		// Null until a bean is set; after that the lock comes from the schema.
		if ( fkey == null)
			return null;
		return DIFUtilities.getLockable(dfSchema);
	}

	@Override
	public String getErrorMessage() {
		return dfcSupport.getErrorMessage();
	}

	@Override
	public void cancelChanges() {
		// nothing todo
	}

	@Override
	public void applyChanges() {
		// nothing todo
	}

	/**
	 * This method is called from within the constructor to
	 * initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is
	 * always regenerated by the Form Editor.
	 */
	@SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents() {

		// Layout puts the delete and update combo boxes on one baseline row and the name label and
		// field on the row below.
		jLabel1 = new javax.swing.JLabel();
		jLabel2 = new javax.swing.JLabel();
		deleteAction = new javax.swing.JComboBox();
		jLabel3 = new javax.swing.JLabel();
		updateAction = new javax.swing.JComboBox();
		fkName = new javax.swing.JTextField();

		jLabel1.setText(org.openide.util.NbBundle.getMessage(DBNewRelationshipFKPanel.class, "LBL_NewRelationship_FKName")); // NOI18N

		jLabel2.setText(org.openide.util.NbBundle.getMessage(DBNewRelationshipFKPanel.class, "LBL_NewRelationship_DeleteAction")); // NOI18N

		jLabel3.setText(org.openide.util.NbBundle.getMessage(DBNewRelationshipFKPanel.class, "LBL_NewRelationship_UpdateAction")); // NOI18N

	    GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);

		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jLabel1)
					.addComponent(jLabel2))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(fkName, GroupLayout.DEFAULT_SIZE, 148, Short.MAX_VALUE)
					.addComponent(deleteAction, 0, 148, Short.MAX_VALUE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(jLabel3)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(updateAction, 0, 105, Short.MAX_VALUE)
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel2)
					.addComponent(deleteAction, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel3)
					.addComponent(updateAction, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel1)
					.addComponent(fkName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
		);
	}// </editor-fold>

	// Variables declaration - do not modify
	private javax.swing.JComboBox deleteAction;
	private javax.swing.JTextField fkName;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JComboBox updateAction;
	// End of variables declaration
}

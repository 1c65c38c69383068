/*
 * Provides a customizer tab that lists the extra properties of a DFItem, which are stored as
 * string extended attributes through its XAttributeCapability. setObject gathers every
 * ExtraDFItemProperty from the default Lookup that is compatible with the item and parses each
 * stored value into the table model. Editing a row, with the Edit button or a double-click, opens
 * a modal dialog built from the property's own customizer. Pressing OK stores the new value in the
 * model and records the property as modified. applyChanges serializes only the recorded properties
 * back and clears blank ones. The no-argument variant first obtains the item's lock and a default
 * environment.
 */
package com.beldetia.df.ui.impl;

import com.beldetia.df.ui.cust.JPanelDFCustomizer;
import com.google.common.collect.Sets;
import com.im.commons.Pair;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLock;
import com.im.commons.progress.DFLockable;
import com.im.commons.progress.EnvUtils;
import com.im.commons.ui.MacUtil;
import com.im.df.api.capabilities.XAttributeCapability;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.util.DIFUtilities;
import com.im.df.api.util.ExtraDFItemProperty;

import java.awt.Dialog;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

public final class ExtraAttributesTab<I extends DFItem> extends JPanelDFCustomizer {

	/**
	 * Pairs a localized tab title with a fresh tab, which stays empty until setObject is called.
	 */
	public static <I extends DFItem> Pair<String, ExtraAttributesTab<I>> createWithTitle() {
		final ExtraAttributesTab<I> tab = new ExtraAttributesTab<>();
		final String title = NbBundle.getMessage(ExtraAttributesTab.class, "LBL_FieldExtraAttrTab");
		return Pair.of(title, tab);
	}

	/**
	 * Holds each shown property with its current parsed value, and the table reads its rows from
	 * it.
	 */
	private final PropertyTableModel<I> properties = new PropertyTableModel<>();
	/**
	 * Contains only properties whose edit dialog ended with OK. applyChanges writes just these,
	 * and setObject empties the set.
	 */
	private final Set<ExtraDFItemProperty<I, ?>> modifiedProperties = Sets.newHashSet();
	/**
	 * Changed only through setModified, so listeners see one "modified" event per transition.
	 */
	private boolean modified;
	/**
	 * Set by setObject. isLocked, applyChanges and the edit dialog all dereference it.
	 */
	private I dfitem;

	public ExtraAttributesTab() {
		initComponents();

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				int selectedRow = table.getSelectedRow();
				// The Edit button is enabled only when a row is selected (-1 means none) and the
				// item is not locked forever.
				boolean enabled = (selectedRow > -1) && !isLocked();
				editButton.setEnabled(enabled);
			}
		});

		table.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				// A double-click edits only when the button is enabled, so locked items cannot be
				// edited this way either.
				if (e.getClickCount() == 2 && editButton.isEnabled()) {
					changeXAttrValueActionPerformed();
				}
			}

		});

		MacUtil.setTransparent(this);
	}

	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		jScrollPane1 = new javax.swing.JScrollPane();
		table = new EATable();
		editButton = new javax.swing.JButton();

		// Single selection lets getSelectedRow identify exactly one property.
		table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		jScrollPane1.setViewportView(table);

		editButton.setText(org.openide.util.NbBundle.getMessage(ExtraAttributesTab.class, "ExtraAttributesTab.editButton.text")); // NOI18N
		editButton.setEnabled(false);
		editButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				editButtonActionPerformed(evt);
			}
		});

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 290, Short.MAX_VALUE)
				.addGap(18, 18, 18)
				.addComponent(editButton, javax.swing.GroupLayout.PREFERRED_SIZE, 95, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 243, Short.MAX_VALUE)
					.addComponent(editButton))
				.addContainerGap())
		);
	}// </editor-fold>//GEN-END:initComponents

	private void editButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_editButtonActionPerformed
		changeXAttrValueActionPerformed();
	}//GEN-LAST:event_editButtonActionPerformed

	@Override
	public boolean isDataValid() {
		return true;
	}

	@Override
	public boolean isModified() {
		return modified;
	}

	@Override
	public String getErrorMessage() {
		return null;
	}

	@Override
	public void applyChanges() {
		// The same message, taken from DataEditCustomizerTab's bundle, labels both the lock and
		// the progress environment.
		final String msg = NbBundle.getMessage(DataEditCustomizerTab.class, "MSG_UpdatingDataEdit");
		DFLock lock = DIFUtilities.getLockable(dfitem).obtainLock(msg);
		DFEnvironmentRW env = EnvUtils.createDefaultEnvironmentRW(lock, msg, false);
		// The finally block finishes the feedback and releases the lock even if applying throws.
		try {
			applyChanges(env);
		} finally {
			env.getFeedback().finish();
			lock.release();
		}

		this.setModified(false);
	}

	@Override
	public void applyChanges(final DFEnvironmentRW env) {
		// setObject already rejected items without this capability, so it is expected to be
		// non-null here.
		final XAttributeCapability xattr = (XAttributeCapability) DIFUtilities.findCapability(dfitem, XAttributeCapability.class);

		properties.foreach(new PropertyTableModel.EntryCallback<I>() {

			@Override
			public <T> void onEntry(ExtraDFItemProperty<I, T> property, T value) {
				// Properties that were never confirmed are skipped, so their stored attributes
				// stay exactly as loaded.
				if (modifiedProperties.contains(property)) {
					String propName = property.getPropertyName();
					String oldValue = xattr.getXAttribute(propName);
					String newValue = property.serialize(value);
					// A null or blank serialization, such as "  ", removes the attribute. A
					// non-blank value equal to the stored one is not rewritten.
					if (newValue == null || newValue.trim().isEmpty()) {
						xattr.clearXAttribute(propName, env);
					} else if (!newValue.equals(oldValue)) {
						xattr.putXAttribute(propName, newValue, env);
					}
					// Runs for every modified property whichever branch ran, including when old
					// and new values are equal.
					property.applyChange(oldValue, newValue, env);
				}
			}
		});
		// modifiedProperties is not emptied here, so those properties are processed again by a
		// later apply until setObject reloads.
		this.setModified(false);
	}

	@Override
	public DFLockable getLockable() {
		// Returns null before the first setObject call.
		return (dfitem == null) ? null : DIFUtilities.getLockable(dfitem);
	}

	@Override
	public void cancelChanges() {
		// Reloads values from the item's stored attributes, which discards model edits and the
		// modified set.
		setObject(dfitem);
	}

	@Override
	public void setObject(Object bean) {
		// null is rejected as well, because instanceof is false for null.
		if (!(bean instanceof DFItem)) {
			throw new IllegalArgumentException("Bean must be DFItem (" + bean + ")");
		}
		XAttributeCapability xattr = (XAttributeCapability) DIFUtilities.findCapability((DFItem) bean, XAttributeCapability.class);

		// Both checks run before any state is cleared, so a rejected bean leaves the previous item
		// and its table intact.
		if (xattr == null) {
			throw new IllegalArgumentException("DFItem doesn't have XAttributeCapability");
		}

		this.properties.clear();
		this.modifiedProperties.clear();
		this.dfitem = (I) bean;

		// Each registered property compatible with the item gets a row, filled from the attribute
		// stored under its property name.
		for (ExtraDFItemProperty<I, ?> prop : Lookup.getDefault().<ExtraDFItemProperty>lookupAll(ExtraDFItemProperty.class)) {
			if (prop.isCompatible(dfitem)) {
				String serializedValue = xattr.getXAttribute(prop.getPropertyName());
				properties.putParsedProperty(prop, dfitem, serializedValue);
			}
		}
		// The model is attached after it is filled. setModified(false) fires an event only if the
		// tab was modified before.
		table.setModel(properties);
		setModified(false);
	}

	private boolean isLocked() {
		// Only a permanent lock disables editing, not an ordinary temporary lock.
		return DIFUtilities.getLockable(dfitem).isLockedForever();
	}

	private void setModified(boolean modified) {
		// Fires only on a real change: false to true sends old false and new true, while true to
		// true sends nothing.
		if (this.modified != modified) {
			this.modified = modified;
			firePropertyChange("modified", Boolean.valueOf(!modified), Boolean.valueOf(modified));
		}
	}

	private void changeXAttrValueActionPerformed() throws MissingResourceException {
		// The view row is used directly as the model index, and this tab installs no sorter.
		int selectedRow = table.getSelectedRow();
		if (selectedRow > -1) {
			ExtraDFItemProperty<I, ?> prop = properties.getNthProperty(selectedRow);
			updatePropertyValue(prop);
			//restore selected row
			table.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
		}
	}

	private <T> void updatePropertyValue(ExtraDFItemProperty<I, T> prop) {
		// The current model value becomes the customizer's starting value.
		T val = properties.get(prop);

		final JButton okButton = new JButton(NbBundle.getMessage(ExtraAttributesTab.class, "ExtraAttributesTab.button.ok"));

		final ExtraDFItemProperty.Customizer<T> customizer = prop.createCustomizer(dfitem, val);
		// The OK button follows the customizer's validity on each property change. A new JButton
		// starts enabled until the first event arrives.
		customizer.addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				okButton.setEnabled(customizer.isValueValid());
			}
		});

		String title = NbBundle.getMessage(ExtraAttributesTab.class, "ExtraAttributesTab.dialog.editingTitle", prop.getDisplayName());
		DialogDescriptor dd = new DialogDescriptor(customizer.getComponent(), title);
		dd.setModal(true);
		dd.setOptions(new Object[]{okButton, DialogDescriptor.CANCEL_OPTION});
		DialogDisplayer displ = DialogDisplayer.getDefault();
		Dialog dialog = displ.createDialog(dd);
		dialog.setVisible(true);
		// Only OK stores the value. Cancel or closing the dialog leaves the model unchanged, and
		// the set keeps one entry however often a property is edited.
		if (dd.getValue() == okButton) {
			properties.put(prop, customizer.getValue());
			modifiedProperties.add(prop);
			setModified(true);
		}
	}

	@Override
	protected Map<String, JComponent> getPropertiesMap() {
		// This tab exposes no named components.
		return Collections.emptyMap();
	}

	// <editor-fold defaultstate="collapsed">
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton editButton;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JTable table;
	// End of variables declaration//GEN-END:variables
	// </editor-fold>

	private class EATable extends JTable {

		@Override
		public String getToolTipText(MouseEvent e) {
			int rowIndex = rowAtPoint(e.getPoint());
			// The cast assumes the model is the PropertyTableModel installed by setObject.
			return ((PropertyTableModel) getModel()).getNthProperty(rowIndex).getShortDescription();
		}
	};

}

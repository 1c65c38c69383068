/*
 * Provides a Swing panel that edits an extension field in one of two modes: creating a new field
 * from an ExtensionFieldNTO, or modifying an existing ExtensionField. setObject picks the mode,
 * keeps one of nto and field non-null, and fills the three text components while the setBean flag
 * is off. Once the flag is back on, document events from user typing reach setBean(). In create
 * mode, setBean() copies every edit straight into the NTO, and validation comes from the NTO. In
 * modify mode, only the display name is editable: edits just mark the tab modified, and
 * applyChanges(env) writes the name to the field.
 */
package com.beldetia.df.ui.impl;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.dif.db.util.DBNameUtils;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLockable;
import com.im.commons.ui.beans.DFCustomizer;
import com.im.commons.ui.beans.DocumentAdapter;
import com.im.df.api.util.DIFUtilities;
import com.im.df.impl.db.field.extension.ExtensionField;
import com.im.df.impl.db.field.extension.ExtensionFieldNTO;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public final class ExtensionFieldCustomizerTab extends JPanel implements DFCustomizer {
	/**
	 * Set by both setObject variants: from the NTO in create mode, or from the field's entity in
	 * modify mode. getLockable falls back to it when no field exists yet.
	 */
	private DBSchemaImpl schema;
	// For new objects
	private ExtensionFieldNTO nto;
	// For existing fields.
	private ExtensionField field;

	/**
	 * Cleared while setObject calls setText, so the document events those calls fire neither write
	 * back into the bean nor mark the tab modified. setBean() returns immediately while it is
	 * false.
	 */
	private volatile boolean setBean = true;
	/**
	 * Only set to true by setBean() in modify mode. It is reset by setObject(ExtensionField) and
	 * by applyChanges(env), and getErrorMessage skips validation while it is false.
	 */
	private volatile boolean isModified = false;

	/**
	 * The listeners are registered only after initComponents has created the text components they
	 * attach to.
	 */
	public ExtensionFieldCustomizerTab() {
		initComponents();
		initComponentsCustom();
	}

	/**
	 * Initializes all GUI components, excluding custom behavior.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		lblDisplayName = new JLabel();
		txtDisplayName = new JTextField();
		lblHandlerClass = new JLabel();
		txtHandlerClass = new JTextField();
		lblConfig = new JLabel();
		jScrollPane1 = new JScrollPane();
		txtConfig = new JTextArea();

		org.openide.awt.Mnemonics.setLocalizedText(lblDisplayName, org.openide.util.NbBundle.getMessage(ExtensionFieldCustomizerTab.class, "ExtensionFieldCustomizerPanel.lblDisplayName")); // NOI18N

		txtDisplayName.setName("displayName");

		org.openide.awt.Mnemonics.setLocalizedText(lblHandlerClass, org.openide.util.NbBundle.getMessage(ExtensionFieldCustomizerTab.class, "ExtensionFieldCustomizerPanel.lblHandlerClass")); // NOI18N

		txtHandlerClass.setName("handlerClass");

		org.openide.awt.Mnemonics.setLocalizedText(lblConfig, org.openide.util.NbBundle.getMessage(ExtensionFieldCustomizerTab.class, "ExtensionFieldCustomizerPanel.lblConfig")); // NOI18N

		txtConfig.setColumns(20);
		txtConfig.setRows(5);
		txtConfig.setName("config");
		jScrollPane1.setViewportView(txtConfig);

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
							.addComponent(lblHandlerClass)
							.addComponent(lblConfig))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
							.addComponent(txtHandlerClass)
							.addComponent(jScrollPane1)))
					.addGroup(layout.createSequentialGroup()
						.addComponent(lblDisplayName)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(txtDisplayName, javax.swing.GroupLayout.PREFERRED_SIZE, 180, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(0, 237, Short.MAX_VALUE)))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(lblDisplayName)
					.addComponent(txtDisplayName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(txtHandlerClass, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addComponent(lblHandlerClass))
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addGap(18, 18, 18)
						.addComponent(lblConfig))
					.addGroup(layout.createSequentialGroup()
						.addGap(8, 8, 8)
						.addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 101, javax.swing.GroupLayout.PREFERRED_SIZE)))
				.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Registers listeners, other than basic Swing event listeners of the
	 * components.
	 */
	private void initComponentsCustom() {
		// One listener instance is shared by all three documents, so an edit in any of them runs
		// the same setBean() pass.
		DocumentListener textBoxListener = new TextboxListener();
		this.txtDisplayName.getDocument().addDocumentListener(textBoxListener);
		this.txtHandlerClass.getDocument().addDocumentListener(textBoxListener);
		this.txtConfig.getDocument().addDocumentListener(textBoxListener);
	}

	// <editor-fold defaultstate="collapsed" desc="Dialog API Methods">
	@Override
	public boolean isDataValid() {
		// getErrorMessage never returns null, so the data is valid exactly when the message is
		// empty.
		return getErrorMessage().isEmpty();
	}

	@Override
	public boolean isModified() {
		return this.isModified;
	}

	@Override
	public String getErrorMessage() {
		// Create mode delegates validation to the NTO, and a null message becomes "".
		if (this.nto != null) {
			String errMsg = this.nto.getErrorMessage();
			return (errMsg != null) ? errMsg : "";
		}
		// An untouched existing field is not revalidated, so a stored name that fails the
		// validator is only reported once the user edits it.
		if (!this.isModified) {
			return "";
		}

		// Only the display name is checked here, as a FIELD name, because handler class and config
		// are disabled in modify mode.
		DBNameUtils.Validator v = new DBNameUtils.DefaultValidator(DBNameUtils.VType.FIELD);
		String errMsg = v.validate(this.txtDisplayName.getText());
		return (errMsg != null) ? errMsg : "";
	}

	@Override
	public void applyChanges() {
		// Only the environment-taking variant is supported, and callers must supply a
		// DFEnvironmentRW.
		throw new IllegalStateException();
	}

	@Override
	public void applyChanges(DFEnvironmentRW env) {
		// This relies on modify mode: field must have been set by setObject(ExtensionField). Only
		// the name is written, because the other two components are disabled.
		this.field.setName(this.txtDisplayName.getText(), env);

		this.isModified = false;
		// Old value true, new value false tells listeners the tab no longer holds unsaved edits.
		this.firePropertyChange("modified", true, false);
	}

	@Override
	public DFLockable getLockable() {
		// An existing field is locked on its own, while a field being created has nothing to lock
		// yet, so the owning schema's lockable is used.
		if (this.field != null) {
			return DIFUtilities.getLockable(this.field);
		}
		return DIFUtilities.getLockable(this.schema);
	}

	@Override
	public void cancelChanges() {
		// In modify mode, reloads all text fields from the stored field, which also resets
		// isModified to false.
		if (this.field != null) {
			this.setObject(this.field);
		}

		// The event fires in both modes. In create mode nothing is reloaded, so the NTO keeps
		// whatever the user typed.
		this.firePropertyChange("modified", true, false);
	}

	private void setObject(ExtensionFieldNTO bean) {
		// The three setText calls below fire document events, which setBean() must ignore while
		// this flag is false.
		this.setBean = false;
		this.field = null;
		this.nto = bean;
		this.schema = this.nto.getSchemaImpl();

		// In create mode every component is editable, including the handler class and config.
		setUiEnabled(true);
		this.txtDisplayName.setText(this.nto.getNewDFItemName());
		this.txtHandlerClass.setText(this.nto.getHandlerClass());
		this.txtConfig.setText(this.nto.getConfig());

		this.setBean = true;
	}

	private void setObject(ExtensionField bean) {
		this.setBean = false;
		this.isModified = false;
		this.nto = null;
		this.field = bean;
		// An existing field reaches its schema through its entity.
		this.schema = this.field.getEntityImpl().getSchemaImpl();

		// Disables handler class and config, leaving only the display name editable for an
		// existing field.
		setUiEnabled(false);
		this.txtDisplayName.setText(this.field.getName());
		// Shows the fully qualified runtime class name of the handler instance, not a stored class
		// string.
		this.txtHandlerClass.setText(this.field.getHandler().getClass().getName());
		this.txtConfig.setText(this.field.getConfig());

		this.setBean = true;
	}

	@Override
	public void setObject(Object bean) {
		// Any other type, including null (instanceof is false for null), is rejected with
		// IllegalArgumentException.
		if (bean instanceof ExtensionFieldNTO) {
			// Create field
			setObject((ExtensionFieldNTO) bean);
		} else if (bean instanceof ExtensionField) {
			// Update field
			setObject((ExtensionField) bean);
		} else {
			throw new IllegalArgumentException();
		}
	}
	// </editor-fold>

	private void setBean() {
		// Skips the programmatic fills done inside setObject.
		if (!this.setBean) {
			return;
		}

		if (this.nto != null) {
			// Create mode
			this.nto.setNewDFItemName(this.txtDisplayName.getText());
			this.nto.setHandlerClass(this.txtHandlerClass.getText());
			String config = this.txtConfig.getText();
			// Whitespace-only text, for example "  \n", is stored as null, meaning no config.
			// Non-blank text is kept untrimmed.
			if (config != null && config.trim().isEmpty()) {
				config = null;
			}
			this.nto.setConfig(config);
		} else if (this.field != null) {
			// Modify mode
			// Neither the class nor the config can be modified.

			this.isModified = true;
			// Fires on every keystroke, not only the first, always with old value false.
			this.firePropertyChange("modified", false, true);
		} else {
			// Neither mode is set, which happens only if a document changes before any setObject
			// call.
			throw new IllegalStateException();
		}
	}

	// If false, UI elements are disabled.
	private void setUiEnabled(boolean enabled) {
		// This editor is only enabled for ADDING new fields
		this.txtHandlerClass.setEnabled(enabled);
		// The display name is never disabled by this method, so it stays editable in both modes.
		this.txtConfig.setEnabled(enabled);
	}

	/**
	 * Bridges the adapter's change callback to setBean() for all three text components.
	 */
	private final class TextboxListener extends DocumentAdapter {
		@Override
		public void change(DocumentEvent e) {
			setBean();
		}
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JScrollPane jScrollPane1;
	private JLabel lblConfig;
	private JLabel lblDisplayName;
	private JLabel lblHandlerClass;
	private JTextArea txtConfig;
	private JTextField txtDisplayName;
	private JTextField txtHandlerClass;
	// End of variables declaration//GEN-END:variables

}

/*
 * Drives the wizard step that chooses what security configuration a Security operation gets: clear
 * it, copy it from another schema, or load it from an XML file. fireChangeEvent works out the
 * shared isValid flag from the visual panel's choices and then notifies listeners. The file branch
 * checks the file and parses it. The schema branch starts a SwingWorker that fetches the other
 * schema's configuration, then sets securityTemplate and isValid. readSettings must run before
 * isValid or fireChangeEvent, because both use the model it stores. storeSettings loads the choice
 * into the first operation of the wizard's "operation" list and remembers accepted file paths in
 * module preferences.
 */
package com.beldetia.ijc.admintool.gui;

import com.beldetia.ijc.admintool.api.Observers;
import com.beldetia.ijc.admintool.api.Operations;
import com.beldetia.ijc.admintool.api.operations.Inventory;
import com.beldetia.ijc.admintool.api.operations.Security;
import com.beldetia.ijc.admintool.spi.StorageOperation;
import com.beldetia.ijc.commons.schemamodel.api.IjsInventoryItem;
import com.beldetia.ijc.commons.schemamodel.api.IjsItem;
import com.google.common.collect.ImmutableList;
import com.google.common.io.Files;
import com.im.df.api.util.xml.XMLUtils;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class SecurityWizardPanel implements WizardDescriptor.Panel<WizardDescriptor> {

	private static final Logger LOG = Logger.getLogger(SecurityWizardPanel.class.getName());
	private final ResourceBundle bundle = NbBundle.getBundle(SecurityWizardPanel.class);

	/**
	 * The visual component that displays this panel. If you need to access the
	 * component from this class, just use getComponent().
	 */
	private SecurityVisualPanel component;
	// Use a set so we do not add the same listener twice:
	private final Set<ChangeListener> listeners = new HashSet<ChangeListener>(1);
	/**
	 * Cached result of the last check. It is written by fireChangeEvent, by the worker's done(),
	 * by isValid() itself and by setIsValid. storeSettings reads it to decide whether to remember
	 * the file path.
	 */
	private boolean isValid = false;
	/**
	 * Wizard descriptor saved by readSettings and used for every notification-line message; it is
	 * null until readSettings has run.
	 */
	private WizardDescriptor model = null;
	/**
	 * The current background lookup, kept so that a newer request can cancel one that is still
	 * running.
	 */
	private SwingWorker swingWorker;
	/**
	 * Gate set through setNewRun so that a schema lookup starts only once per request.
	 */
	private boolean newRun = false;
	/**
	 * Content fetched from the other schema; it stays empty until a lookup returns at least one
	 * item, and storeSettings passes it to the operation.
	 */
	private String securityTemplate = "";
	private String securityTemplateDescription = null;

	// The component is created lazily, only when it is first needed.
	@Override
	public SecurityVisualPanel getComponent() {
		if (component == null) {
			component = new SecurityVisualPanel(this);
		}
		return component;
	}

	@Override
	public HelpCtx getHelp() {
		return new HelpCtx("adminTool_manual_security");
	}

	@Override
	public boolean isValid() {
		// Any stale warning or error disappears once the panel is valid.
		if (isValid) {
			model.getNotificationLineSupport().clearMessages();
		}
		// Choosing "from schema" with no schema selected forces the result to false and also
		// overwrites the cached flag.
		if (component.getSelectedOtherSchema() == null && component.getSecurityFromSchemaSelected()) {
			model.getNotificationLineSupport().clearMessages();
			isValid = false;
		}
		return isValid;
	}

	@Override
	public void addChangeListener(ChangeListener l) {
		synchronized (listeners) {
			listeners.add(l);
		}
	}

	@Override
	public void removeChangeListener(ChangeListener l) {
		synchronized (listeners) {
			listeners.remove(l);
		}
	}

	protected final void fireChangeEvent() {
		Set<ChangeListener> ls;
		synchronized (listeners) {
			// The listener set is copied under the lock, so listeners run outside it and may add
			// or remove listeners while being notified.
			ls = new HashSet<ChangeListener>(listeners);
		}
		File file = component.getSelectedFile();

       // Branch order decides priority: clear wins, then from-schema, then file. The from-schema
       // branch leaves isValid unchanged unless newRun starts a lookup, so the last lookup's
       // result stands.
       if (component.getClearSecurityTemplateSelected()) {
			isValid = true;
		} else if (component.getSecurityFromSchemaSelected()) {
			if (newRun) {
				checkExistingSchemaConfiguration();
			}
		} else if (file != null && ((component.getExistingSecuritySelected() || (component.getNewSecuritySelected() && !component.isNewSecurityTextFieldEmpty())))) {
			// A file is checked only when the existing option is chosen, or when the new option is
			// chosen and its text field is not empty.
			isValid = checkSecurityXml(file);
		} else {
			model.getNotificationLineSupport().clearMessages();
			isValid = false;
		}

		// Listeners are notified after isValid is updated, so a listener that calls isValid() sees
		// the new value.
		ChangeEvent ev = new ChangeEvent(this);
		for (ChangeListener l : ls) {
			l.stateChanged(ev);
		}
	}

	public void setNewRun(boolean b) {
		this.newRun = b;
	}

	private boolean checkSecurityXml(File file) {
		try {
			// A path that cannot be turned into a URL is reported like a missing file. Every
			// failure below sets an error message and returns false.
			file.toURI().toURL();
			if (!file.exists()) {
				model.getNotificationLineSupport().setErrorMessage(bundle.getString("SecurityWizardPanel.fileCorrupted"));
				return false;
			}
		} catch (MalformedURLException e) {
			model.getNotificationLineSupport().setErrorMessage(bundle.getString("SecurityWizardPanel.fileCorrupted"));
			return false;
		}
		// The limit is in bytes: a 1,000,001-byte file is rejected, while one of exactly 1,000,000
		// bytes passes.
		if (file.length() > 1000000) {
			model.getNotificationLineSupport().setErrorMessage(bundle.getString("SecurityWizardPanel.securityTemplateTooBig"));
			return false;
		}
		String ext = Files.getFileExtension(file.getAbsolutePath());
		// The comparison is case-sensitive, so "conf.XML" gives "XML" and is rejected; a name with
		// no dot gives an empty extension.
		if (!"xml".equals(ext)) {
			model.getNotificationLineSupport().setErrorMessage(bundle.getString("SecurityWizardPanel.noXMLFile"));
			return false;
		}
		// xml validation
		String valErrMessage = bundle.getString("SecurityWizardPanel.noValidXML");
		try {
			DocumentBuilderFactory factory = XMLUtils.createDocumentBuilderFactoryInstance();
			// The parse step asks for DTD validation; the stage message is switched only after the
			// parse succeeds, so the SAXException catch reports the stage that failed.
			factory.setValidating(true);
			DocumentBuilder xmlBuilder = factory.newDocumentBuilder();
			xmlBuilder.parse(file);

			// xsd validation
			valErrMessage = bundle.getString("SecurityWizardPanel.xsdValidationFailed");
			XmlValidationErrorHandler errorHandler = new XmlValidationErrorHandler();
			Source xmlFile = new StreamSource(file);
			SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
			// A Schema built with no arguments validates against the schemas the document itself
			// points to through its schemaLocation hints.
			Schema schema = schemaFactory.newSchema();
			Validator validator = schema.newValidator();
			// The handler collects problems instead of stopping at the first one. Warnings leave
			// the result valid; errors make it invalid.
			validator.setErrorHandler(errorHandler);
			validator.validate(xmlFile);
			if (errorHandler.isValid()) {
				return true;
			}
			model.getNotificationLineSupport().setErrorMessage(valErrMessage);
			// Only the last problem the handler recorded is logged.
			LOG.log(Level.INFO, null, errorHandler.getMessage());
			return false;
		} catch (ParserConfigurationException e) {
			model.getNotificationLineSupport().setErrorMessage(bundle.getString("SecurityWizardPanel.cantValidateXML"));
			LOG.log(Level.INFO, null, e);
			return false;
		} catch (SAXException e) {
			model.getNotificationLineSupport().setErrorMessage(valErrMessage);
			LOG.log(Level.INFO, null, e);
			return false;
		} catch (IOException e) {
			model.getNotificationLineSupport().setErrorMessage(bundle.getString("SecurityWizardPanel.fileCorrupted"));
			LOG.log(Level.INFO, null, e);
			return false;
		}
	}

	/**
	 * Loads the security configuration of the schema selected in the other
	 * schemas list, if any, in the background.
	 */
	private void checkExistingSchemaConfiguration() {
		// Clears any message left in the other-schema list by an earlier lookup.
		component.getOtherSchemaJList().setMessageToList("", null, null);
		final IjsItem item = component.getSelectedOtherSchema();
		if (item != null && newRun) {
			// Cancelling a running lookup makes its done() skip its result, so only the latest
			// selection is applied.
			if (swingWorker != null && !swingWorker.isDone()) {
				swingWorker.cancel(true);
				swingWorker = null;
			}
			// newRun is cleared before the fireChangeEvent call below, which comes back into this
			// method; otherwise that call would start a second lookup.
			newRun = false;
			// The panel stays invalid and shows a loading warning until the lookup finishes.
			isValid = false;
			model.getNotificationLineSupport().setWarningMessage(bundle.getString("SecurityWizardPanel.loadingSecurityConfig"));
			fireChangeEvent();
			// The connection is read on the event thread before the worker starts.
			final Connection sourceConnection = component.getSourceConnection();
			swingWorker = new SwingWorker<List<? extends IjsInventoryItem>, Void>() {

				@Override
				protected List<? extends IjsInventoryItem> doInBackground() throws Exception {
					// This runs off the event thread and only performs the lookup.
					Inventory getSecurityOp = (Inventory) Operations.getDefault().
						findOperation(Inventory.class);
					getSecurityOp.setSource(sourceConnection.getDbUrl());
					getSecurityOp.setSourceUsr(sourceConnection.getDbUserName());
					getSecurityOp.setSourcePwd(sourceConnection.getDbUserPass());
					getSecurityOp.setSchemaId(item.getSchemaId());
					// Limits the inventory query to security configurations of the selected
					// schema.
					getSecurityOp.setContentType("SECURITY_CONFIGURATION");
					Future<List<? extends IjsInventoryItem>> inSchemaResults = Operations.
						getDefault().
						run(
							getSecurityOp, Observers.javaLogging(LOG), false);
					// Blocks the background thread until the operation finishes; a failure there
					// reaches done() through get().
					return inSchemaResults.get();
				}

				@Override
				protected void done() {
					// done() runs on the event thread, so changing the component and the
					// notification line here is allowed.
					if (!isCancelled()) {
						try {
							List<? extends IjsInventoryItem> securityItem = get();
							// A schema with no security configuration shows a red-on-white message
							// in the list and leaves the panel invalid.
							if (securityItem.isEmpty()) {
								component.getOtherSchemaJList().setMessageToList(bundle.getString("SecurityWizardPanel.schemaWithoutSecurityConfiguration"), Color.RED, Color.WHITE);
								model.getNotificationLineSupport().clearMessages();
								isValid = false;
								fireChangeEvent();
							} else {
								model.getNotificationLineSupport().clearMessages();
								// Only the first returned item is used.
								securityTemplate = securityItem.get(0).getContent();
								securityTemplateDescription = securityItem.get(0).getDescription();
								isValid = true;
								// Clears messages and applies the no-schema-selected check again
								// before listeners are told.
								isValid();
								fireChangeEvent();
							}
						} catch (Exception e) {
							// An ExecutionException is unwrapped one level, so the user sees the
							// cause's message rather than the wrapper's.
							Throwable ex = e instanceof ExecutionException && e.getCause() != null ? e.getCause() : e;
							isValid = false;
							model.getNotificationLineSupport().setErrorMessage(ex
								.getLocalizedMessage());
							fireChangeEvent();
							LOG.log(Level.INFO, null, ex);
						}
					}
				}
			};
			swingWorker.execute();
		}

	}

	@Override
	public void readSettings(WizardDescriptor wiz) {
		// The model must be stored first, because later steps and checks show messages through it.
		model = wiz;
		component.setSourceConnection((Connection) wiz.getProperty("sourceConnection"));
		component.setSchemas((List) wiz.getProperty("sourceSchemas"));
		// loadFiles also rewrites the stored list, dropping paths whose files no longer exist.
		component.setExistingFiles(loadFiles());
		component.setPossibleTargetSchemas((List) wiz.getProperty("possibleTargetSchemas"));
	}

	@Override
	public void storeSettings(WizardDescriptor wiz) {
		wiz.putProperty("sourceConnection", component.getSourceConnection());
		wiz.putProperty("selectedFile", component.getSelectedFile());
		wiz.putProperty("possibleTargetSchemas", component.getPossibleTargetSchemas());

		ImmutableList<StorageOperation<?>> operations = (ImmutableList<StorageOperation<?>>) wiz.getProperty("operation");
		// The first operation in the list is assumed to be a Security operation.
		Security operation = (Security) operations.get(0);
		// Settings are reset so that choices from an earlier pass through the wizard do not carry
		// over.
		operation.resetSettings();

		Connection srcCon = component.getSourceConnection();
		// Without a connection, the operation's source fields stay at their reset values.
		if (srcCon != null) {
			operation.setSource(srcCon.getDbUrl());
			operation.setSourceUsr(srcCon.getDbUserName());
			operation.setSourcePwd(srcCon.getDbUserPass());
		}

		// Schema ids are copied in list order into an array of the same size.
		String[] ids = new String[component.getSchemas().size()];
		int i = 0;
		for (IjsItem it : component.getSchemas()) {
			ids[i] = it.getSchemaId();
			i++;
		}
		operation.setSchemaIds(ids);

		// Same branch order as fireChangeEvent, so what is stored matches what was checked.
		if (component.getClearSecurityTemplateSelected()) {
			operation.setRemove(true);
		} else if (component.getSecurityFromSchemaSelected()) {
			operation.setSecurityConfig(securityTemplate);
			operation.setDescription(securityTemplateDescription);
		} else if (component.getExistingSecuritySelected() || (component.getNewSecuritySelected() && !component.isNewSecurityTextFieldEmpty())) {
			try {
				File file = component.getSelectedFile();
				if (file != null) {
					operation.setSecurityConfigUrl(file.toURI().toURL());
					// A path is remembered only if the last check accepted it.
					if (isValid) {
						storeFilePath(file);
					}
				}
			} catch (MalformedURLException ex) {
				LOG.log(Level.INFO, null, ex);
			}
		}

	}

	/**
	 * Sets the flag directly without notifying listeners.
	 */
	public void setIsValid(boolean isValid) {
		this.isValid = isValid;
	}

	/**
	 * Reads entries security1 up to the stored count and keeps each existing file once. It then
	 * removes all the old keys and writes the kept paths back from security1 upward.
	 */
	private List<File> loadFiles() {
		List<File> list = new ArrayList<File>();
		Preferences pref = NbPreferences.forModule(SecurityWizardPanel.class);
		String s = pref.get("securityFilesCount", "0");
		// A stored count that is not a number throws NumberFormatException here.
		int securityFilesCount = Integer.valueOf(s);
		List<String> allSecurityString = new ArrayList<String>();
		for (int i = 1; i <= securityFilesCount; i++) {
			String filePath = pref.get("security" + i, "");
			File file = new File(filePath);
			// Duplicates are found with File.equals, which compares path names; the same file
			// reached through two different path strings counts as two.
			if (file.exists() && !list.contains(file)) {
				list.add(file);
				allSecurityString.add(file.getAbsolutePath());
			}
			pref.remove("security" + i);
		}
		pref.put("securityFilesCount", "0");
		int i = 1;
		for (String securityString : allSecurityString) {
			pref.put("security" + i, securityString);
			i++;
		}
		pref.put("securityFilesCount", String.valueOf(i));
		return list;
	}

	/**
	 * Appends the path under the next number and raises the count; duplicates are not checked
	 * here, and the next loadFiles removes them.
	 */
	private void storeFilePath(File file) {
		Preferences pref = NbPreferences.forModule(SecurityWizardPanel.class);
		String s = pref.get("securityFilesCount", "0");
		int securityFilesCount = Integer.valueOf(s) + 1;
		NbPreferences.forModule(SecurityWizardPanel.class).put("security" + securityFilesCount, file
			.getAbsolutePath());
		NbPreferences.forModule(SecurityWizardPanel.class).put("securityFilesCount", String.valueOf(
			securityFilesCount));
	}

	/**
	 * Records the last reported problem. Warnings keep the document valid, while errors and fatal
	 * errors mark it invalid.
	 */
	private class XmlValidationErrorHandler implements ErrorHandler {

		private boolean isValid = true;
		private SAXParseException exception;

		public SAXParseException getMessage() {
			return exception;
		}

		public boolean isValid() {
			return isValid;
		}

		@Override
		public void warning(SAXParseException exc) {
			exception = exc;
		}

		@Override
		public void error(SAXParseException exc) {
			exception = exc;
			isValid = false;
		}

		@Override
		public void fatalError(SAXParseException exc) throws SAXParseException {
			exception = exc;
			isValid = false;
		}
	}
}

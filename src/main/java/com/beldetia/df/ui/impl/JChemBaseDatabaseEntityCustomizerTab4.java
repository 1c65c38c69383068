/*
 * Edits the standardizer configuration, stored as XML, of either an existing database entity or a
 * new-entity transfer object. setObject picks the target, works out read-only mode and loads the
 * stored XML into a config-builder panel, or shows a placeholder whose button loads the stored or
 * default configuration in the background. The panel is created lazily from a provider. Each
 * "itemsChanged" event from the panel revalidates the tab and marks it modified, and a valid
 * new-entity object gets the change applied at once. applyChanges writes the panel's items back as
 * UTF-8 XML after checking for disabled items and Clean3D steps, while the open and save buttons
 * read and write the same XML as files.
 */
package com.beldetia.df.ui.impl;

import com.beldetia.alchemist.configbuilder.Item;
import com.beldetia.alchemist.configbuilder.ui.ConfigBuilderPanel;
import com.beldetia.df.ui.cust.JPanelDFCustomizer;
import com.beldetia.df.ui.util.SlowJChemInstancesProvider;
import com.google.common.base.Charsets;
import com.google.common.io.Files;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLock;
import com.im.commons.progress.DFLockable;
import com.im.commons.progress.EnvUtils;
import com.im.commons.progress.ErrorNotifier;
import com.im.commons.progress.UIBackgroundRunnerRO;
import com.im.commons.ui.Dialogs;
import com.im.commons.ui.MacUtil;
import com.im.commons.ui.UIUtilities;
import com.im.commons.ui.beans.DFCustomizerSupport;
import com.im.df.api.capabilities.JChemEntityCapability;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.util.DIFUtilities;
import com.im.df.query.JChemSearchConstants;
import com.im.ijc.df.impl.db.entity.DBNewEntityJChemNTO;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;

public final class JChemBaseDatabaseEntityCustomizerTab4 extends JPanelDFCustomizer {
   private static final Logger LOGGER = Logger.getLogger(JChemBaseDatabaseEntityCustomizerTab4.class.getName());
   private static final Color PANEL_BG = UIManager.getDefaults().getColor("Panel.background");
   /**
    * Set to true at the start of each setObject and cleared only for an editable target; the show
    * and open buttons follow its negation.
    */
   private boolean readOnlyMode;
   /**
    * Looked up in setObject; whenever entity is non-null, reads and writes of the configuration go
    * through this capability rather than the entity itself.
    */
   private JChemEntityCapability jcEntity;
   private DFEntity entity;
   /**
    * Set only when setObject receives a new-entity object, and then edits are pushed into it
    * directly instead of waiting for an explicit apply.
    */
   private DBNewEntityJChemNTO nto;
   private DFCustomizerSupport dfcSupport;
   /**
    * Stays null until something calls getConfigBuilderPanel. Methods that only inspect it test for
    * null first so that they do not force the slow creation.
    */
   private ConfigBuilderPanel configBuilderPanel;
   /**
    * A single instance is kept so that showNoStandardizerDefined can detach it again by identity.
    */
   private PropertyChangeListener alchemistPCL = new JChemBaseDatabaseEntityCustomizerTab4.AlchemistPCL();
   private JTextField customStandardizationTF;
   private JPanel editorPanel;
   private JButton openButton;
   private JButton saveButton;
   private JButton showStandardizerButton;
   private JLabel showStandardizerMessage;
   private JPanel showStandardizerPanel;
   private JLabel statusLabel;

   public JChemBaseDatabaseEntityCustomizerTab4() {
      this.initComponents();
      Map<String, JComponent> map = this.getPropertiesMap();
      this.dfcSupport = new DFCustomizerSupport(this, map);
      // This runs before readOnlyMode is assigned, so the placeholder's buttons take the field's
      // default of false and stay enabled until setObject recomputes them.
      this.showNoStandardizerDefined();
      this.readOnlyMode = true;
      MacUtil.setTransparent(new JComponent[]{this, this.editorPanel, this.showStandardizerPanel});
   }

   @Override
   protected Map<String, JComponent> getPropertiesMap() {
      // With an empty map the support object tracks no widgets, so validity, error text and the
      // modified flag are all set by hand in this class.
      return Collections.emptyMap();
   }

   /**
    * The provider's instance is created once and reused for every later load, so items from a
    * previous object stay in it until they are cleared or replaced.
    */
   private void checkStandardizerInit() {
      if (this.configBuilderPanel == null) {
         this.configBuilderPanel = (ConfigBuilderPanel)SlowJChemInstancesProvider.getStandardizerProvider().getNew();
      }

   }

   private ConfigBuilderPanel getConfigBuilderPanel() {
      this.checkStandardizerInit();
      return this.configBuilderPanel;
   }

   /**
    * For an entity this only raises the flag and leaves the write to applyChanges. For a
    * new-entity object with valid data it applies immediately, with a null environment, which
    * clears the flag again.
    */
   private void updateModified(final boolean modified) {
      this.dfcSupport.setModified(modified);
      if (modified && this.nto != null) {
         boolean valid = this.isDataValid();
         if (valid) {
            this.applyChanges(null);
         }
      }

   }

   /**
    * An error is reported only when the panel exists, holds items and its configuration is
    * invalid. An empty or uncreated panel counts as valid, because applying then stores null.
    */
   private void updateValid() {
      String msg = null;
      if (this.configBuilderPanel != null && !this.configBuilderPanel.isValidConfiguration() && !this.configBuilderPanel.isEmpty()) {
         msg = getMsg("LBL_standardizationError");
      }

      this.dfcSupport.setErrorMessage(msg);
      this.dfcSupport.setDataValid(msg == null);
   }

   @Override
   public void setObject(final Object bean) {
      this.readOnlyMode = true;
      if (bean instanceof DFEntity) {
         this.entity = (DFEntity)bean;
         // Example: an entity that is locked forever yields read-only mode even without
         // force-read-only, and either condition alone is enough.
         this.jcEntity = (JChemEntityCapability)DIFUtilities.findCapability(this.entity, JChemEntityCapability.class);
         this.readOnlyMode = DIFUtilities.getLockable(this.entity).isLockedForever();
         this.readOnlyMode |= this.dfcSupport.isForceReadOnly();
      } else if (bean instanceof DBNewEntityJChemNTO) {
         this.nto = (DBNewEntityJChemNTO)bean;
         this.readOnlyMode = false;
      }

      // Widget-change handling is suspended while the stored XML is pushed into the panel. The
      // modified flag is then reset so that loading does not count as a user edit.
      this.dfcSupport.setIgnoreWidgetChanges(true);
      this.updateStandardizerConfigEnable();
      this.dfcSupport.setIgnoreWidgetChanges(false);
      this.dfcSupport.setModified(false);
      this.updateValid();
   }

   @Override
   public boolean isDataValid() {
      return this.dfcSupport.isDataValid();
   }

   @Override
   public boolean isModified() {
      return this.dfcSupport.isModified();
   }

   @Override
   public String getErrorMessage() {
      return this.dfcSupport.getErrorMessage();
   }

   @Override
   public DFLockable getLockable() {
      return DIFUtilities.getLockable(this.entity);
   }

   @Override
   public void cancelChanges() {
      // Re-runs setObject with the current entity, reloading the stored configuration into the
      // panel and resetting the modified flag.
      this.setObject(this.entity);
   }

   @Override
   public void applyChanges() {
      // An entity needs a lock and a read-write environment for the write. The finally block
      // finishes the feedback and releases the lock even if applying throws.
      if (this.entity != null) {
         DFLockable lockable = DIFUtilities.getLockable(this.entity);
         DFLock lock = lockable.obtainLock(getMsg("REASON_updatingJChemEntTab3"));
         DFEnvironmentRW env = EnvUtils.createDefaultEnvironmentRW(lock, getMsg("REASON_updatingJChemEntity"), false);

         try {
            this.applyChanges(env);
         } finally {
            env.getFeedback().finish();
            lock.release();
         }
      } else {
         // With no entity there is nothing to lock, and the new-entity object is updated in
         // memory.
         this.applyChanges(null);
      }

   }

   @Override
   public void applyChanges(DFEnvironmentRW env) {
      this.dfcSupport.setIgnoreWidgetChanges(true);

      try {
         // All writes are gated by checkApplyCall. The widget-change flag is raised for the whole
         // body and always restored in the finally block.
         if (this.dfcSupport.checkApplyCall()) {
            String stndzr = null;
            // A missing or empty panel leaves stndzr null, so applying then clears the stored
            // configuration rather than storing empty XML.
            if (this.configBuilderPanel != null && !this.configBuilderPanel.isEmpty()) {
               // Disabled items block the write entirely: an error is shown and the early return
               // skips setModified(false), so the tab stays modified.
               if (this.panelContainsDisabledItems()) {
                  Callable<Boolean> disabledMessage = new Callable<Boolean>() {
                     @Override
                     public Boolean call() throws Exception {
                        Dialogs.showError(JChemBaseDatabaseEntityCustomizerTab4.getMsg("Disabled_message"));
                        return false;
                     }
                  };
                  // The dialog is run through invokeAndWaitCheckAwt so that it can be raised from
                  // a background environment as well as from the UI thread.
                  UIUtilities.invokeAndWaitCheckAwt(disabledMessage);
                  return;
               }

               // Clean3D steps need explicit confirmation. Cancelling returns like the
               // disabled-item case, storing nothing and keeping the modified flag.
               if (this.panelContainsClean3d()) {
                  Callable<Boolean> clean3dMessage = new Callable<Boolean>() {
                     @Override
                     public Boolean call() throws Exception {
                        String title = JChemBaseDatabaseEntityCustomizerTab4.getMsg("Clean3D_title");
                        String message = JChemBaseDatabaseEntityCustomizerTab4.getMsg("Clean3D_message");
                        return Dialogs.displayOkCancel(message, title) == NotifyDescriptor.OK_OPTION;
                     }
                  };
                  boolean confirmedClean3d = (Boolean)UIUtilities.invokeAndWaitCheckAwt(clean3dMessage);
                  if (!confirmedClean3d) {
                     return;
                  }
               }

               stndzr = this.getXMLFromEditorAsString();
            }

            if (this.entity != null) {
               this.jcEntity.setStandardizerConfig(stndzr, env);
            } else if (this.nto != null) {
               this.nto.setStandardizerConfig(stndzr);
            }
         }
      } catch (Exception e) {
         // Any failure, including XML serialization or the capability write, is logged and the tab
         // is left marked modified.
         LOGGER.log(Level.WARNING, null, e);
         return;
      } finally {
         this.dfcSupport.setIgnoreWidgetChanges(false);
      }

      this.dfcSupport.setModified(false);
   }

   /**
    * Returns true as soon as any item reports isEnabled false, and false for an empty list.
    */
   private boolean panelContainsDisabledItems() {
      List<Item> items = this.configBuilderPanel.getItems();
      for (Item item : items) {
         if (!item.isEnabled()) {
            return true;
         }
      }

      return false;
   }

   /**
    * Matches on the item's "id" property equal to "Clean3D" and stops at the first hit.
    */
   private boolean panelContainsClean3d() {
      List<Item> items = this.configBuilderPanel.getItems();
      for (Item item : items) {
         if (item.getProperty("id").equals("Clean3D")) {
            return true;
         }
      }

      return false;
   }

   private ByteArrayOutputStream getXMLFromEditor() throws IOException {
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      // getConfigBuilderPanel creates the panel if needed. Its configuration handler serializes
      // the current item list into an in-memory buffer.
      this.getConfigBuilderPanel().getConfigurationHandler().writeConfiguration(this.getConfigBuilderPanel().getItemList(), outputStream);
      return outputStream;
   }

   private String getXMLFromEditorAsString() throws IOException {
      ByteArrayOutputStream os = this.getXMLFromEditor();
      // The bytes are decoded as UTF-8, matching the UTF-8 encoding in setXMLToEditor, so a stored
      // string survives a load-and-save round trip.
      return os.toString(Charsets.UTF_8.name());
   }

   private void setXMLToEditor(final String xml) {
      ConfigBuilderPanel cbp = this.getConfigBuilderPanel();
      if (cbp != null) {
         // The XML is parsed into items before the panel is cleared, and the parsed items replace
         // the panel's previous contents.
         InputStream input = new ByteArrayInputStream(xml.getBytes(Charsets.UTF_8));
         List<Item> items = cbp.getConfigurationHandler().readConfiguration(input);
         cbp.clear();
         cbp.addItems(items);
      }

   }

   /**
    * The entity is consulted first when both targets are set. An empty string is normalized to
    * null, so callers only need to test for null.
    */
   private String getCurrentStandardizerConfiguration() {
      String stConfig = null;
      if (this.entity != null) {
         stConfig = this.jcEntity.getStandardizerConfig();
      } else if (this.nto != null) {
         stConfig = this.nto.getStandardizerConfig();
      }

      if (stConfig != null && stConfig.length() != 0) {
         return stConfig;
      } else {
         return null;
      }
   }

   private void updateStandardizerConfigEnable() {
      ConfigBuilderPanel cbp = this.getConfigBuilderPanel();
      if (cbp == null) {
         return;
      }

      // The property-editable check is applied only to the open button at the end. It runs after
      // the show methods have set that button from readOnlyMode alone, so it can only narrow what
      // they allowed.
      boolean enable = !this.readOnlyMode;
      String stConfig = this.getCurrentStandardizerConfiguration();
      if (this.entity != null) {
         enable = enable && this.entity.isPropertyEditable("standardizerConfig");
      }

      // Example: stored XML that parses to no items falls back to the placeholder, while XML with
      // items opens the editor. The path field is cleared in both branches because a stored
      // configuration has no source file.
      if (stConfig != null && stConfig.length() != 0) {
         this.customStandardizationTF.setText("");
         this.setXMLToEditor(stConfig);
         if (cbp.isEmpty()) {
            this.showNoStandardizerDefined();
         } else {
            this.showStandardizerEditor();
         }
      } else {
         this.customStandardizationTF.setText("");
         cbp.clear();
         this.showNoStandardizerDefined();
      }

      this.openButton.setEnabled(enable);
   }

   /**
    * On a read error the user is notified and an empty string is returned, which callers pass on
    * as the XML.
    */
   private String readStandardizerConfigFromFile(final String fileName) {
      try {
         return Files.asCharSource(new File(fileName), Charsets.UTF_8).read();
      } catch (IOException exc) {
         LOGGER.log(Level.INFO, "Could not load standardizer", exc);
         ErrorNotifier.notifyUser(exc, getMsg("MSG_readStndzrError"));
         return "";
      }
   }

   private void initComponents() {
      this.customStandardizationTF = new JTextField();
      this.openButton = new JButton();
      this.saveButton = new JButton();
      this.editorPanel = new JPanel();
      this.showStandardizerPanel = new JPanel();
      this.showStandardizerMessage = new JLabel();
      this.showStandardizerButton = new JButton();
      this.statusLabel = new JLabel();
      // These sizes are the tab's minimum and preferred sizes in pixels; the layouts below stretch
      // the editor area within them.
      this.setMinimumSize(new Dimension(250, 180));
      this.setPreferredSize(new Dimension(400, 200));
      this.customStandardizationTF.setEditable(false);
      this.openButton.setIcon(new ImageIcon(this.getClass().getResource("/com/im/df/resources/icons/openFile.png")));
      this.openButton.setToolTipText(NbBundle.getMessage(JChemBaseDatabaseEntityCustomizerTab4.class, "TLTIP_openFile"));
      this.openButton.setPreferredSize(new Dimension(24, 24));
      this.openButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(final ActionEvent evt) {
            JChemBaseDatabaseEntityCustomizerTab4.this.openButtonActionPerformed(evt);
         }
      });
      this.saveButton.setIcon(new ImageIcon(this.getClass().getResource("/com/im/df/resources/icons/save.png")));
      ResourceBundle bundle = ResourceBundle.getBundle("com/beldetia/df/ui/impl/Bundle");
      this.saveButton.setToolTipText(bundle.getString("DESC_save"));
      // Saving stays off until showStandardizerEditor puts a real editor in place.
      this.saveButton.setEnabled(false);
      this.saveButton.setPreferredSize(new Dimension(24, 24));
      this.saveButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(final ActionEvent evt) {
            JChemBaseDatabaseEntityCustomizerTab4.this.saveButtonActionPerformed(evt);
         }
      });
      // Bevel type 1 is a lowered border, and BoxLayout axis 2 lays children along the line
      // direction. The editor area only ever holds one child at a time, either the placeholder or
      // the config panel.
      this.editorPanel.setBorder(BorderFactory.createBevelBorder(1));
      this.editorPanel.setLayout(new BoxLayout(this.editorPanel, 2));
      this.showStandardizerPanel.setMinimumSize(new Dimension(200, 50));
      this.showStandardizerPanel.setPreferredSize(new Dimension(300, 200));
      // Alignment value 2 is left alignment.
      this.showStandardizerMessage.setHorizontalAlignment(2);
      this.showStandardizerMessage.setText(NbBundle.getMessage(JChemBaseDatabaseEntityCustomizerTab4.class, "MSG_noStandardizer"));
      this.showStandardizerMessage.setEnabled(false);
      this.showStandardizerButton.setAction(new JChemBaseDatabaseEntityCustomizerTab4.ShowStandardizerAction());
      this.showStandardizerButton.setText(NbBundle.getMessage(JChemBaseDatabaseEntityCustomizerTab4.class, "LBL_showStandardizer"));
      // A single space keeps the label's height reserved before any loading message is shown.
      this.statusLabel.setText(" ");
      this.statusLabel.setEnabled(false);
      GroupLayout showStandardizerPanelLayout = new GroupLayout(this.showStandardizerPanel);
      this.showStandardizerPanel.setLayout(showStandardizerPanelLayout);
      // In these GroupLayout calls -1 means default size, -2 preferred size and 32767 unbounded
      // growth.
      showStandardizerPanelLayout.setHorizontalGroup(showStandardizerPanelLayout.createParallelGroup(Alignment.LEADING).addGroup(Alignment.TRAILING, showStandardizerPanelLayout.createSequentialGroup().addGroup(showStandardizerPanelLayout.createParallelGroup(Alignment.TRAILING).addGroup(Alignment.LEADING, showStandardizerPanelLayout.createSequentialGroup().addGap(22, 22, 22).addComponent(this.showStandardizerButton)).addGroup(Alignment.LEADING, showStandardizerPanelLayout.createSequentialGroup().addGap(24, 24, 24).addComponent(this.statusLabel, -1, 354, 32767)).addGroup(Alignment.LEADING, showStandardizerPanelLayout.createSequentialGroup().addContainerGap().addComponent(this.showStandardizerMessage, -2, 340, -2))).addContainerGap()));
      showStandardizerPanelLayout.setVerticalGroup(showStandardizerPanelLayout.createParallelGroup(Alignment.LEADING).addGroup(showStandardizerPanelLayout.createSequentialGroup().addContainerGap().addComponent(this.showStandardizerMessage, -2, 97, -2).addPreferredGap(ComponentPlacement.RELATED).addComponent(this.showStandardizerButton).addPreferredGap(ComponentPlacement.RELATED).addComponent(this.statusLabel).addContainerGap(-1, 32767)));
      this.editorPanel.add(this.showStandardizerPanel);
      GroupLayout layout = new GroupLayout(this);
      this.setLayout(layout);
      layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(this.editorPanel, -1, 388, 32767).addGroup(layout.createSequentialGroup().addComponent(this.saveButton, -2, -1, -2).addPreferredGap(ComponentPlacement.RELATED).addComponent(this.openButton, -2, -1, -2).addPreferredGap(ComponentPlacement.RELATED).addComponent(this.customStandardizationTF, -1, 306, 32767))).addContainerGap()));
      layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(this.saveButton, -2, -1, -2).addComponent(this.openButton, -2, -1, -2).addComponent(this.customStandardizationTF, -2, -1, -2)).addPreferredGap(ComponentPlacement.RELATED).addComponent(this.editorPanel, -1, 154, 32767).addContainerGap()));
   }

   private void saveButtonActionPerformed(final ActionEvent evt) {
      JFileChooser fc = new JFileChooser();
      fc.setDialogTitle(getMsg("TIT_saveCustomStandardization"));
      fc.setFileFilter(new JChemBaseDatabaseEntityCustomizerTab4.StdFileFilter());
      int ret = fc.showSaveDialog(this);
      // 0 is the chooser's approve result; cancelling or closing writes nothing.
      if (ret == 0) {
         File file = fc.getSelectedFile();

         try {
            String fileName = file.getPath();
            // Example: "conf" becomes "conf.szr" and "conf." becomes "conf.szr", while "conf.XML"
            // stays unchanged because the extension test ignores case.
            String fixedName = addFileExtensionIfNeeded(fileName, "szr", new String[]{"szr", "stndzr", "xml"});
            if (!fixedName.equals(fileName)) {
               file = new File(fixedName);
            }

            // The bytes written are serialized fresh from the panel, not taken from the stored
            // configuration, so unapplied edits are saved too.
            Files.write(this.getXMLFromEditor().toByteArray(), file);
         } catch (IOException exc) {
            LOGGER.log(Level.INFO, "Could not save standardizer", exc);
            String msg = NbBundle.getMessage(JChemBaseDatabaseEntityCustomizerTab4.class, "MSG_writeStndzrError");
            ErrorNotifier.notifyUser(exc, msg);
         }
      }

   }

   private void openButtonActionPerformed(final ActionEvent evt) {
      JFileChooser fc = new JFileChooser();
      fc.setDialogTitle(getMsg("TIT_openCustomStandardization"));
      fc.setFileFilter(new JChemBaseDatabaseEntityCustomizerTab4.StdFileFilter());
      String txt = this.customStandardizationTF.getText();
      // The chooser is preselected with the field's text only when it looks like a path, not when
      // it is empty or shows the default-standardization message.
      if (txt.length() > 0 && !txt.equals(getMsg("MSG_defaultStandardization"))) {
         fc.setSelectedFile(new File(txt));
      }

      int ret = fc.showOpenDialog(this);
      if (ret == 0) {
         // A typed name that does not exist on disk only produces an info message and leaves the
         // panel unchanged.
         if (fc.getSelectedFile() != null && fc.getSelectedFile().exists()) {
            String path = fc.getSelectedFile().getAbsolutePath();
            this.customStandardizationTF.setText(path);
            String xml = this.readStandardizerConfigFromFile(path);
            this.setXMLToEditor(xml);
            this.showStandardizerEditor();
            // A new-entity object receives the file contents directly. An entity gets them only
            // when applyChanges serializes the panel.
            if (this.nto != null) {
               this.nto.setStandardizerConfig(xml);
            }

            // Raising the flag here, rather than through updateModified, does not trigger an
            // automatic apply.
            this.dfcSupport.setModified(true);
            this.updateValid();
         } else {
            Dialogs.showInfo(getMsg("MSG_noFileSelected"));
         }
      }

   }

   /**
    * Swaps the config panel into the editor area and listens for item changes. The open button
    * again follows readOnlyMode, and callers may narrow it afterwards.
    */
   private void showStandardizerEditor() {
      if (this.configBuilderPanel != null) {
         this.configBuilderPanel.addPropertyChangeListener("itemsChanged", this.alchemistPCL);
      }

      // When this is the first use, the panel is created here, which is slow.
      ConfigBuilderPanel cb = this.getConfigBuilderPanel();
      if (cb == null) {
         return;
      }

      this.editorPanel.removeAll();
      this.editorPanel.add(cb);
      this.editorPanel.validate();
      this.editorPanel.repaint();
      cb.addPropertyChangeListener("itemsChanged", this.alchemistPCL);
      this.saveButton.setEnabled(true);
      this.openButton.setEnabled(!this.readOnlyMode);
   }

   /**
    * Shows the placeholder and detaches the listener, so the hidden panel no longer marks the tab
    * modified. The show button is offered only when editing is allowed.
    */
   private void showNoStandardizerDefined() {
      this.saveButton.setEnabled(false);
      if (this.configBuilderPanel != null) {
         this.configBuilderPanel.removePropertyChangeListener(this.alchemistPCL);
      }

      this.showStandardizerButton.setEnabled(!this.readOnlyMode);
      this.openButton.setEnabled(!this.readOnlyMode);
      this.editorPanel.removeAll();
      this.editorPanel.add(this.showStandardizerPanel);
      this.editorPanel.validate();
      this.editorPanel.repaint();
   }

   /**
    * Leaves the name as it is when it already ends in any accepted extension, compared without
    * case. Otherwise it appends ext, adding a dot only when the name does not already end with
    * one.
    */
   private static String addFileExtensionIfNeeded(final String fileName, final String ext, final String[] okExtensions) {
      String s = fileName.toUpperCase();

      for(int i = 0; i < okExtensions.length; ++i) {
         if (s.endsWith("." + okExtensions[i].toUpperCase())) {
            return fileName;
         }
      }

      if (s.endsWith(".")) {
         return fileName + ext;
      } else {
         return fileName + "." + ext;
      }
   }

   /**
    * All messages come from the bundle beside this class, looked up by key.
    */
   private static String getMsg(final String bundle) {
      return NbBundle.getMessage(JChemBaseDatabaseEntityCustomizerTab4.class, bundle);
   }

   /**
    * The buttons are disabled and a loading message is shown before the background run starts.
    * Because creating the panel is slow, phase 1 runs off the UI thread and phase 2 runs on it.
    */
   private class ShowStandardizerAction extends AbstractAction {
      ShowStandardizerAction() {
         super(JChemBaseDatabaseEntityCustomizerTab4.getMsg("LBL_showStandardizer"));
      }

      @Override
      public void actionPerformed(final ActionEvent e) {
         JChemBaseDatabaseEntityCustomizerTab4.this.showStandardizerButton.setEnabled(false);
         JChemBaseDatabaseEntityCustomizerTab4.this.openButton.setEnabled(false);
         JChemBaseDatabaseEntityCustomizerTab4.this.statusLabel.setText(JChemBaseDatabaseEntityCustomizerTab4.getMsg("MSG_loadingStandardizer"));
         JChemBaseDatabaseEntityCustomizerTab4.this.statusLabel.repaint();
         UIBackgroundRunnerRO runner = new UIBackgroundRunnerRO(JChemBaseDatabaseEntityCustomizerTab4.getMsg("LBL_creatingStandardizer"), false) {
            @Override
            public void phase1InRequestProcessor() {
               // Falls back to the default standardizer XML when nothing is stored, so the editor
               // always opens with content.
               String stConfig = JChemBaseDatabaseEntityCustomizerTab4.this.getCurrentStandardizerConfiguration();
               if (stConfig == null) {
                  stConfig = JChemSearchConstants.DEFAULT_STANDARDIZER_CONFIG_XML;
               }

               JChemBaseDatabaseEntityCustomizerTab4.this.setXMLToEditor(stConfig);
            }

            @Override
            public void phase2InAWT() {
               JChemBaseDatabaseEntityCustomizerTab4.this.showStandardizerEditor();
               // Showing the editor counts as an edit. For a valid new-entity object, that applies
               // the loaded or default configuration at once.
               JChemBaseDatabaseEntityCustomizerTab4.this.updateModified(true);
            }
         };
         runner.start();
      }
   }

   /**
    * Validity is refreshed before the modified flag, so the isDataValid check inside
    * updateModified sees the state after the edit.
    */
   private class AlchemistPCL implements PropertyChangeListener {
      @Override
      public void propertyChange(final PropertyChangeEvent evt) {
         JChemBaseDatabaseEntityCustomizerTab4.this.updateValid();
         JChemBaseDatabaseEntityCustomizerTab4.this.updateModified(true);
      }
   }

   private static final class StdFileFilter extends FileFilter {
      @Override
      public boolean accept(final File f) {
         // Directories are accepted so the user can navigate. The extension test here is
         // case-sensitive, unlike addFileExtensionIfNeeded.
         return f.isDirectory() || f.getName().endsWith(".xml") || f.getName().endsWith(".szr") || f.getName().endsWith(".stndzr");
      }

      @Override
      public String getDescription() {
         return JChemBaseDatabaseEntityCustomizerTab4.getMsg("DESCR_customStandardizationFiles") + " (*.xml, *.szr)";
      }
   }
}

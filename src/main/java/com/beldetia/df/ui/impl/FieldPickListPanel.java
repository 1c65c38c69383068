/*
 * Edits the pick-list settings of one field through the field's DFFieldPickListCapability, in a
 * Swing panel with four type radio buttons, a card area for each type, a test area and a tab for
 * extra parameters. setField finds the capability and calls loadFromField, which copies the stored
 * type, constant list, add-new-values flag, cache timeout and loader script into the controls.
 * User edits go through document, key and action listeners that refresh the test combo, validate
 * the script, switch cards and set the shared modified flag. storeToField writes every control
 * back through the given DFEnvironmentRW, and isModified reports whether anything was touched
 * since the last load.
 */
package com.beldetia.df.ui.impl;

import com.google.common.base.Charsets;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.io.Resources;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.ui.beans.DocumentAdapter;
import com.im.df.api.capabilities.DFFieldPickListCapability;
import com.im.df.api.ddl.DFField;
import com.im.df.api.util.DIFUtilities;
import com.im.ijc.scripting.api.Script;
import com.im.ijc.scripting.api.ScriptContext;

import groovy.console.ui.ConsoleTextEditor;
import groovy.console.ui.text.TextEditor;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Editor for field pick lists.
 */
public class FieldPickListPanel extends JPanel {
    
    /**
     * Used only when the default script resource cannot be read.
     */
    private static final Logger LOG = Logger.getLogger(FieldPickListPanel.class.getName());
    
    /**
     * Text put in the timeout field when the stored timeout is 0 (never expires), so picking the
     * expires button offers 600 seconds instead of an empty field.
     */
    private static final String DEFAULT_CACHE_TIMEOUT   = "600";
    /**
     * Classpath resource holding the Groovy text shown for fields that have no loader script of
     * their own.
     */
    private static final String SCRIPT_RES = "/com/im/df/resources/defaultPickListScript.groovy";
    /**
     * Lazily filled cache of the resource text, shared by every instance of the panel; it holds ""
     * after a failed read, which is not null, so the read is not retried.
     */
    private static String scriptTemplate;
    
    /**
     * Card names for each pick-list type; they must match the names used in valuesParamsPanel.add
     * in initComponents, where the not-used, field-values, constant-list and script panels are
     * added as "1" to "4".
     */
    private static final ImmutableMap<DFFieldPickListCapability.PickListType, String> 
        PANEL_NAMES = ImmutableMap.of(
            DFFieldPickListCapability.PickListType.NOT_USED,        "1",
            DFFieldPickListCapability.PickListType.FIELD_VALUES,    "2",
            DFFieldPickListCapability.PickListType.CONSTANT_LIST,   "3",
            DFFieldPickListCapability.PickListType.LOADER_SCRIPT,   "4"
        );
    
    
    /**
     * Set by setField and dereferenced by the listeners, loadFromField, storeToField and
     * validateScript, so setField must run before any of them.
     */
    private DFFieldPickListCapability pickListCap;
    /**
     * Set to true by every edit listener and by switchPanel, cleared only at the end of
     * loadFromField; storeToField leaves it as it is.
     */
    private boolean modified;
    /**
     * Inner text editor of the Groovy console component; its document drives script validation.
     */
    private final TextEditor scriptTA;
    /**
     * Maps a stored type to the radio button that loadFromField selects.
     */
    private final ImmutableMap<DFFieldPickListCapability.PickListType, JRadioButton> types2rb;
    /**
     * Reverse of types2rb, scanned by getSelectedType to turn the selected button back into a
     * type.
     */
    private final ImmutableMap<JRadioButton, DFFieldPickListCapability.PickListType> rb2types;
    
    /**
     * Creates new form FieldPickListPanel
     */
    public FieldPickListPanel() {
        // Must run first: it creates the radio buttons and text fields, and Guava's
        // ImmutableMap.of rejects null values, so building the maps before this call would throw.
        initComponents();
        
        types2rb = ImmutableMap.of(
            DFFieldPickListCapability.PickListType.NOT_USED,        notUsertRB,
            DFFieldPickListCapability.PickListType.FIELD_VALUES,    fieldValuesRB,
            DFFieldPickListCapability.PickListType.CONSTANT_LIST,   constantValuesRB,
            DFFieldPickListCapability.PickListType.LOADER_SCRIPT,   loaderScriptRB);
        rb2types = ImmutableMap.of(
            notUsertRB,     DFFieldPickListCapability.PickListType.NOT_USED, 
            fieldValuesRB,  DFFieldPickListCapability.PickListType.FIELD_VALUES, 
            constantValuesRB, DFFieldPickListCapability.PickListType.CONSTANT_LIST, 
            loaderScriptRB,  DFFieldPickListCapability.PickListType.LOADER_SCRIPT);
        
        // Every edit of the constant text is reparsed and pushed into the test combo, so the test
        // area always reflects the current text; this dereferences pickListCap, so text must not
        // change before setField.
        constantValuesTA.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            public void change(DocumentEvent e) {
                // Example: typing a new line in the list reparses the whole text, replaces the
                // combo model and shows the first item's value in the result field.
                setTestDictToCombo(pickListCap.parseValuesFromText(constantValuesTA.getText()));
                modified = true;
            }
        });
        // Only marks the panel modified; the timeout text is parsed later, in storeToField.
        cacheTimeoutTF.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            public void change(DocumentEvent e) {  modified = true; }
        });
        // accept only digits, backspace and delete
        cacheTimeoutTF.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(final java.awt.event.KeyEvent e) {
                // keyTyped delivers the typed character, so comparing against the backspace and
                // delete key codes works because those codes equal the characters those keys
                // produce.
                char c = e.getKeyChar();
                if ((c < '0' || c > '9') && c != KeyEvent.VK_BACK_SPACE && c != KeyEvent.VK_DELETE) {
                    // Consuming the event stops the text field from inserting the character, e.g.
                    // typing 'a' or '-' leaves the text unchanged.
                    e.consume();
                }
            }
        });
        // The combo holds Item objects; this renderer shows each item's label, while
        // refreshTestDictResult shows its value, so the test area displays a label-to-value pair.
        // Other values are rendered unchanged.
        testCombo.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                if (value instanceof DFFieldPickListCapability.Item) {
                    value = ((DFFieldPickListCapability.Item) value).getLabel();
                }
                return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
        });
        
        // The console component is what gets added to the panel, but the listener must sit on the
        // document of its inner TextEditor, which is where the text lives.
        ConsoleTextEditor consoleTextEditor = new ConsoleTextEditor();
        scriptTA = consoleTextEditor.getTextEditor();
        scriptTA.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            public void change(DocumentEvent e) {
                // Validation runs on every change of the script text, including the setText in
                // loadFromField, so pickListCap must already be set when the script is loaded.
                validateScript();
                modified = true;
            }
        });
        // groovyEditorInnerPanel uses a BorderLayout set in initComponents, so the editor fills
        // the whole inner panel.
        groovyEditorInnerPanel.add(consoleTextEditor, BorderLayout.CENTER);
        // Preferred size 650 by 250 pixels; the GroupLayout of groovyEditorPanel then lets it
        // grow.
        groovyEditorInnerPanel.setPreferredSize(new Dimension(650, 250));
    }
    
    
    /**
     * Binds the panel to a field and fills the controls from it; this is the entry point that must
     * precede loading, storing and script validation.
     */
    public void setField(DFField field) {
        // The capability is looked up on the field; when the field has none, the method fails
        // before any panel state changes.
        DFFieldPickListCapability plc = (DFFieldPickListCapability) DIFUtilities.findCapability(field, DFFieldPickListCapability.class);
        if (plc == null) {
            throw new IllegalArgumentException("Field " + field.getName() + " doesn't support pick list");
        }
        this.pickListCap = plc;
        loadFromField();
    }
    
    
    /**
     * Loads the values of the field into the panel.
     */
    void loadFromField() {
        ((JRadioButton) types2rb.get(pickListCap.getSelectedType())).setSelected(true);
        // setSelected on a radio button does not fire its ActionListener, so the card, tabs and
        // test area have to be switched here explicitly for the stored type.
        switchPanel(pickListCap.getSelectedType());
        // The constant text is loaded even when another type is selected, so switching to the
        // constant-list type later shows the stored list; setting the text also fires the document
        // listener and fills the test combo.
        ImmutableList<DFFieldPickListCapability.Item> constantList =  pickListCap.getConstantList();
        constantValuesTA.setText(pickListCap.getListAsText(constantList));
        addNewValuesCB.setSelected(pickListCap.isAddingNewValuesAllowed());
        int cacheTimeoutInSec = pickListCap.getCacheTimeoutInSec();
        // A stored 0 means the cache never expires; any other number, e.g. 300, is shown as "300"
        // with the expires button selected.
        boolean neverExpires = (cacheTimeoutInSec == 0);
        cacheTimeoutTF.setText(neverExpires ? 
            DEFAULT_CACHE_TIMEOUT : Integer.toString(cacheTimeoutInSec));
        JRadioButton rbToSelect = (neverExpires ? cacheTimeoutNeverExpiresRB : cacheTimeoutExpiresRB);
        rbToSelect.setSelected(true);
        // Runs after switchPanel, whose setCacheTimeoutGroup enables the text field by type; this
        // call then disables the field again when never-expires is selected.
        updateCacheTimeoutTFEnabled();
        String loaderScript = pickListCap.getLoaderScript();
        // A blank stored script is replaced by the template text; storeToField undoes this by
        // writing "" when the text still equals the template.
        if (loaderScript.trim().isEmpty()) {
            loaderScript = getScriptTemplate();
        }
        scriptTA.setText(loaderScript);
        // Puts the caret at the top so the start of the script is visible after loading.
        scriptTA.setCaretPosition(0);
        // Must be last: switchPanel and the setText calls above fire listeners that set the flag,
        // and without this reset a freshly loaded panel would always report changes.
        modified = false;
    }
    
    
    /**
     * Writes all controls into the capability in one pass, each setter receiving the same
     * environment; it reads pickListCap, so setField must have run.
     */
    public void storeToField(DFEnvironmentRW env) {
        pickListCap.setSelectedType(getSelectedType(), env);
        // The constant list is stored whatever type is selected, parsed from the text the same way
        // the test combo is filled.
        List<DFFieldPickListCapability.Item> values = pickListCap.parseValuesFromText(constantValuesTA.getText());
        pickListCap.setConstantList(values, env);

        String newScript = scriptTA.getText();
        // Keeps the template out of storage: an unchanged template or a blank editor both store
        // "", and loadFromField shows the template again on the next load.
        if (newScript.trim().isEmpty() || newScript.equals(getScriptTemplate())) {
            newScript = "";
        }
        pickListCap.setLoaderScript(newScript, env);
        pickListCap.setAddingNewValuesAllowed(addNewValuesCB.isSelected(), env);
        // The inverse of the load rule. Never-expires is written as 0, otherwise the typed number
        // of seconds is parsed. The text is only read when the expires button is selected. Text
        // that is not a valid number keeps the stored timeout.
        int cacheTimeoutInSec = 0;
        if (!cacheTimeoutNeverExpiresRB.isSelected()) {
            try {
                // Example: "120" stores 120; an empty field or "3000000000", which is beyond the
                // int range, throws and falls back to the stored value.
                cacheTimeoutInSec = Integer.parseInt(cacheTimeoutTF.getText());
            } catch (NumberFormatException exc) {
                cacheTimeoutInSec = pickListCap.getCacheTimeoutInSec();
            }
        }
        pickListCap.setCacheTimeoutInSec(cacheTimeoutInSec, env);
    }
    
    
    /**
     * Returns the type of the first selected button found in rb2types; the button group allows at
     * most one selection, and notUsertRB starts selected, so the exception is reached only if no
     * button in the group is selected.
     */
    public DFFieldPickListCapability.PickListType getSelectedType() {
        for (Map.Entry<JRadioButton, DFFieldPickListCapability.PickListType> entry: rb2types.entrySet()) {
            if (entry.getKey().isSelected()) {
                return entry.getValue();
            }
        }
        throw new IllegalStateException();
    }
        
        
    /**
     * Replaces the whole combo model; DefaultComboBoxModel built from a non-empty array selects
     * its first element, so the result field then shows that element's value, and an empty list
     * leaves nothing selected.
     */
    private void setTestDictToCombo(List<DFFieldPickListCapability.Item> values) {
        testCombo.setModel(new DefaultComboBoxModel(values.toArray()));
        refreshTestDictResult();
    }

    
    private void refreshTestDictResult() {
        // The cast relies on the combo holding only Item objects, which holds because every model
        // comes from setTestDictToCombo.
        DFFieldPickListCapability.Item selectedItem = (DFFieldPickListCapability.Item) testCombo.getSelectedItem();
        // Shows "-" when the combo is empty, otherwise the string form of the selected item's
        // value.
        testResultTF.setText(selectedItem == null ? "-" : selectedItem.getValue().toString());
    }
            

    /**
     * True after any edit or type switch since the last loadFromField.
     */
    public boolean isModified() {
        return modified;
    }
    
    
    /**
     * Ties the timeout text field to the never-expires button: disabled when it is selected,
     * enabled otherwise.
     */
    private void updateCacheTimeoutTFEnabled() {
        cacheTimeoutTF.setEnabled(!cacheTimeoutNeverExpiresRB.isSelected());
    }
    
    
    /**
     * Loads the default loader script from the classpath through this class. On
     * IOException the failure is logged and an empty template is used, so the editor then starts
     * blank for fields without a script.
     */
    private static String getScriptTemplate() {
        // The null check makes the resource read happen once per class load; later calls return
        // the cached text.
        if (scriptTemplate == null) {
            try {
                URL res = FieldPickListPanel.class.getResource(SCRIPT_RES);
                // Read as UTF-8 through Guava's Resources.
                scriptTemplate = Resources.toString(res, Charsets.UTF_8);
            } catch (IOException exc) {
                LOG.log(Level.INFO, "Error when loading " + SCRIPT_RES, exc);
                scriptTemplate = "";
            }
        }
        return scriptTemplate;
    }
    
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Generated form code: every component is created before any is configured, so layouts and
        // listeners below can refer to all of them.
        typeButtonGroup = new ButtonGroup();
        cacheTimeoutButtonGroup = new ButtonGroup();
        selectTypeLabel = new JLabel();
        notUsertRB = new JRadioButton();
        fieldValuesRB = new JRadioButton();
        constantValuesRB = new JRadioButton();
        loaderScriptRB = new JRadioButton();
        mainTabbedPane = new JTabbedPane();
        valuesPanel = new JPanel();
        valuesParamsPanel = new JPanel();
        notUsedPanel = new JPanel();
        notIUserLabel = new JLabel();
        fieldValuesPanel = new JPanel();
        fieldValuesTestLoadFromDBButton = new JButton();
        fieldValuesHintSP = new JScrollPane();
        fieldValuesHintTA = new JTextArea();
        fieldValuesSP = new JScrollPane();
        fieldValuesTA = new JTextArea();
        fieldValuesLabel = new JLabel();
        constantValuesEditorPanel = new JPanel();
        constantValuesSP = new JScrollPane();
        constantValuesTA = new JTextArea();
        loadFromDBButton = new JButton();
        constantValuesHintSP = new JScrollPane();
        constantValuesHintTA = new JTextArea();
        groovyEditorPanel = new JPanel();
        groovyEditorInnerPanel = new JPanel();
        testScriptButton = new JButton();
        scriptStatusLabel = new JLabel();
        testingAreaPanel = new JPanel();
        testLabel = new JLabel();
        testResultLabel = new JLabel();
        testCombo = new JComboBox<>();
        testResultTF = new JTextField();
        additionalParamsPanel = new JPanel();
        addNewValuesCB = new JCheckBox();
        cacheTimeoutLabel = new JLabel();
        cacheTimeoutNeverExpiresRB = new JRadioButton();
        cacheTimeoutExpiresRB = new JRadioButton();
        cacheTimeoutTF = new JTextField();
        cacheTimeoutUnitLabel = new JLabel();

        Mnemonics.setLocalizedText(selectTypeLabel, NbBundle.getMessage(FieldPickListPanel.class, "FieldPickListPanel.selectTypeLabel.text")); // NOI18N

        typeButtonGroup.add(notUsertRB);
        // The not-used button starts selected, so getSelectedType has a selection even before a
        // field is loaded.
        notUsertRB.setSelected(true);
        Mnemonics.setLocalizedText(notUsertRB, NbBundle.getMessage(FieldPickListPanel.class, "FieldPickListPanel.notUsertRB.text")); // NOI18N
        notUsertRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                notUsertRBActionPerformed(evt);
            }
        });

        typeButtonGroup.add(fieldValuesRB);
        Mnemonics.setLocalizedText(fieldValuesRB, NbBundle.getMessage(FieldPickListPanel.class, "FieldPickListPanel.fieldValuesRB.text")); // NOI18N
        fieldValuesRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fieldValuesRBActionPerformed(evt);
            }
        });

        typeButtonGroup.add(constantValuesRB);
        Mnemonics.setLocalizedText(constantValuesRB, NbBundle.getMessage(FieldPickListPanel.class, "FieldPickListPanel.constantValuesRB.text")); // NOI18N
        constantValuesRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                constantValuesRBActionPerformed(evt);
            }
        });

        typeButtonGroup.add(loaderScriptRB);
        Mnemonics.setLocalizedText(loaderScriptRB, NbBundle.getMessage(FieldPickListPanel.class, "FieldPickListPanel.loaderScriptRB.text")); // NOI18N
        loaderScriptRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                loaderScriptRBActionPerformed(evt);
            }
        });

        valuesPanel.setLayout(new BorderLayout());

        // CardLayout lets switchPanel show exactly one type panel at a time by card name.
        valuesParamsPanel.setLayout(new CardLayout());

        notUsedPanel.setLayout(new BorderLayout());

        notIUserLabel.setHorizontalAlignment(SwingConstants.CENTER);
        Mnemonics.setLocalizedText(notIUserLabel, NbBundle.getMessage(FieldPickListPanel.class, "FieldPickListPanel.notIUserLabel.text")); // NOI18N
        notIUserLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        notUsedPanel.add(notIUserLabel, BorderLayout.CENTER);

        // Card "1" is the not-used panel, matching PANEL_NAMES for NOT_USED.
        valuesParamsPanel.add(notUsedPanel, "1");

        Mnemonics.setLocalizedText(fieldValuesTestLoadFromDBButton, NbBundle.getMessage(FieldPickListPanel.class, "FieldPickListPanel.fieldValuesTestLoadFromDBButton.text")); // NOI18N
        fieldValuesTestLoadFromDBButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fieldValuesTestLoadFromDBButtonActionPerformed(evt);
            }
        });

        // Read-only hint text; disabling it as well gives it the disabled look of a label.
        fieldValuesHintTA.setEditable(false);
        fieldValuesHintTA.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        fieldValuesHintTA.setLineWrap(true);
        fieldValuesHintTA.setRows(4);
        fieldValuesHintTA.setText(NbBundle.getMessage(FieldPickListPanel.class, "LBL_DatabaseValuesHint")); // NOI18N
        fieldValuesHintTA.setEnabled(false);
        fieldValuesHintSP.setViewportView(fieldValuesHintTA);

        // Read-only display of values loaded by the field-values test button; it has no document
        // listener, so that handler fills the test combo itself.
        fieldValuesTA.setEditable(false);
        fieldValuesTA.setColumns(20);
        fieldValuesTA.setFont(new Font("Tahoma", Font.PLAIN, 11)); // NOI18N
        fieldValuesTA.setRows(5);
        fieldValuesTA.setEnabled(false);
        fieldValuesSP.setViewportView(fieldValuesTA);

        Mnemonics.setLocalizedText(fieldValuesLabel, NbBundle.getMessage(FieldPickListPanel.class, "FieldPickListPanel.fieldValuesLabel.text")); // NOI18N

        GroupLayout fieldValuesPanelLayout = new GroupLayout(fieldValuesPanel);
        fieldValuesPanel.setLayout(fieldValuesPanelLayout);
        fieldValuesPanelLayout.setHorizontalGroup(
            fieldValuesPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, fieldValuesPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(fieldValuesPanelLayout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(fieldValuesSP)
                    .addComponent(fieldValuesHintSP, Alignment.LEADING)
                    .addGroup(Alignment.LEADING, fieldValuesPanelLayout.createSequentialGroup()
                        .addComponent(fieldValuesLabel)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(fieldValuesTestLoadFromDBButton)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        fieldValuesPanelLayout.setVerticalGroup(
            fieldValuesPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(fieldValuesPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(fieldValuesHintSP, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(fieldValuesPanelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(fieldValuesTestLoadFromDBButton)
                    .addComponent(fieldValuesLabel))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(fieldValuesSP, GroupLayout.DEFAULT_SIZE, 99, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Card "2" is the field-values panel, matching PANEL_NAMES for FIELD_VALUES.
        valuesParamsPanel.add(fieldValuesPanel, "2");

        // Editable constant-value text; its document listener in the constructor keeps the test
        // combo in step.
        constantValuesTA.setColumns(20);
        constantValuesTA.setRows(5);
        constantValuesSP.setViewportView(constantValuesTA);

        Mnemonics.setLocalizedText(loadFromDBButton, NbBundle.getMessage(FieldPickListPanel.class, "FieldPickListPanel.loadFromDBButton.text")); // NOI18N
        loadFromDBButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                loadFromDBButtonActionPerformed(evt);
            }
        });

        constantValuesHintTA.setEditable(false);
        constantValuesHintTA.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        constantValuesHintTA.setLineWrap(true);
        constantValuesHintTA.setRows(7);
        constantValuesHintTA.setText(NbBundle.getMessage(FieldPickListPanel.class, "FieldPickListPanel.constantValuesHintTA.text")); // NOI18N
        constantValuesHintTA.setWrapStyleWord(true);
        constantValuesHintTA.setEnabled(false);
        constantValuesHintSP.setViewportView(constantValuesHintTA);

        GroupLayout constantValuesEditorPanelLayout = new GroupLayout(constantValuesEditorPanel);
        constantValuesEditorPanel.setLayout(constantValuesEditorPanelLayout);
        constantValuesEditorPanelLayout.setHorizontalGroup(
            constantValuesEditorPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, constantValuesEditorPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(constantValuesSP, GroupLayout.DEFAULT_SIZE, 464, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(constantValuesEditorPanelLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(constantValuesHintSP)
                    .addComponent(loadFromDBButton))
                .addContainerGap())
        );
        constantValuesEditorPanelLayout.setVerticalGroup(
            constantValuesEditorPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(constantValuesEditorPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(constantValuesEditorPanelLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(constantValuesSP)
                    .addGroup(constantValuesEditorPanelLayout.createSequentialGroup()
                        .addComponent(loadFromDBButton)
                        .addPreferredGap(ComponentPlacement.RELATED, 66, Short.MAX_VALUE)
                        .addComponent(constantValuesHintSP, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        // Card "3" is the constant-list editor, matching PANEL_NAMES for CONSTANT_LIST.
        valuesParamsPanel.add(constantValuesEditorPanel, "3");

        // BorderLayout so the console editor added in the constructor fills this panel.
        groovyEditorInnerPanel.setLayout(new BorderLayout());

        Mnemonics.setLocalizedText(testScriptButton, NbBundle.getMessage(FieldPickListPanel.class, "FieldPickListPanel.testScriptButton.text")); // NOI18N
        testScriptButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                testScriptButtonActionPerformed(evt);
            }
        });

        // Red text for validation and execution errors of the loader script.
        scriptStatusLabel.setForeground(Color.red);
        Mnemonics.setLocalizedText(scriptStatusLabel, NbBundle.getMessage(FieldPickListPanel.class, "FieldPickListPanel.scriptStatusLabel.text")); // NOI18N

        GroupLayout groovyEditorPanelLayout = new GroupLayout(groovyEditorPanel);
        groovyEditorPanel.setLayout(groovyEditorPanelLayout);
        groovyEditorPanelLayout.setHorizontalGroup(
            groovyEditorPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(groovyEditorPanelLayout.createSequentialGroup()
                .addGroup(groovyEditorPanelLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(groovyEditorPanelLayout.createSequentialGroup()
                        .addComponent(groovyEditorInnerPanel, GroupLayout.DEFAULT_SIZE, 640, Short.MAX_VALUE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(testScriptButton))
                    .addGroup(groovyEditorPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(scriptStatusLabel)))
                .addContainerGap())
        );
        groovyEditorPanelLayout.setVerticalGroup(
            groovyEditorPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(groovyEditorPanelLayout.createSequentialGroup()
                .addGroup(groovyEditorPanelLayout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(testScriptButton)
                    .addComponent(groovyEditorInnerPanel, GroupLayout.DEFAULT_SIZE, 202, Short.MAX_VALUE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(scriptStatusLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // Card "4" is the script editor, matching PANEL_NAMES for LOADER_SCRIPT.
        valuesParamsPanel.add(groovyEditorPanel, "4");

        valuesPanel.add(valuesParamsPanel, BorderLayout.CENTER);

        // The testing area sits below the card panel in the values tab; switchPanel shows it only
        // for the constant-list and script types.
        testingAreaPanel.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(FieldPickListPanel.class, "LBL_PickListTestingArea"))); // NOI18N

        Mnemonics.setLocalizedText(testLabel, NbBundle.getMessage(FieldPickListPanel.class, "FieldPickListPanel.testLabel.text")); // NOI18N

        Mnemonics.setLocalizedText(testResultLabel, NbBundle.getMessage(FieldPickListPanel.class, "FieldPickListPanel.testResultLabel.text")); // NOI18N

        testCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                testComboActionPerformed(evt);
            }
        });

        // Read-only result field written by refreshTestDictResult.
        testResultTF.setEditable(false);
        testResultTF.setText(NbBundle.getMessage(FieldPickListPanel.class, "FieldPickListPanel.testResultTF.text")); // NOI18N

        GroupLayout testingAreaPanelLayout = new GroupLayout(testingAreaPanel);
        testingAreaPanel.setLayout(testingAreaPanelLayout);
        testingAreaPanelLayout.setHorizontalGroup(
            testingAreaPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(testingAreaPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(testLabel)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(testCombo, 0, 193, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(testResultLabel)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(testResultTF, GroupLayout.DEFAULT_SIZE, 255, Short.MAX_VALUE)
                .addContainerGap())
        );
        testingAreaPanelLayout.setVerticalGroup(
            testingAreaPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(testingAreaPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(testingAreaPanelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(testLabel)
                    .addComponent(testCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(testResultTF, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(testResultLabel))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        valuesPanel.add(testingAreaPanel, BorderLayout.SOUTH);

        // The values tab is added first, so it is tab index 0, the index switchPanel selects and
        // enables.
        mainTabbedPane.addTab(NbBundle.getMessage(FieldPickListPanel.class, "FieldPickListPanel.valuesPanel.TabConstraints.tabTitle"), valuesPanel); // NOI18N

        Mnemonics.setLocalizedText(addNewValuesCB, NbBundle.getMessage(FieldPickListPanel.class, "FieldPickListPanel.addNewValuesCB.text")); // NOI18N
        addNewValuesCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addNewValuesCBActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(cacheTimeoutLabel, NbBundle.getMessage(FieldPickListPanel.class, "FieldPickListPanel.cacheTimeoutLabel.text")); // NOI18N

        cacheTimeoutButtonGroup.add(cacheTimeoutNeverExpiresRB);
        // Never-expires starts selected, matching the stored 0 that loadFromField treats as never
        // expiring.
        cacheTimeoutNeverExpiresRB.setSelected(true);
        Mnemonics.setLocalizedText(cacheTimeoutNeverExpiresRB, NbBundle.getMessage(FieldPickListPanel.class, "FieldPickListPanel.cacheTimeoutNeverExpiresRB.text")); // NOI18N
        cacheTimeoutNeverExpiresRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cacheTimeoutNeverExpiresRBActionPerformed(evt);
            }
        });

        cacheTimeoutButtonGroup.add(cacheTimeoutExpiresRB);
        Mnemonics.setLocalizedText(cacheTimeoutExpiresRB, NbBundle.getMessage(FieldPickListPanel.class, "FieldPickListPanel.cacheTimeoutExpiresRB.text")); // NOI18N
        cacheTimeoutExpiresRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cacheTimeoutExpiresRBActionPerformed(evt);
            }
        });

        // Six columns; the key listener in the constructor limits typed input to digits.
        cacheTimeoutTF.setColumns(6);
        cacheTimeoutTF.setText(NbBundle.getMessage(FieldPickListPanel.class, "FieldPickListPanel.cacheTimeoutTF.text")); // NOI18N

        Mnemonics.setLocalizedText(cacheTimeoutUnitLabel, NbBundle.getMessage(FieldPickListPanel.class, "FieldPickListPanel.cacheTimeoutUnitLabel.text")); // NOI18N

        GroupLayout additionalParamsPanelLayout = new GroupLayout(additionalParamsPanel);
        additionalParamsPanel.setLayout(additionalParamsPanelLayout);
        additionalParamsPanelLayout.setHorizontalGroup(
            additionalParamsPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(additionalParamsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(additionalParamsPanelLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(addNewValuesCB)
                    .addComponent(cacheTimeoutLabel)
                    .addGroup(additionalParamsPanelLayout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(additionalParamsPanelLayout.createParallelGroup(Alignment.LEADING)
                            .addGroup(additionalParamsPanelLayout.createSequentialGroup()
                                .addComponent(cacheTimeoutExpiresRB)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(cacheTimeoutTF, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(cacheTimeoutUnitLabel))
                            .addComponent(cacheTimeoutNeverExpiresRB))))
                .addContainerGap(422, Short.MAX_VALUE))
        );
        additionalParamsPanelLayout.setVerticalGroup(
            additionalParamsPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(additionalParamsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(addNewValuesCB)
                .addGap(18, 18, 18)
                .addComponent(cacheTimeoutLabel)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(cacheTimeoutNeverExpiresRB)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(additionalParamsPanelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(cacheTimeoutExpiresRB)
                    .addComponent(cacheTimeoutTF, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cacheTimeoutUnitLabel))
                .addContainerGap(176, Short.MAX_VALUE))
        );

        // Second tab, index 1, whose enabled state switchPanel also sets from the type.
        mainTabbedPane.addTab(NbBundle.getMessage(FieldPickListPanel.class, "FieldPickListPanel.additionalParamsPanel.TabConstraints.tabTitle"), additionalParamsPanel); // NOI18N

        // The panel lays out the type label and four radio buttons above the tabbed pane.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(mainTabbedPane)
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(selectTypeLabel)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(fieldValuesRB)
                            .addComponent(notUsertRB)
                            .addComponent(constantValuesRB)
                            .addComponent(loaderScriptRB))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(selectTypeLabel)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(notUsertRB)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(fieldValuesRB)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(constantValuesRB)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(loaderScriptRB)
                .addGap(18, 18, 18)
                .addComponent(mainTabbedPane)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    
    /**
     * Applies a type to the whole panel and marks it modified; loadFromField clears that mark
     * afterwards, while a radio-button click keeps it.
     */
    private void switchPanel(DFFieldPickListCapability.PickListType type) {
        ((CardLayout) valuesParamsPanel.getLayout()).show(valuesParamsPanel, PANEL_NAMES.get(type));
        // Resets to the values tab before enabling or disabling tabs, so a selected tab is never
        // left disabled.
        mainTabbedPane.setSelectedIndex(0);
        // Example: NOT_USED shows card "1" and disables both tabs; any other type enables both.
        mainTabbedPane.setEnabledAt(0, type != DFFieldPickListCapability.PickListType.NOT_USED);
        mainTabbedPane.setEnabledAt(1, type != DFFieldPickListCapability.PickListType.NOT_USED);
        // Cache timeout controls follow the type: enabled for field values and loader scripts
        // only.
        setCacheTimeoutGroup(type);
        // The test area is shown only for constant lists and loader scripts; for the other types
        // it is hidden.
        testingAreaPanel.setVisible(
            type == DFFieldPickListCapability.PickListType.CONSTANT_LIST || 
            type == DFFieldPickListCapability.PickListType.LOADER_SCRIPT);
        switch (type) {
            case CONSTANT_LIST:
                // Switching to constant lists rebuilds the test combo from the current text,
                // replacing values left by another type's test.
                setTestDictToCombo(pickListCap.parseValuesFromText(constantValuesTA.getText()));
                break;
            case LOADER_SCRIPT:
                // Switching to scripts empties the combo; it is filled only when the script is run
                // with the test button.
                setTestDictToCombo(Collections.emptyList());
                break;
        }
        modified = true;
    }

    
    /**
     * Enables or disables the label, both radio buttons, the text field and the unit label
     * together; e.g. CONSTANT_LIST disables all five, LOADER_SCRIPT enables them.
     */
    private void setCacheTimeoutGroup(DFFieldPickListCapability.PickListType type) {
        boolean enable = (type == DFFieldPickListCapability.PickListType.FIELD_VALUES) 
            || type == DFFieldPickListCapability.PickListType.LOADER_SCRIPT;
        cacheTimeoutLabel.setEnabled(enable);
        cacheTimeoutNeverExpiresRB.setEnabled(enable);
        cacheTimeoutExpiresRB.setEnabled(enable);
        cacheTimeoutTF.setEnabled(enable);
        cacheTimeoutUnitLabel.setEnabled(enable);
    }
    
    
    /**
     * Builds a script from the editor text with a default context for the bound field and shows
     * any validation message in the status label; a valid script leaves a single space instead.
     */
    private void validateScript() {
        Script script = Script.newInstance(
            scriptTA.getText(), 
            NbBundle.getMessage(FieldPickListPanel.class, "MSG_validatingPickListScript"), 
            ScriptContext.defaultFor(pickListCap.getField())
        );
        Optional<String> validationResults = script.validate();
        // Wrapping the message in html lets the JLabel wrap long text over several lines.
        scriptStatusLabel.setText(validationResults.isPresent() ?
            "<html>" + validationResults.get() + "</html>" : " ");
    }
    
    
    /**
     * Called on a user click; the programmatic selection in loadFromField does not reach these
     * handlers.
     */
    private void constantValuesRBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_constantValuesRBActionPerformed
        switchPanel(DFFieldPickListCapability.PickListType.CONSTANT_LIST);
    }//GEN-LAST:event_constantValuesRBActionPerformed
    
    
    /**
     * Replaces the constant text with the field's existing values; setText fires the document
     * listener, which refreshes the test combo and marks the panel modified.
     */
    private void loadFromDBButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_loadFromDBButtonActionPerformed
        ImmutableList<DFFieldPickListCapability.Item> values = pickListCap.loadExistingValuesForField();
        constantValuesTA.setText(pickListCap.getListAsText(values));
    }//GEN-LAST:event_loadFromDBButtonActionPerformed

    
    private void loaderScriptRBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_loaderScriptRBActionPerformed
        switchPanel(DFFieldPickListCapability.PickListType.LOADER_SCRIPT);
    }//GEN-LAST:event_loaderScriptRBActionPerformed

    
    private void notUsertRBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_notUsertRBActionPerformed
        switchPanel(DFFieldPickListCapability.PickListType.NOT_USED);
    }//GEN-LAST:event_notUsertRBActionPerformed

    
    private void fieldValuesRBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_fieldValuesRBActionPerformed
        switchPanel(DFFieldPickListCapability.PickListType.FIELD_VALUES);
    }//GEN-LAST:event_fieldValuesRBActionPerformed

    
    /**
     * Selecting another combo entry shows its value in the result field.
     */
    private void testComboActionPerformed(ActionEvent evt) {//GEN-FIRST:event_testComboActionPerformed
        refreshTestDictResult();
    }//GEN-LAST:event_testComboActionPerformed

    
    /**
     * Shows the field's existing values and loads them into the test combo directly, since this
     * text area has no listener.
     */
    private void fieldValuesTestLoadFromDBButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_fieldValuesTestLoadFromDBButtonActionPerformed
        ImmutableList<DFFieldPickListCapability.Item> values = pickListCap.loadExistingValuesForField();
        fieldValuesTA.setText(pickListCap.getListAsText(values));
        setTestDictToCombo(values);
    }//GEN-LAST:event_fieldValuesTestLoadFromDBButtonActionPerformed

    
    /**
     * The checkbox value is read only in storeToField; here the edit is only recorded.
     */
    private void addNewValuesCBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addNewValuesCBActionPerformed
        modified = true;
    }//GEN-LAST:event_addNewValuesCBActionPerformed

    
    /**
     * Marks the change and disables the timeout text field, whose content is then ignored on
     * store.
     */
    private void cacheTimeoutNeverExpiresRBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cacheTimeoutNeverExpiresRBActionPerformed
        modified = true;
        updateCacheTimeoutTFEnabled();
    }//GEN-LAST:event_cacheTimeoutNeverExpiresRBActionPerformed

    
    /**
     * Marks the change and enables the timeout text field so a number of seconds can be typed.
     */
    private void cacheTimeoutExpiresRBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cacheTimeoutExpiresRBActionPerformed
        modified = true;
        updateCacheTimeoutTFEnabled();
    }//GEN-LAST:event_cacheTimeoutExpiresRBActionPerformed

    
    /**
     * Runs the current script text through the capability and loads its items into the test combo.
     */
    private void testScriptButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_testScriptButtonActionPerformed
        ImmutableList<DFFieldPickListCapability.Item> values = ImmutableList.of();
        try {
            values = pickListCap.executeScript(scriptTA.getText());
        } catch (Exception exc) {
            scriptStatusLabel.setText("<html>" + exc.getMessage() + "</html>");
        }
        setTestDictToCombo(values);
    }//GEN-LAST:event_testScriptButtonActionPerformed

    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JCheckBox addNewValuesCB;
    private JPanel additionalParamsPanel;
    private ButtonGroup cacheTimeoutButtonGroup;
    private JRadioButton cacheTimeoutExpiresRB;
    private JLabel cacheTimeoutLabel;
    private JRadioButton cacheTimeoutNeverExpiresRB;
    /**
     * Holds the timeout in seconds as text; storeToField parses it only when the expires button is
     * selected.
     */
    private JTextField cacheTimeoutTF;
    private JLabel cacheTimeoutUnitLabel;
    private JPanel constantValuesEditorPanel;
    private JScrollPane constantValuesHintSP;
    private JTextArea constantValuesHintTA;
    private JRadioButton constantValuesRB;
    private JScrollPane constantValuesSP;
    /**
     * Source of the constant list, parsed on every edit and again on store.
     */
    private JTextArea constantValuesTA;
    private JScrollPane fieldValuesHintSP;
    private JTextArea fieldValuesHintTA;
    private JLabel fieldValuesLabel;
    private JPanel fieldValuesPanel;
    private JRadioButton fieldValuesRB;
    private JScrollPane fieldValuesSP;
    private JTextArea fieldValuesTA;
    private JButton fieldValuesTestLoadFromDBButton;
    /**
     * Container filled with the Groovy console editor by the constructor.
     */
    private JPanel groovyEditorInnerPanel;
    private JPanel groovyEditorPanel;
    private JButton loadFromDBButton;
    private JRadioButton loaderScriptRB;
    private JTabbedPane mainTabbedPane;
    private JLabel notIUserLabel;
    private JPanel notUsedPanel;
    private JRadioButton notUsertRB;
    private JLabel scriptStatusLabel;
    private JLabel selectTypeLabel;
    /**
     * Raw JComboBox holding Item objects, shown by label through the constructor's renderer.
     */
    private JComboBox testCombo;
    private JLabel testLabel;
    private JLabel testResultLabel;
    private JTextField testResultTF;
    private JButton testScriptButton;
    /**
     * Shown only for the constant-list and script types by switchPanel.
     */
    private JPanel testingAreaPanel;
    private ButtonGroup typeButtonGroup;
    private JPanel valuesPanel;
    /**
     * Card container whose shown card is chosen through PANEL_NAMES.
     */
    private JPanel valuesParamsPanel;
    // End of variables declaration//GEN-END:variables
}

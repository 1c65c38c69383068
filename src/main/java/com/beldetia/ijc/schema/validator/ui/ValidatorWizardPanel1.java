/*
 * Controls the first wizard page: it owns the visual panel, holds the chosen file and two option
 * flags, and passes them on when the page is left. These values live in static fields that the
 * visual panel writes through static setters. readSettings puts the remembered file into the path
 * field. storeSettings copies the file and flags into the wizard properties and the file onto the
 * action, so the next run starts with it.
 */
package com.beldetia.ijc.schema.validator.ui;

import com.im.commons.ui.wizard.WizardPanel;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.openide.WizardDescriptor;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;

final class ValidatorWizardPanel1 extends WizardPanel {
    
    /**
     * Static, so one value is shared by all instances and outlives a wizard run; the constructor
     * resets only the two flags.
     */
    private static File    ijsFile;
    private static boolean warnAboutUnusedItems;
    private static boolean validateAllSchemas;
    private final SystemAction validatorAction;
    private ValidatorVisualPanel1 component;
    private JFileChooser chooser;
    
    
    public ValidatorWizardPanel1(SystemAction validatorAction) {
        super();
        
        this.validatorAction = validatorAction;
        
        // A file the action remembered from an earlier storeSettings seeds the page; when there is
        // none, the static value from an earlier run stays.
        File file = (File) validatorAction.getValue(ValidatorWizardIterator.PROP_IJS_FILE);
        if (file != null) {
            ValidatorWizardPanel1.ijsFile = file;
        }
        
        warnAboutUnusedItems = false;
        validateAllSchemas = false;
    }
    
    
    /**
     * Get the visual component for the panel. In this template, the component
     * is kept separate. This can be more efficient: if the wizard is created
     * but never displayed, or not all panels are displayed, it is better to
     * create only those which really need to be visible.
     *
     * @return component the UI component of this wizard panel
     */
    public Component getComponent() {
        // Built lazily on the first request; later calls return the same panel.
        if (component == null) {
            component = new ValidatorVisualPanel1(this);
            component.setName(NbBundle.getMessage(ValidatorWizardPanel1.class,
                "ValidatorWizardPanel1.name"));
        }
        return component;
    }
    
    
    @Override public boolean isValid() {
        // Relies on getComponent having built the visual panel before validity is asked.
        return component.isPanelValid();
    }
    
    
    public static void setIjsFile(File ijsFile) {
        ValidatorWizardPanel1.ijsFile = ijsFile;
    }
    
    public static void setWarnAboutUnusedItems(boolean warnAboutUnusedItems) {
        ValidatorWizardPanel1.warnAboutUnusedItems = warnAboutUnusedItems;
    }
    
    public static void setValidateAllSchemas (boolean validateAllSchemas) {
        ValidatorWizardPanel1.validateAllSchemas = validateAllSchemas;
    }
    
    @Override public void readSettings(WizardDescriptor data) {
        // Only a remembered file is shown; when there is none, the field keeps whatever it already
        // holds.
        if (ijsFile != null) {
            component.setFileName(ijsFile.getPath());
        }
    }
    
    
    @Override public void storeSettings(WizardDescriptor settings) {
        
        // Storing the file on the action lets the next wizard's constructor start from it.
        validatorAction.putValue(ValidatorWizardIterator.PROP_IJS_FILE, ijsFile);
        settings.putProperty(ValidatorWizardIterator.PROP_IJS_FILE, ijsFile);
        
        settings.putProperty(
            ValidatorWizardIterator.PROP_WARN_ABOUT_UNUSED_ITEMS, warnAboutUnusedItems);
        
        settings.putProperty (
            ValidatorWizardIterator.PROP_VALIDATE_ALL_SCHEMAS, validateAllSchemas);
    }
    
    
    void showFileChooser() {
        final JFileChooser fileChooser = getFileChooser();
        // Cancel or closing the dialog leaves both the file and the field unchanged.
        if (fileChooser.showOpenDialog(component) == JFileChooser.APPROVE_OPTION) {
            final File newFile = fileChooser.getSelectedFile();
            if (newFile == null) {
                return;
            }
            // Trimmed the same way as typed text, so a chosen path " a.ijs" is stored as "a.ijs".
            ValidatorWizardPanel1.ijsFile = new File(newFile.getPath().trim());
            
            // Setting the file name into the text field fires a document event,
            // so the new name also gets stored by the panel's listener.
            component.setFileName(ValidatorWizardPanel1.ijsFile.getPath());
            
            fireChangeEvent();
        }
    }
    
    
    private JFileChooser getFileChooser() {
        
        // Created once and reused; only the preselected file is refreshed on each call.
        if (chooser == null) {
            
            chooser = new JFileChooser();
            chooser.setName(NbBundle.getMessage(ValidatorWizardPanel1.class,
                "NAME_enterFileName"));
            chooser.setMultiSelectionEnabled(false);
            chooser.setFileHidingEnabled(false);
            chooser.setDialogType(JFileChooser.OPEN_DIALOG);
            // With the accept-all filter off, only this filter applies. Directories stay visible
            // for navigation, and files match ".ijs" case-insensitively, so "Schema.IJS" is shown
            // but "schema.xml" is not.
            chooser.setAcceptAllFileFilterUsed(false);
            chooser.setFileFilter(new FileFilter() {
                
                @Override
                public boolean accept(java.io.File f) {
                    return f.isDirectory() || f.getName().toLowerCase().endsWith(".ijs");
                }
                
                @Override
                public String getDescription() {
                    return "IJC Schema files (*.ijs)";
                }
                
            });
            
        }
        
        // Preselects the current file on each opening, so the dialog starts at the last choice.
        if (ValidatorWizardPanel1.ijsFile != null) {
            chooser.setSelectedFile(ValidatorWizardPanel1.ijsFile);
        }
        
        return chooser;
    }
    
    
}

/*
 * Drives a two-page validator wizard, a settings page followed by a progress page, and defines the
 * keys under which the pages exchange values.
 */
package com.beldetia.ijc.schema.validator.ui;

import com.im.commons.ui.wizard.WizardIterator;
import com.im.commons.ui.wizard.WizardPanel;

import org.openide.WizardDescriptor;
import org.openide.util.actions.SystemAction;

final class ValidatorWizardIterator extends WizardIterator {
    
    /**
     * Keys for WizardDescriptor properties; PROP_IJS_FILE also names the file value stored on the
     * validator action.
     */
    static final String PROP_IJS_FILE               = "ijsFile";
    static final String PROP_WARN_ABOUT_UNUSED_ITEMS = "warnAboutUnusedItems";
    static final String PROP_VALIDATE_ALL_SCHEMAS   = "validateAllSchemas";
    static final String PROP_DIALOG                 = "dialog";
    static final String PROP_RUNNER                 = "runner";
    
    ValidatorWizardIterator(SystemAction validatorAction) {
        super(new WizardPanel[] {
            new ValidatorWizardPanel1(validatorAction),
            new ValidatorWizardPanel2()
        });
    }
    
    
    /**
     * Never offers a previous page, so from the progress page there is no way back to the settings
     * page.
     */
    public boolean hasPrevious() {
        return false;
    }
    
    
    public void uninitialize(WizardDescriptor wizardDescriptor) {
        super.uninitialize(wizardDescriptor);
        
        // The runner exists only once the second page was reached. The run is cancelled on every
        // close, including Finish.
        final ValidatorRunner runner = (ValidatorRunner) wizardDescriptor.getProperty(PROP_RUNNER);
        if (runner != null) {
            runner.cancel();
        }
    }
    
}

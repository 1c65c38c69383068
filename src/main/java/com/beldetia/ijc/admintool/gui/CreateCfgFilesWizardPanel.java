/*
 * Controller for one wizard step. It owns the form above, decides whether the step may go on and,
 * on leaving, writes the chosen values into the wizard and into the first queued storage
 * operation. getComponent must run before readSettings, which fills the form. readSettings must
 * run before any change event, because validation reports through the wizard's notification line.
 * Each change event recomputes validity, then notifies a snapshot of the listeners.
 */
package com.beldetia.ijc.admintool.gui;

import com.beldetia.ijc.admintool.api.operations.CreateIjsFiles;
import com.beldetia.ijc.admintool.api.operations.CreateJWSFiles;
import com.beldetia.ijc.admintool.spi.StorageOperation;
import com.beldetia.ijc.commons.schemamodel.api.IjsItem;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.im.df.api.DFSchemaProvider;
import com.im.df.api.DFSchemaProviders;
import com.im.df.api.ddl.DFSchema;
import com.im.ijc.core.api.cookie.SchemaProviderCookie;
import com.im.ijc.core.api.util.SchemaProviders;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class CreateCfgFilesWizardPanel implements WizardDescriptor.Panel<WizardDescriptor> {


    private CreateCfgFilesVisualPanel component;
    /**
     * Holds the result of the last validation. It starts false, so the step cannot go on before
     * the first change event.
     */
    private boolean isValid = false;
    /**
     * Set by readSettings. validate dereferences it, so validation must not run before the wizard
     * has handed over its descriptor.
     */
    private WizardDescriptor model = null;
    /**
     * Guarded by its own monitor in add, remove and fireChangeEvent.
     */
    private final Set<ChangeListener> listeners = new HashSet<>(1);
    private final ResourceBundle bundle = NbBundle.getBundle(CreateCfgFilesWizardPanel.class);
    private final String name;
    private final boolean showIjcUsernamePasswordControls;

    public CreateCfgFilesWizardPanel(String name, boolean showIjcUsernamePasswordControls) {
        this.name = name;
        this.showIjcUsernamePasswordControls = showIjcUsernamePasswordControls;
    }

    @Override
    public CreateCfgFilesVisualPanel getComponent() {
        // Created on first request and reused afterwards, so the form keeps its values when the
        // user returns to this step.
        if (component == null) {
            component = new CreateCfgFilesVisualPanel(this, this.name, this.showIjcUsernamePasswordControls);
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        return new HelpCtx("adminTool_manual_createJWSFiles");
    }

    @Override
    public boolean isValid() {
        return this.isValid;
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
            // The set is copied under the lock and notified outside it, so a listener that adds or
            // removes listeners does not disturb the loop.
            ls = new HashSet<>(listeners);
        }
        this.isValid = validate();
        ChangeEvent ev = new ChangeEvent(this);
        for (ChangeListener l : ls) {
            l.stateChanged(ev);
        }
    }

    private boolean validate() {
        // A null schema list throws here. Each failing check overwrites the notification line, so
        // the last failure is shown. For example, with no folder and an empty IJC password while
        // the IJC box is ticked, the IJC message is the one shown. Messages are cleared only when
        // every check passes.
        boolean valid = !this.component.getSchemas().isEmpty();
        // <editor-fold defaultstate="collapsed" desc="JWSFiles">
        if (this.component.getSelectedFolder() == null) {
            valid = false;
            this.model.getNotificationLineSupport().setErrorMessage(bundle.getString("CreateIJCWebStartWizardPanel.invalidDirectory"));
        }
        // Credentials are required only while the override box is ticked, and an empty string
        // counts as missing.
        if (this.component.isDifferentDbUserPass() && (Strings.isNullOrEmpty(this.component.getDbPass()) ||
                Strings.isNullOrEmpty(this.component.getDbUser()))) {
            valid = false;
            this.model.getNotificationLineSupport().setErrorMessage(bundle.getString("CreateIJCWebStartWizardPanel.noUserPassGiven"));
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="IjsFiles">
        if (this.component.isDifferentIjcUserPass() && (Strings.isNullOrEmpty(this.component.getIjcPass()) ||
                Strings.isNullOrEmpty(this.component.getIjcUser()))) {
            valid = false;
            this.model.getNotificationLineSupport().setErrorMessage(bundle.getString("CreateIJCWebStartWizardPanel.noIjcUserPassGiven"));
        }
        // </editor-fold>
        if (valid) {
            this.model.getNotificationLineSupport().clearMessages();
        }
        this.isValid = valid;
        return this.isValid;
    }

    @Override
    public void readSettings(WizardDescriptor wiz) {
        this.model = wiz;
        // The wizard properties are cast without checks. A missing connection property makes
        // setSourceConnection throw.
        this.component.setSourceConnection((Connection) wiz.getProperty("sourceConnection"));
        this.component.setSchemas((List<IjsItem>) wiz.getProperty("sourceSchemas"));
    }

    @Override
    public void storeSettings(WizardDescriptor wiz) {
        wiz.putProperty("sourceConnection", this.component.getSourceConnection());
        wiz.putProperty("sourceSchemas", this.component.getSchemas());
        wiz.putProperty("selectedFolder", this.component.getSelectedFolder());

        // Schema ids from getSchemaId, in the same order as the schema list.
        String[] ids = new String[this.component.getSchemas().size()];
        int i = 0;
        for (IjsItem it : this.component.getSchemas()) {
            ids[i] = it.getSchemaId();
            i++;
        }

        //and then disconnect any schema connected to the df
        final List<SchemaProviderCookie> schemaProviders = SchemaProviders.getSchemaProviders().getSchemaProviders(false);
        for (SchemaProviderCookie cookie : schemaProviders) {
            DFSchemaProvider schemaProvider = cookie.getSchemaProvider(false);
            DFSchema schema = schemaProvider.getState().getSchema();
            for (IjsItem atSchema : this.component.getSchemas()) {
                if (schema.getId().equals(atSchema.getItemId())) {
                    DFSchemaProviders.disconnectSchema(schemaProvider);
                    break;
                }
            }
        }

        //finally, set the properties for the file generation
        final ImmutableList<StorageOperation<?>> operations = (ImmutableList<StorageOperation<?>>) wiz.getProperty("operation");
        // Only the first queued operation is configured.
        final StorageOperation<?> operation = operations.get(0);
        final Connection srcCon = this.component.getSourceConnection();
        // Without a connection, no source URL or credentials are set. With the database override
        // ticked, the typed pair is used; otherwise the connection's stored pair is used.
        if (srcCon != null) {
            operation.setSource(srcCon.getDbUrl());
            if (this.component.isDifferentDbUserPass()) {
                operation.setSourceUsr(this.component.getDbUser());
                operation.setSourcePwd(this.component.getDbPass());
            } else {
                operation.setSourceUsr(srcCon.getDbUserName());
                operation.setSourcePwd(srcCon.getDbUserPass());
            }
        }
        if (operation instanceof CreateJWSFiles) {
            CreateJWSFiles cjf = (CreateJWSFiles) operation;
            cjf.setSchemaIds(ids);
            File outputDir = this.component.getSelectedFolder();
            if (outputDir != null) {
                cjf.setOutputDirectory(outputDir);
            }
        } else if (operation instanceof CreateIjsFiles) {
            CreateIjsFiles cif = (CreateIjsFiles) operation;
            cif.setSchemaIds(ids);
            // IJC credentials are set only on IJS file operations, and only when the override is
            // ticked.
            if (this.component.isDifferentIjcUserPass()) {
                cif.setIjcUsername(this.component.getIjcUser());
                cif.setIjcPassword(this.component.getIjcPass());
            }
            File outputDir = this.component.getSelectedFolder();
            if (outputDir != null) {
                cif.setOutputDirectory(outputDir);
            }
        } else {
            // Any other operation type stops storeSettings with an IllegalStateException, after
            // the schema disconnects and source settings above have already been applied.
            throw new IllegalStateException("Unexpected operation: " + operation);
        }
    }
}

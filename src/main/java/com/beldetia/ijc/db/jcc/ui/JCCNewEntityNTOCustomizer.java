/*
 * Swing customizer that shows two tabs over the same options and combines their validity. Validity
 * is recomputed whenever the standardizer tab reports PROP_DATA_VALID or the options fire any
 * change, and it is passed on as this panel's own PROP_DATA_VALID. setObject must run before
 * getLockable, because the options are set only there.
 */
package com.beldetia.ijc.db.jcc.ui;

import com.beldetia.df.ui.impl.JChemBaseDatabaseEntityCustomizerTab4;
import com.beldetia.ijc.db.jcc.dif.JCCNewEntityNTO;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLockable;
import com.im.commons.ui.beans.DFCustomizer;
import com.im.df.api.util.DIFUtilities;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;

/**
 * Customizer of the options of a new cartridge entity: its general settings and the standardizer
 * configuration of the new table, in two tabs. Both tabs write every edit into the options at
 * once; the customizer is valid while the options and the standardizer are.
 */
public class JCCNewEntityNTOCustomizer extends JPanel implements DFCustomizer {

    private final JCCNewEntityCustomizerTab mainTab = new JCCNewEntityCustomizerTab();
    private final JChemBaseDatabaseEntityCustomizerTab4 standardizerTab = new JChemBaseDatabaseEntityCustomizerTab4();
    /**
     * Kept in a field so that the weak wrapper registered on the options stays reachable as long
     * as this panel.
     */
    private final PropertyChangeListener validity = e -> updateValid();
    private JCCNewEntityNTO nto;
    private boolean valid;

    public JCCNewEntityNTOCustomizer() {
        super(new BorderLayout());
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab(NbBundle.getMessage(JCCNewEntityNTOCustomizer.class, "LBL_FieldGeneralTab"), mainTab);
        tabs.addTab(NbBundle.getMessage(JCCNewEntityNTOCustomizer.class, "LBL_StandardizerTab"), standardizerTab);
        add(tabs, BorderLayout.CENTER);
        standardizerTab.addPropertyChangeListener(PROP_DATA_VALID, validity);
    }

    @Override
    public void setObject(Object bean) {
        // Any bean other than these options fails the cast.
        nto = (JCCNewEntityNTO) bean;
        mainTab.setObject(nto);
        standardizerTab.setObject(nto);
        // A weak wrapper, so the options hold no strong reference to this panel.
        nto.addPropertyChangeListener(WeakListeners.propertyChange(validity, nto));
        updateValid();
    }

    private void updateValid() {
        boolean old = valid;
        // The cached flag supplies the old value; Swing drops the event when old and new are
        // equal.
        valid = isDataValid();
        firePropertyChange(PROP_DATA_VALID, old, valid);
    }

    @Override
    public boolean isDataValid() {
        return mainTab.isDataValid() && standardizerTab.isDataValid();
    }

    @Override
    public String getErrorMessage() {
        String msg = mainTab.getErrorMessage();
        // An empty message from the main tab means no error there, so the standardizer tab's
        // message is used instead.
        return msg.isEmpty() ? standardizerTab.getErrorMessage() : msg;
    }

    @Override
    public boolean isModified() {
        return false;
    }

    @Override
    public void applyChanges() {
    }

    @Override
    public void applyChanges(DFEnvironmentRW env) {
    }

    @Override
    public DFLockable getLockable() {
        // Locks through the options' schema.
        return DIFUtilities.getLockable(nto.getSchemaImpl());
    }

    @Override
    public void cancelChanges() {
    }
}

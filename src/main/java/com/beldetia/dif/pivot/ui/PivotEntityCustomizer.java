/*
 * Wraps one general-settings tab in a tabbed pane and presents it as a DFCustomizer for either an
 * existing pivot entity or a new-entity transfer object. The tab's dataValid, errorMessage and
 * modified property events are copied into a DFCustomizerSupport, which then answers the public
 * getters. setObject has to run before applyChanges, because applying locks the entity that
 * setObject stored. applyChanges then hands the edit to the tab under that lock.
 */
package com.beldetia.dif.pivot.ui;

import com.beldetia.dif.pivot.impl.entity.DBEntityPivotImpl;
import com.beldetia.dif.pivot.impl.entity.DBNewEntityPivotNTO;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLock;
import com.im.commons.progress.DFLockable;
import com.im.commons.progress.EnvUtils;
import com.im.commons.ui.MacUtil;
import com.im.commons.ui.beans.DFCustomizer;
import com.im.commons.ui.beans.DFCustomizerSupport;
import com.im.df.api.util.DIFUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.util.NbBundle;

/**
 * Customizer
 *
 */
public final class PivotEntityCustomizer extends JPanel implements DFCustomizer {
    
    /**
     * Holds the valid, modified and error-message state that the public getters return; the
     * listener built in the constructor keeps it in step with the tab.
     */
    private final DFCustomizerSupport dfcSupport;
    /**
     * Set only for an existing pivot entity; null while the current object is a new-entity
     * transfer object.
     */
    private DBEntityPivotImpl entity;
    /**
     * Last object given to setObject, compared by identity so that repeating the same object does
     * nothing.
     */
    private Object bean;
    
    private final PivotEntityCustomizerTab customizerTab;

    public PivotEntityCustomizer() {
        initComponents();

        // Created after initComponents because mainTabbedPane exists only once that has run; it is
        // added first, so its title sits at index 0, which updateErrorMessage reads.
        customizerTab = new PivotEntityCustomizerTab();
        mainTabbedPane.addTab(
                NbBundle.getMessage(PivotEntityCustomizer.class, "LBL_GeneralSettingsTab"),
                customizerTab);
                
        // prepare DFCustomizerSupport
        dfcSupport = new DFCustomizerSupport(this, new HashMap<Object, Object>());
        // Sends each of the three tab property names to its matching update method; any other
        // property name is ignored.
        PropertyChangeListener pcl = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                String propertyName = evt.getPropertyName();
                if ("dataValid".equals(propertyName)) {
                    updateValid();
                } else if ("errorMessage".equals(propertyName)) {
                    updateErrorMessage();
                } else if ("modified".equals(propertyName)) {
                    updateModified();
                }
            }
        };
        customizerTab.addPropertyChangeListener(pcl);
        
        // update error msg, considering the tab index as well
        mainTabbedPane.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent evt) {
                // The selected tab decides which message is shown first, so the message is
                // recomputed on every tab switch.
                updateErrorMessage();
            }
        });
        
        MacUtil.setTransparent(new JComponent[]{this, mainTabbedPane});
    }

    private void updateValid() {
        boolean valid = customizerTab.isDataValid();
        dfcSupport.setDataValid(valid);
    }
    
    /**
     * Takes the selected tab's message if it is a DFCustomizer; if that is null or empty, falls
     * back to the general tab's message, formatted with the title at index 0 through
     * MSG_AnotherTab.
     */
    private void updateErrorMessage() {
        String msg = null;
        if (mainTabbedPane.getSelectedComponent() instanceof DFCustomizer) {
            DFCustomizer current = (DFCustomizer)mainTabbedPane.getSelectedComponent();
            msg = current.getErrorMessage();
        }
        if (msg == null || msg.isEmpty()) {
            msg = customizerTab.getErrorMessage();
            if (msg != null && !msg.isEmpty()) {
                String tabTitle = mainTabbedPane.getTitleAt(0);
                msg = NbBundle.getMessage(PivotEntityCustomizer.class, "MSG_AnotherTab", msg, tabTitle);
            }
        }
        
        dfcSupport.setErrorMessage(msg);
    }

    private void updateModified() {
        boolean modif = customizerTab.isModified();
        dfcSupport.setModified(modif);
    }
    
    //======================================================================
    // Customizer interface
    //======================================================================
    
    @Override
    public boolean isDataValid() {
        return dfcSupport.isDataValid();
    }

    @Override
    public boolean isModified() {
        return dfcSupport.isModified();
    }

    @Override
    public void applyChanges() {
        // The lock is obtained first because the environment is built around it; the finally block
        // finishes the feedback and then releases the lock, even if applying throws.
        DFLock lock = DIFUtilities.getLockable(entity).obtainLock(
                NbBundle.getMessage(PivotEntityCustomizer.class, "REASON_updatingPivotEntity"));
        DFEnvironmentRW env = EnvUtils.createDefaultEnvironmentRW(
                lock,
                NbBundle.getMessage(PivotEntityCustomizer.class, "REASON_updatingPivotEntity"),
                false);
        try {
            applyChanges(env);
        } finally {
            env.getFeedback().finish();
            lock.release();
        }
    }
    
    /**
     * Takes no lock itself and works inside whatever environment the caller passes.
     */
    public void applyChanges(DFEnvironmentRW env) {
        customizerTab.applyChanges(env);
    }

    @Override
    public void cancelChanges() {
        customizerTab.cancelChanges();
    }

    @Override
    public void setObject(Object bean) {
        if (this.bean == bean) {
            return;
        }
        this.bean = bean;
        // Widget-change notifications stay suppressed while the tab loads the object and are
        // switched back on at the end of this method.
        dfcSupport.setIgnoreWidgetChanges(true);

        // An existing entity resets the selection to the first tab, while a new-entity object
        // keeps the current selection.
        if (bean instanceof DBEntityPivotImpl) {
            entity = (DBEntityPivotImpl)bean;
            mainTabbedPane.setSelectedIndex(0);
        } else if (bean instanceof DBNewEntityPivotNTO) {
            entity = null;
        } else {
            throw new IllegalArgumentException(
                    "Expecting DBEntityPivotImpl or DBNewEntityPivotNTO, but got: " + bean);
        }

        // Copied before the tab's setObject so the tab already has the read-only flag when it
        // loads.
        customizerTab.putClientProperty(
                "forceReadOnly", getClientProperty("forceReadOnly"));
        
        if (entity != null) {
            // An existing entity that reports itself invalid is not passed to the tab, so the tab
            // keeps what it showed before.
            if (entity.isValid()) {
                customizerTab.setObject(entity);
            }
        } else {
            customizerTab.setObject(bean);
        }

        dfcSupport.setIgnoreWidgetChanges(false);
    }

    @Override
    public String getErrorMessage() {
        return dfcSupport.getErrorMessage();
    }

    @Override
    public DFLockable getLockable() {
        // Uses the entity stored by setObject, which is null for a new-entity object.
        return DIFUtilities.getLockable(entity);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        mainTabbedPane = new JTabbedPane();

        mainTabbedPane.setPreferredSize(null);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(mainTabbedPane, GroupLayout.DEFAULT_SIZE, 552, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(mainTabbedPane, GroupLayout.DEFAULT_SIZE, 345, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JTabbedPane mainTabbedPane;
    // End of variables declaration//GEN-END:variables

}

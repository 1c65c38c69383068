/*
 * Edits a JChem database entity, either an existing one or one not yet created, through a tabbed
 * panel that combines several child customizers. The constructor builds a fixed array of six tabs
 * and shows the first four. It hooks every tab to one listener that folds validity, error message
 * and modified state into a shared DFCustomizerSupport. setObject chooses which extra tabs are
 * visible, depending on whether the bean is an existing DFEntity or a DBNewEntityJChemNTO, and
 * then hands the bean to the tabs. applyChanges either takes a lock and builds its own environment
 * or uses one the caller supplies, and passes it to the tabs in array order.
 */
package com.beldetia.df.ui.impl;

import com.beldetia.df.ui.cust.JPanelDFCustomizer;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLock;
import com.im.commons.progress.DFLockable;
import com.im.commons.progress.EnvUtils;
import com.im.commons.ui.MacUtil;
import com.im.commons.ui.beans.DFCustomizer;
import com.im.commons.ui.beans.DFCustomizerSupport;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFSchema;
import com.im.df.api.util.DIFUtilities;
import com.im.df.impl.db.entity.DBEntityAbstractJChemImpl;
import com.im.ijc.df.impl.db.entity.DBNewEntityJChemNTO;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;

public final class JChemBaseDatabaseEntityCustomizer extends JPanelDFCustomizer {

    /**
     * Entries 0-3 sit at the same positions in the pane, and updateErrorMessage uses an array
     * index as a pane index when it looks up a tab title.
     */
    private DFCustomizer[] tabs;
    /**
     * Kept outside tabs, so it takes no part in validity, error, modified or apply handling.
     */
    private DatabaseEntityStatisticsTab statsTab;
    private DataEditCustomizerTab dataEditTab;
    private DFCustomizerSupport dfcSupport;
    private DBEntityAbstractJChemImpl entity;
    /**
     * The bean last passed to setObject, compared by identity so that a repeated call does
     * nothing.
     */
    private Object bean;
    /**
     * Only a weak wrapper of this is registered on the NTO, so the field keeps the listener alive;
     * a new NTO replaces it.
     */
    private PropertyChangeListener ntoPcl;
    /**
     * Held in a field because every tab registers it only through a weak wrapper, which would
     * otherwise be collected.
     */
    private PropertyChangeListener pcl;
    private final ExtraAttributesTab<DFEntity> extraAttrTab;
    /**
     * Static and so shared by all instances: it holds the last selected pane index for each
     * schema, so the tab is restored when another entity of that schema is opened.
     */
    private static Map<DFSchema, Integer> selectedTabs = new HashMap<DFSchema, Integer>();

    /**
     * Creates new form JChemBaseDatabaseEntityCustomizer
     */
    public JChemBaseDatabaseEntityCustomizer() {
        initComponents();
        dataEditTab = new DataEditCustomizerTab();
        extraAttrTab = new ExtraAttributesTab<DFEntity>();
        tabs = new DFCustomizer[] {
            new JChemBaseDatabaseEntityCustomizerTab1(),
            new ValueGeneratorEntityCustomizerTab(),
            new JChemBaseDatabaseEntityCustomizerTab3(),
            new JChemBaseDatabaseEntityCustomizerTab4(),
            dataEditTab,
            extraAttrTab
        };
        statsTab = new DatabaseEntityStatisticsTab();
        // Only the four settings tabs are added here; setObject adds the data-edit, statistics and
        // extra-attribute tabs for existing entities.
        mainTabbedPane.addTab(NbBundle.getMessage(JChemBaseDatabaseEntityCustomizer.class, "LBL_GeneralSettingsTab"), (JComponent) tabs[0]); // NOI18N
        mainTabbedPane.addTab(NbBundle.getMessage(JChemBaseDatabaseEntityCustomizer.class, "LBL_ValueGeneratorTab"), (JComponent) tabs[1]); // NOI18N
        mainTabbedPane.addTab(NbBundle.getMessage(JChemBaseDatabaseEntityCustomizer.class, "LBL_FingerprintsTab"), (JComponent) tabs[2]); // NOI18N
        mainTabbedPane.addTab(NbBundle.getMessage(JChemBaseDatabaseEntityCustomizer.class, "LBL_StandardizerTab"), (JComponent) tabs[3]); // NOI18N
        dfcSupport = new DFCustomizerSupport(this, new HashMap());
        pcl = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if ("dataValid".equals(evt.getPropertyName())) { // NOI18N
                    updateValid();
                } else if ("errorMessage".equals(evt.getPropertyName())) { // NOI18N
                    updateErrorMessage();
                } else if ("modified".equals(evt.getPropertyName())) { // NOI18N
                    updateModified();
                }
            }
        };
        for (DFCustomizer c : tabs) {
            PropertyChangeListener wpcl = WeakListeners.propertyChange(pcl, c);
            c.addPropertyChangeListener(wpcl);
        }
        mainTabbedPane.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent ce) {
                // entity is null while a new entity is edited, so no selection is remembered then.
                if (entity != null) {
                    selectedTabs.put(entity.getSchema(), mainTabbedPane.getSelectedIndex());
                }
                // The selected tab's message takes priority, so a change of selection can change
                // the combined message.
                updateErrorMessage();
            }
        });
        MacUtil.setTransparent(this, mainTabbedPane);
    }

    /**
     * Combines with AND over all six tabs, including tabs not currently shown, so one invalid tab
     * makes the whole customizer invalid.
     */
    private void updateValid() {
        boolean valid = true;
        for (DFCustomizer c : tabs) {
            valid = valid && c.isDataValid();
        }
        dfcSupport.setDataValid(valid);
    }

    /**
     * Example: the selected tab has no error and tabs[2] reports "E", so the result is
     * MSG_AnotherTab filled with "E" and the title at pane index 2. An error from the selected tab
     * is used unchanged, without a tab name.
     */
    private void updateErrorMessage() {
        String msg = null;
        // error message has priority: selected tab, first tab with error
        if (mainTabbedPane.getSelectedComponent() instanceof DFCustomizer) {
            DFCustomizer current = (DFCustomizer) mainTabbedPane.getSelectedComponent();
            msg = current.getErrorMessage();
        }
        if (msg == null || msg.length() == 0) {
            // iterate over tabs because selected tab is valid
            for (int i = 0; i < tabs.length; ++i) {
                // msg is overwritten on each pass, so when no tab has an error it ends as the last
                // tab's null or empty value.
                msg = tabs[i].getErrorMessage();
                if (msg != null && msg.length() > 0) {
                    String tabTitle = mainTabbedPane.getTitleAt(i);
                    msg = NbBundle.getMessage(JChemBaseDatabaseEntityCustomizer.class, "MSG_AnotherTab", msg, tabTitle); // NOI18N
                    break;
                }
            }
        }
        dfcSupport.setErrorMessage(msg);
    }

    /**
     * Combines with OR, so a change in any tab marks the whole customizer as modified.
     */
    private void updateModified() {
        boolean modif = false;
        for (DFCustomizer c : tabs) {
            modif = modif || c.isModified();
        }
        dfcSupport.setModified(modif);
    }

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
        // The lock is taken before the environment is built, and the finally block finishes the
        // feedback and then releases the lock even if a tab throws.
        DFLock lock = DIFUtilities.getLockable(entity).obtainLock(NbBundle.getMessage(JChemBaseDatabaseEntityCustomizer.class, "REASON_updatingJChemEntity"));
        DFEnvironmentRW env = EnvUtils.createDefaultEnvironmentRW(lock, NbBundle.getMessage(JChemBaseDatabaseEntityCustomizer.class, "REASON_updatingJChemEntity"), false);
        try {
            applyChanges(env);
        } finally {
            env.getFeedback().finish();
            lock.release();
        }
    }

    /**
     * The caller owns env and its lock; tabs apply in array order, and statsTab is not included.
     */
    @Override
    public void applyChanges(DFEnvironmentRW env) {
        for (DFCustomizer c : tabs) {
            c.applyChanges(env);
        }
    }

    @Override
    public void cancelChanges() {
        for (DFCustomizer c : tabs) {
            c.cancelChanges();
        }
    }

    @Override
    public void setObject(Object bean) {
        // Without this check, selecting the same bean again would reload every tab and drop edits
        // that have not been applied.
        if (this.bean == bean) {
            return;
        }
        this.bean = bean;
        // Widget change events are suppressed while the tabs load the bean, and reset at the end
        // of the method.
        dfcSupport.setIgnoreWidgetChanges(true);
        if (bean instanceof DFEntity) {
            if (!statsTab.isShowing()) {
                mainTabbedPane.addTab(NbBundle.getMessage(JChemBaseDatabaseEntityCustomizer.class, "LBL_DataEditEntityTab"), dataEditTab); // NOI18N
                mainTabbedPane.addTab(NbBundle.getMessage(JChemBaseDatabaseEntityCustomizer.class, "LBL_StatisticsTab"), statsTab); // NOI18N
                mainTabbedPane.addTab(NbBundle.getMessage(JChemBaseDatabaseEntityCustomizer.class, "LBL_ExtraAttributesTab"), extraAttrTab); // NOI18N
            }
            entity = (DBEntityAbstractJChemImpl) bean;
            // A remembered index is restored only when it is below tabs.length (6). For example, 3
            // selects the standardizer tab, while 6, the last pane position, is ignored.
            Integer selectedTab = selectedTabs.get(entity.getSchema());
            if (selectedTab != null && selectedTab != -1) {
                if (selectedTab < tabs.length) {
                    mainTabbedPane.setSelectedIndex(selectedTab);
                }
            }

        } else if (bean instanceof DBNewEntityJChemNTO) {
            // Clearing entity makes the loop skip dataEditTab and the statistics tab, and stops
            // selection from being remembered.
            entity = null;
            // The presence of statsTab serves as the sign that all three extra tabs are in the
            // pane.
            if (mainTabbedPane.indexOfComponent(statsTab) != -1) {
                mainTabbedPane.remove(dataEditTab);
                mainTabbedPane.remove(statsTab);
                mainTabbedPane.remove(extraAttrTab);
            }
            DBNewEntityJChemNTO nto = (DBNewEntityJChemNTO) bean;
            ntoPcl = new PropertyChangeListener() {

                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    // The identity test makes listeners left over from earlier NTOs do nothing.
                    // The new value is cast to Integer, so a value of another type would throw.
                    if (ntoPcl == this && "jchemTableType".equals(evt.getPropertyName())) {
                        int tableType = (Integer) evt.getNewValue();
                        ((JChemBaseDatabaseEntityCustomizerTab3) tabs[2]).updateFingerPrintDefaults(tableType);
                    }
                }
            };
            nto.addPropertyChangeListener(WeakListeners.propertyChange(ntoPcl, nto));
        }
        for (DFCustomizer c : tabs) {
            // For an existing entity all six tabs are set up; for a new one dataEditTab is
            // skipped.
            if (c != dataEditTab || entity != null) { // dataEditTab is only set up for an existing entity
                // Passes the panel's forceReadOnly client property on to each child tab.
                if (c instanceof JComponent) {
                    ((JComponent) c).putClientProperty("forceReadOnly", getClientProperty("forceReadOnly")); // NOI18N
                }
                // ExtraAttributesTab receives only DFEntity beans; every other tab receives NTO
                // beans as well.
                if (bean instanceof DFEntity) {
                    c.setObject(bean);
                } else if (!(c instanceof ExtraAttributesTab)) {
                    c.setObject(bean);
                }
            }
        }
        if (entity != null) {
            statsTab.putClientProperty("forceReadOnly", getClientProperty("forceReadOnly")); // NOI18N
            statsTab.setObject(bean);
        }
        dfcSupport.setIgnoreWidgetChanges(false);
    }

    @Override
    protected Map<String, JComponent> getPropertiesMap() {
        // The child tabs hold all the widgets, so this panel maps no properties of its own.
        return Collections.emptyMap();
    }

    @Override
    public String getErrorMessage() {
        return dfcSupport.getErrorMessage();
    }

    @Override
    public DFLockable getLockable() {
        // Locks are scoped to the entity set by the last setObject call.
        return DIFUtilities.getLockable(entity);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        mainTabbedPane = new javax.swing.JTabbedPane();

        mainTabbedPane.setPreferredSize(null);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Prefers a size of 552 by 345 and lets the tabbed pane grow without limit in both
        // directions.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(mainTabbedPane, javax.swing.GroupLayout.DEFAULT_SIZE, 552, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(mainTabbedPane, javax.swing.GroupLayout.DEFAULT_SIZE, 345, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTabbedPane mainTabbedPane;
    // End of variables declaration//GEN-END:variables
}

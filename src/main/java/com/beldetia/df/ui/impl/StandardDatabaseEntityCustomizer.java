/*
 * Edits a standard database entity through a tabbed panel of four sub-customizers: general
 * settings, value generator, data editing and extra attributes. setObject hands the bean to each
 * tab, adding the data-edit and extra-attribute tabs for an existing DFEntity and removing them
 * for a DBNewEntityStandardNTO. Each tab's dataValid, errorMessage and modified changes are folded
 * into the shared DFCustomizerSupport, which answers this panel's own getters. applyChanges locks
 * the entity, builds a write environment and passes it to every tab in array order. The last
 * selected tab index is kept per schema, so later entities of that schema open on the same tab.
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
import com.im.df.impl.db.entity.DBEntityStandardImpl;
import com.im.ijc.df.impl.db.entity.DBNewEntityStandardNTO;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;

public final class StandardDatabaseEntityCustomizer extends JPanelDFCustomizer {

    /**
     * Held apart from the array so setObject can add, remove and skip it by identity.
     */
    private DataEditCustomizerTab dataEditTab;

    /**
     * Fixed order; applyChanges, cancelChanges and the combining loops walk it in this order
     * whether or not a tab is currently in the pane.
     */
    private DFCustomizer[] tabs;
    /**
     * Stores the combined valid, modified and error state this panel reports.
     */
    private DFCustomizerSupport dfcSupport;
    /**
     * Null when the bean is a new-entity transfer object; applyChanges and getLockable hand it
     * straight to DIFUtilities.getLockable.
     */
    private DBEntityStandardImpl entity;
    /**
     * Last bean given to setObject, compared by reference to skip repeated calls.
     */
    private Object bean;
    /**
     * Kept in a field because WeakListeners holds it only weakly; without this strong reference it
     * could be collected and tab changes would stop arriving.
     */
    private PropertyChangeListener pcl;

    private final ExtraAttributesTab<DFEntity> extraAttrTab;

    // remembers the last selected tab per schema
    private static Map<DFSchema, Integer> selectedTabs = new WeakHashMap<DFSchema, Integer>();

    public StandardDatabaseEntityCustomizer() {
        initComponents();

        dataEditTab = new DataEditCustomizerTab();
        extraAttrTab = new ExtraAttributesTab<DFEntity>();

        // Only the first two are added to the pane here; the other two are added in setObject once
        // an existing entity arrives.
        tabs = new DFCustomizer[]{
            new StandardDatabaseEntityCustomizerTab1(),
            new ValueGeneratorEntityCustomizerTab(),
            dataEditTab,
            extraAttrTab
        };

        mainTabbedPane.addTab(
                NbBundle.getMessage(StandardDatabaseEntityCustomizer.class, "LBL_GeneralSettingsTab"),
                (JComponent) tabs[0]
        );
        mainTabbedPane.addTab(
                NbBundle.getMessage(StandardDatabaseEntityCustomizer.class, "LBL_ValueGeneratorTab"),
                (JComponent) tabs[1]
        );

        // getPropertiesMap is empty, so the support's state comes only from the update methods
        // below.
        dfcSupport = new DFCustomizerSupport(this, getPropertiesMap());

        pcl = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if ("dataValid".equals(evt.getPropertyName())) {
                    updateValid();
                } else if ("errorMessage".equals(evt.getPropertyName())) {
                    updateErrorMessage();
                } else if ("modified".equals(evt.getPropertyName())) {
                    updateModified();
                }
            }
        };

        for (DFCustomizer c : tabs) {
            // The weak wrapper keeps a tab's listener list from holding this panel alive.
            PropertyChangeListener wpcl = WeakListeners.propertyChange(pcl, c);
            c.addPropertyChangeListener(wpcl);
        }
        mainTabbedPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                // With no entity, as for a new-entity object, no index is stored.
                if (entity != null) {
                    selectedTabs.put(entity.getSchema(), mainTabbedPane.getSelectedIndex());
                }
                // The reported message depends on the selected tab, so it is recomputed on every
                // switch.
                updateErrorMessage();
            }
        });

        MacUtil.setTransparent(this, mainTabbedPane);
    }

    /**
     * Valid only when every tab is; the && stops calling isDataValid after the first invalid tab.
     */
    private void updateValid() {
        boolean valid = true;
        for (DFCustomizer c : tabs) {
            valid = valid && c.isDataValid();
        }
        dfcSupport.setDataValid(valid);
    }

    /**
     * Prefers the selected tab's message; if that is null or empty, takes the first tab in array
     * order with a message and, if that tab is in the pane, wraps it with its title through
     * MSG_AnotherTab. Example: the selected general tab has no message but tab 1 has one, so the
     * result carries tab 1's message and title. If no tab has one, msg ends as the last tab's null
     * or empty value.
     */
    private void updateErrorMessage() {
        String msg = null;
        if (mainTabbedPane.getSelectedComponent() instanceof DFCustomizer) {
            DFCustomizer current = (DFCustomizer) mainTabbedPane.getSelectedComponent();
            msg = current.getErrorMessage();
        }
        if (msg == null || msg.length() == 0) {
            for (int i = 0; i < tabs.length; i++) {
                msg = tabs[i].getErrorMessage();
                if (msg != null && msg.length() > 0) {
                    // The title is looked up by the tab's position in the pane.
                    int paneIndex = mainTabbedPane.indexOfComponent((JComponent) tabs[i]);
                    // A tab not in the pane keeps its plain message.
                    if (paneIndex >= 0) {
                        String tabTitle = mainTabbedPane.getTitleAt(paneIndex);
                        msg = NbBundle.getMessage(StandardDatabaseEntityCustomizer.class, "MSG_AnotherTab", msg, tabTitle);
                    }
                    break;
                }
            }
        }
        dfcSupport.setErrorMessage(msg);
    }

    /**
     * Modified when any tab is; the || stops calling isModified after the first true.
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
        // The environment is built on the lock; the finally block finishes feedback and then
        // releases the lock even if a tab throws.
        DFLock lock = DIFUtilities.getLockable(entity).obtainLock(NbBundle.getMessage(StandardDatabaseEntityCustomizer.class, "REASON_updatingJChemEntity"));
        DFEnvironmentRW env = EnvUtils.createDefaultEnvironmentRW(lock, NbBundle.getMessage(StandardDatabaseEntityCustomizer.class, "REASON_updatingJChemEntity"), false);

        try {
            applyChanges(env);
        } finally {
            env.getFeedback().finish();
            lock.release();
        }
    }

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
    @SuppressWarnings("deprecation")
    public void setObject(Object bean) {
        // Same reference: nothing is reloaded and tabs keep their current edits.
        if (this.bean == bean) {
            return;
        }
        this.bean = bean;
        // Paired with the call at the end, so loading the tabs happens while widget changes are
        // ignored.
        dfcSupport.setIgnoreWidgetChanges(true);
        if (bean instanceof DFEntity) {
            // Assumes each DFEntity given here is a DBEntityStandardImpl; another type would throw
            // ClassCastException.
            entity = (DBEntityStandardImpl) bean;
            if (!dataEditTab.isShowing()) {
                mainTabbedPane.addTab(NbBundle.getMessage(StandardDatabaseEntityCustomizer.class, "LBL_DataEditEntityTab"), dataEditTab);
            }
            if (!extraAttrTab.isShowing()) {
                mainTabbedPane.addTab(NbBundle.getMessage(JChemBaseDatabaseEntityCustomizer.class, "LBL_ExtraAttributesTab"), extraAttrTab);
            }
            Integer selectedTab = selectedTabs.get(entity.getSchema());
            // Restores only a recorded index from 0 to 3; for example a stored 3 reselects the
            // extra attributes tab.
            if (selectedTab != null && selectedTab != -1 && selectedTab < tabs.length) {
                mainTabbedPane.setSelectedIndex(selectedTab);
            }
        } else if (bean instanceof DBNewEntityStandardNTO) {
            // A new entity has no data to edit and no extra attributes, so those tabs are removed.
            entity = null;
            if (mainTabbedPane.indexOfComponent(dataEditTab) >= 0) {
                mainTabbedPane.remove(dataEditTab);
                mainTabbedPane.remove(extraAttrTab);
            }
        }
        for (DFCustomizer c : tabs) {
            // The data-edit tab is skipped when there is no entity; every other tab gets the
            // read-only flag and, subject to the checks below, the bean.
            if (c != dataEditTab || entity != null) {
                if (c instanceof JComponent) {
                    ((JComponent) c).putClientProperty("forceReadOnly", getClientProperty("forceReadOnly"));
                }
                if (bean instanceof DFEntity) {
                    // An invalid entity is loaded into no tab.
                    if (((DFEntity) bean).isValid()) {
                        c.setObject(bean);
                    }
                } else if (!(c instanceof ExtraAttributesTab)) {
                    c.setObject(bean);
                }
            }
        }
        dfcSupport.setIgnoreWidgetChanges(false);
    }

    @Override
    public String getErrorMessage() {
        return dfcSupport.getErrorMessage();
    }

    @Override
    public DFLockable getLockable() {
        return DIFUtilities.getLockable(entity);
    }
    private JTabbedPane mainTabbedPane;

    /**
     * The pane fills the panel, preferring 552 by 345 and free to grow in both directions.
     */
    private void initComponents() {

        mainTabbedPane = new JTabbedPane();

        mainTabbedPane.setPreferredSize(null);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(mainTabbedPane, GroupLayout.DEFAULT_SIZE, 552, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(mainTabbedPane, GroupLayout.DEFAULT_SIZE, 345, Short.MAX_VALUE));
    }

    @Override
    protected Map<String, JComponent> getPropertiesMap() {
        // No widgets are registered with the support.
        return Collections.emptyMap();
    }
}

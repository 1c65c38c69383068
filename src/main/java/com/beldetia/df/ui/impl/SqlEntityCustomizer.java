/*
 * A tabbed panel combining sub-customizers, a general SQL tab and an extra-attributes tab, into
 * one customizer for an SQL entity or a new-entity object. Child property changes are relayed into
 * combined state: valid when all tabs are valid, modified when any tab is, and an error message
 * that prefers the selected tab. setObject forwards the bean to the tabs and shows the
 * extra-attributes tab only for an existing entity; apply and cancel are forwarded to each tab in
 * order. The selected tab index is remembered per schema in a static map shared by all instances.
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
import com.im.df.impl.db.entity.DBEntitySqlImpl;
import com.im.ijc.df.impl.db.entity.DBNewEntitySqlNTO;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import static javax.swing.GroupLayout.DEFAULT_SIZE;

import org.openide.util.NbBundle;

/**
 * UI element for editing JDBC entities.
 * The component is the core dialog of Edit entity based on sql.
 *
 */
public final class SqlEntityCustomizer
        extends JPanelDFCustomizer
{

    /**
     * Array order matters: updateErrorMessage uses each array index as the tab index when looking
     * up a title.
     */
    private final DFCustomizer[] tabs;

    private final DFCustomizerSupport dfcSupport;

    private DBEntitySqlImpl entity;
    private Object bean;

    private final ExtraAttributesTab<DFEntity> extraAttrTab;

    /**
     * Static and shared across instances; maps a schema to the tab index last selected for its
     * entities.
     */
    private static final Map<DFSchema, Integer> selectedTabs = new HashMap<DFSchema, Integer>();

    public SqlEntityCustomizer()
    {
        initComponents();

        extraAttrTab = new ExtraAttributesTab<DFEntity>();

        tabs = new DFCustomizer[]
        {
            new SqlEntityCustomizerTab(),
            extraAttrTab,
        };


        mainTabbedPane.addTab( NbBundle.getMessage(SqlEntityCustomizer.class, "LBL_GeneralSettingsTab"), (JComponent) tabs[0] );

        dfcSupport = new DFCustomizerSupport( this, new HashMap<String, JComponent>() );

        // Relays child state changes so the combined validity, error message and modified flag are
        // recomputed.
        PropertyChangeListener pcl = new PropertyChangeListener()
        {
            public void propertyChange( PropertyChangeEvent evt )
            {
                if( "dataValid".equals( evt.getPropertyName()))
                    updateValid();
                else if( "errorMessage".equals( evt.getPropertyName()))
                    updateErrorMessage();
                else if( "modified".equals( evt.getPropertyName()))
                    updateModified();
            }
        };

        for( DFCustomizer c : tabs )
        {
            c.addPropertyChangeListener( pcl );
        }


        // Records the choice for the current entity's schema, and refreshes the error message
        // since it depends on the selected tab.
        mainTabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                if (entity != null) {
                    selectedTabs.put(entity.getSchema(), mainTabbedPane.getSelectedIndex());
                }
                updateErrorMessage();
            }

        });

        MacUtil.setTransparent(new JComponent[]{this, mainTabbedPane});
    }

    /**
     * Valid only if every tab reports valid data.
     */
    private void updateValid()
    {
        boolean valid = true;

        for( DFCustomizer c : tabs )
        {
            valid = valid && c.isDataValid();
        }

        dfcSupport.setDataValid( valid );
    }

    /**
     * The selected tab's message wins; if it is empty, the first tab with a message is used,
     * wrapped with its title: with tab 0 silent and tab 1 reporting "X", the result is
     * MSG_AnotherTab built from "X" and tab 1's title.
     */
    private void updateErrorMessage()
    {
        String msg = null;

        if( mainTabbedPane.getSelectedComponent() instanceof DFCustomizer ) {
            final DFCustomizer current = (DFCustomizer) mainTabbedPane.getSelectedComponent();

            msg = current.getErrorMessage();
        }

        if(( msg == null ) ||( msg.length() == 0 ))
        {
            for( int i = 0; i < tabs.length; i++ )
            {
                msg = tabs[i].getErrorMessage();

                if(( msg != null ) &&( msg.length() > 0 ))
                {
                    final String tabTitle = mainTabbedPane.getTitleAt( i );
                    msg = NbBundle.getMessage( SqlEntityCustomizer.class, "MSG_AnotherTab", msg, tabTitle );
                    break;
                }
            }
        }

        dfcSupport.setErrorMessage( msg );
    }

    /**
     * Modified as soon as any tab reports changes.
     */
    private void updateModified()
    {
        boolean modif = false;

        for( DFCustomizer c : tabs )
        {
            modif = modif || c.isModified();
        }

        dfcSupport.setModified( modif );
    }

    public boolean isDataValid()
    {
        return dfcSupport.isDataValid();
    }

    public boolean isModified()
    {
        return dfcSupport.isModified();
    }

    public void applyChanges()
    {
        // Lock and environment share one reason text; the finally block finishes feedback and
        // releases the lock even when a tab throws.
        final DFLock lock = DIFUtilities.getLockable(entity).obtainLock(NbBundle.getMessage(SqlEntityCustomizer.class, "REASON_updatingJChemEntity"));
        final DFEnvironmentRW env = EnvUtils.createDefaultEnvironmentRW( lock, NbBundle.getMessage(SqlEntityCustomizer.class, "REASON_updatingJChemEntity"), false );
        try
        {
            applyChanges(env);
        } finally
        {
            env.getFeedback().finish();
            lock.release();
        }
    }

    public void applyChanges( DFEnvironmentRW env )
    {
        // All tabs write through the same environment, in array order.
        for( DFCustomizer c : tabs ) {
            c.applyChanges( env );
        }
    }

    public void cancelChanges()
    {
        for( DFCustomizer c : tabs ) {
            c.cancelChanges();
        }
    }

    public void setObject( final Object bean )
    {
        // Returning early for the same bean keeps tab state and pending edits when the object is
        // set again.
        if( this.bean == bean )
            return;
        this.bean = bean;

        dfcSupport.setIgnoreWidgetChanges( true );

        // Existing entities are kept in entity; a new-entity object clears it; any other bean is
        // rejected.
        if (bean instanceof DBEntitySqlImpl) {
            this.entity = (DBEntitySqlImpl) bean;
        } else if (bean instanceof DBNewEntitySqlNTO) {
            this.entity = null;
        } else {
            throw new IllegalArgumentException("Expecting DBEntitySqlImpl or DBNewEntitySqlNTO, but got: " + bean);
        }
        // An existing entity gets the extra-attributes tab and its schema's remembered tab, used
        // only when within the tab count; a new-entity object loses that tab.
        if (entity != null) {
            if (mainTabbedPane.indexOfComponent(extraAttrTab) == -1) {
                mainTabbedPane.addTab(NbBundle.getMessage(JChemBaseDatabaseEntityCustomizer.class, "LBL_ExtraAttributesTab"), extraAttrTab);
            }
            final Integer selectedTab = selectedTabs.get(entity.getSchema());
            if ((selectedTab != null) && (selectedTab != -1) && (selectedTab < tabs.length)) {
                mainTabbedPane.setSelectedIndex(selectedTab);
            }
        } else {
            if (mainTabbedPane.indexOfComponent(extraAttrTab) != -1) {
                mainTabbedPane.remove(extraAttrTab);
            }
        }

        // Copies the forceReadOnly client property to each tab, then forwards entities only when
        // valid, and new-entity objects to every tab except the extra-attributes one.
        for( DFCustomizer c : tabs ) {
            if (c instanceof JComponent) {
                ((JComponent) c).putClientProperty("forceReadOnly", this.getClientProperty("forceReadOnly"));
            }
            if (bean instanceof DFEntity) {
                if (((DFEntity) bean).isValid()) {
                    c.setObject(bean);
                }
            } else {
                if (!(c instanceof ExtraAttributesTab)) {
                    c.setObject(bean);
                }
            }
        }

        dfcSupport.setIgnoreWidgetChanges( false );
    }

    public String getErrorMessage()
    {
        return dfcSupport.getErrorMessage();
    }

    public DFLockable getLockable()
    {
        return DIFUtilities.getLockable( entity );
    }

    /**
     * No widgets are bound directly; every property lives in the tabs.
     */
    @Override
    protected Map<String, JComponent> getPropertiesMap() {
        return Collections.<String, JComponent>emptyMap();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // A single tabbed pane fills the whole panel.
        mainTabbedPane = new JTabbedPane();
        mainTabbedPane.setPreferredSize(null);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
            .addComponent(mainTabbedPane, DEFAULT_SIZE, 552, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
            .addComponent(mainTabbedPane, DEFAULT_SIZE, 345, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JTabbedPane mainTabbedPane;
    // End of variables declaration//GEN-END:variables

}

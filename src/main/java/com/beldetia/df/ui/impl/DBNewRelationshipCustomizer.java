/*
 * Builds the editor for a new relationship. A basic tab always gets the bean and the two blocking
 * client properties. When the bean is many-to-many, that tab is wrapped in a tabbed pane together
 * with a join-table tab. The inherited show method then displays whichever content was built, and
 * sends every validity, modification and apply call to the basic tab.
 */
package com.beldetia.df.ui.impl;

import com.im.ijc.df.impl.db.DBRelationshipMtoNNTO;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import org.openide.util.NbBundle;

/**
 * The options of a new relationship: the basic tab, and for a many-to-many relationship the
 * constraints of its join table in a second tab. The "blockSourceEntity" and "blockTargetEntity"
 * client properties are handed to the basic tab.
 */
public final class DBNewRelationshipCustomizer extends DBRelationshipCustomizer {

    @Override
    public void setObject(Object bean) {
        DBNewRelationshipBasicTab basic = new DBNewRelationshipBasicTab();
        // The properties are copied before setObject, so they are already on the basic tab when it
        // receives the bean.
        basic.putClientProperty(DBNewRelationshipBasicTab.PROP_BLOCK_SOURCE_ENTITY, getClientProperty(DBNewRelationshipBasicTab.PROP_BLOCK_SOURCE_ENTITY));
        basic.putClientProperty(DBNewRelationshipBasicTab.PROP_BLOCK_TARGET_ENTITY, getClientProperty(DBNewRelationshipBasicTab.PROP_BLOCK_TARGET_ENTITY));
        basic.setObject(bean);
        JComponent content = basic;
        if (bean instanceof DBRelationshipMtoNNTO) {
            DBNewRelationshipFKsTab fks = new DBNewRelationshipFKsTab();
            fks.setObject((DBRelationshipMtoNNTO) bean);
            JTabbedPane tabs = new JTabbedPane();
            tabs.add(NbBundle.getMessage(DBNewRelationshipCustomizer.class, "LBL_GeneralTab"), basic);
            tabs.add(NbBundle.getMessage(DBNewRelationshipCustomizer.class, "TITLE_RelationshipCustomizerMN_JoinTable"), fks);
            content = tabs;
        }
        // The join-table tab is displayed but is never passed as the customizer, so its state
        // reaches neither isDataValid nor applyChanges of this class.
        show(content, basic);
    }
}

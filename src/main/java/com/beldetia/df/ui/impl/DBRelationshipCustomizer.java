/*
 * Wraps the customizer that matches a relationship's kind and forwards everything to it. setObject
 * chooses the many-to-many or the simple customizer from the relationship type, passes on the
 * read-only flag, loads the bean and calls show. show swaps the panel content and records which
 * customizer the calls go to. Every validity, modification, error, lock, apply and cancel call
 * reads that recorded customizer, so none of them can be used before setObject or show has run.
 */
package com.beldetia.df.ui.impl;

import com.beldetia.df.ui.cust.JPanelDFCustomizer;
import com.beldetia.dif.db.api.relationship.DBRelationship;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLockable;
import com.im.commons.ui.beans.DFCustomizer;
import com.im.df.api.ddl.DFRelationship;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.Map;

import javax.swing.JComponent;

/**
 * The general tab of a relationship: the customizer of its kind, simple or many-to-many, which gets
 * every call and whose state changes this tab fires.
 */
public class DBRelationshipCustomizer extends JPanelDFCustomizer {

    /**
     * Set only by show. Until then it is null and every delegating method would throw.
     */
    private DFCustomizer current;

    public DBRelationshipCustomizer() {
        setLayout(new BorderLayout());
    }

    @Override
    public void setObject(Object bean) {
        // The cast requires a DBRelationship bean. Any type other than MANY_TO_MANY, including an
        // unexpected one, gets the simple customizer.
        JPanelDFCustomizer c = ((DBRelationship) bean).getRelationshipType() == DFRelationship.Type.MANY_TO_MANY
                ? new DBRelationshipCustomizerMN() : new DBRelationshipCustomizerSimple();
        // Copied before setObject, so the inner customizer already sees the read-only request when
        // it loads the bean.
        c.putClientProperty("forceReadOnly", getClientProperty("forceReadOnly"));
        c.setObject(bean);
        show(c, c);
    }

    /** Shows the content and hands the calls to the customizer. */
    protected final void show(JComponent content, DFCustomizer customizer) {
        // Clears the previous content first, so repeated calls leave only one child in the center.
        removeAll();
        add(content, BorderLayout.CENTER);
        current = customizer;
        customizer.addPropertyChangeListener(e -> {
            String p = e.getPropertyName();
            // Only valid, error and modified changes are re-fired, under the same name and values,
            // so listeners on this panel see them as its own.
            if (PROP_DATA_VALID.equals(p) || PROP_ERROR_MESSAGE.equals(p) || PROP_MODIFIED.equals(p)) {
                firePropertyChange(p, e.getOldValue(), e.getNewValue());
            }
        });
        revalidate();
    }

    @Override
    public boolean isDataValid() {
        return current.isDataValid();
    }

    @Override
    public boolean isModified() {
        return current.isModified();
    }

    @Override
    public String getErrorMessage() {
        return current.getErrorMessage();
    }

    @Override
    public void applyChanges() {
        current.applyChanges();
    }

    @Override
    public void applyChanges(DFEnvironmentRW env) {
        current.applyChanges(env);
    }

    @Override
    public DFLockable getLockable() {
        return current.getLockable();
    }

    @Override
    public void cancelChanges() {
        current.cancelChanges();
    }

    @Override
    protected Map<String, JComponent> getPropertiesMap() {
        // Empty because this panel binds no widgets of its own; all editing lives in the recorded
        // customizer.
        return Collections.emptyMap();
    }
}

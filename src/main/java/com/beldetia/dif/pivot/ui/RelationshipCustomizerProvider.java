/*
 * Registered customizer provider that maps PivotingRelationship and its subclasses to
 * RelationshipCustomizer, and every other class to null. RelationshipCustomizer has nothing to
 * edit. It is always valid and never modified, reports an empty error message, and its apply and
 * cancel do nothing. It keeps the relationship only so getLockable can return its lockable.
 */
package com.beldetia.dif.pivot.ui;

import com.beldetia.dif.pivot.impl.PivotingRelationship;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLockable;
import com.im.commons.ui.beans.DFCustomizer;
import com.im.commons.ui.spi.CustomizerProvider;
import com.im.df.api.util.DIFUtilities;

import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = CustomizerProvider.class)
public final class RelationshipCustomizerProvider implements CustomizerProvider {

    @Override
    public Class<? extends DFCustomizer> findCustomizer(Class clazz) {
        // isAssignableFrom also matches subclasses of PivotingRelationship.
        return PivotingRelationship.class.isAssignableFrom(clazz) ? RelationshipCustomizer.class : null;
    }

    public static final class RelationshipCustomizer extends JPanel implements DFCustomizer {

        /**
         * Written by setObject and read by getLockable.
         */
        private volatile PivotingRelationship relationship;

        @Override
        public boolean isDataValid() {
            return true;
        }

        @Override
        public boolean isModified() {
            return false;
        }

        @Override
        public String getErrorMessage() {
            return "";
        }

        @Override
        public void applyChanges() {
        }

        @Override
        public void applyChanges(DFEnvironmentRW env) {
        }

        @Override
        public DFLockable getLockable() {
            return DIFUtilities.getLockable(relationship);
        }

        @Override
        public void cancelChanges() {
        }

        @Override
        public void setObject(Object bean) {
            // A non-null bean of another type throws ClassCastException here; null is stored as
            // is.
            this.relationship = (PivotingRelationship) bean;
        }

        /**
         * Listeners are not kept, since none of this panel's reported properties ever change.
         */
        @Override
        public void addPropertyChangeListener(PropertyChangeListener l) {
        }

        @Override
        public void removePropertyChangeListener(PropertyChangeListener l) {
        }
    }
}

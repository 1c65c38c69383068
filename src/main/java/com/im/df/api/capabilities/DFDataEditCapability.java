/*
 * Holds an item's insert, update and delete permissions. Each Type names the property fired when
 * its flag changes and tells which kinds of item it applies to.
 */
package com.im.df.api.capabilities;

import com.im.commons.progress.DFEnvironmentRW;
import com.im.df.api.ddl.DFCapability;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFItem;

/**
 * Which data edits the users may make on an entity or a field.
 */
public interface DFDataEditCapability extends DFCapability {

    boolean isOperationAllowed(Type type);

    /**
     * The change goes through the write environment and fires the property named by the type.
     */
    void setOperationAllowed(Type type, boolean allowed, DFEnvironmentRW env);

    /** A kind of data edit. */
    enum Type {
        INSERT("insertAllowed"),
        UPDATE("updateAllowed"),
        DELETE("deleteAllowed");

        private final String propertyName;

        Type(String propertyName) {
            this.propertyName = propertyName;
        }

        /** The property fired when the permission changes. */
        public String getPropertyName() {
            return propertyName;
        }

        /** Rows are inserted and deleted for entities; fields only have their values updated. */
        public boolean isValidForItem(DFItem item) {
            // An entity accepts all three types and a field only UPDATE; DELETE on a field, for
            // example, gives false, and any other kind of item gets false.
            return item instanceof DFEntity || (item instanceof DFField && this == UPDATE);
        }
    }
}

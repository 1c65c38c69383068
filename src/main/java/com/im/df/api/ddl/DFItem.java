/*
 * Common contract of every schema object: an id unique in the database, a name that can only be
 * changed with an environment whose lock is held, the owning schema, extra capabilities, and
 * property change listeners. A rename is reported to the listeners under PROP_NAME.
 */
package com.im.df.api.ddl;

import com.im.commons.progress.DFEnvironmentRW;
import com.im.df.api.support.PropertiesEditingConfigurable;

import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * An object of a schema: the schema itself, an entity, a field, a relationship, a data tree, a
 * view, a list, a query or a script. Changes fire property change events named after the property.
 */
public interface DFItem extends PropertiesEditingConfigurable {

    /**
     * Event name fired when setName changes the name.
     */
    String PROP_NAME = "name";

    /** The id, unique in the database. */
    String getId();

    String getName();

    /** Renames the item; the lock of the environment must be held. */
    void setName(String name, DFEnvironmentRW env);

    /** The implementation type, e.g. {@code IJC_Default_Implementation_v1_DBEntityStandard}. */
    String getType();

    DFSchema getSchema();

    /** The capabilities offered besides the interfaces the item implements. */
    List<DFCapability> getCapabilities();

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
}

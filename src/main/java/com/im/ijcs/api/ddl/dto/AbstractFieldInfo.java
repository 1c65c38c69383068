/*
 * Adds to an ItemInfo a link to the entity description, which is set after construction.
 */
package com.im.ijcs.api.ddl.dto;

import java.util.Properties;

/**
 * The stored description of a field.
 *
 * @param <E> the type of the description of its entity
 */
public abstract class AbstractFieldInfo<E extends AbstractEntityInfo<E, ?>> extends ItemInfo {

    /**
     * Stays null until setEntity is called. Setting it does not add the field to the entity's
     * getFields list, so both links must be set separately.
     */
    private E entity;

    protected AbstractFieldInfo(String id, String name, String type, String parentItemId, Properties configuration) {
        super(id, name, type, parentItemId, configuration);
    }

    /** The entity of the field, or null when it is not found. */
    public E getEntity() {
        return entity;
    }

    public void setEntity(E entity) {
        this.entity = entity;
    }
}

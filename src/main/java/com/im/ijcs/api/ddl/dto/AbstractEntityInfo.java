/*
 * Adds a list of field descriptions to an ItemInfo. The self-referencing type parameters let each
 * field's getEntity return the concrete entity type.
 */
package com.im.ijcs.api.ddl.dto;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The stored description of an entity, with its fields.
 *
 * @param <E> the type of this description
 * @param <F> the type of the descriptions of its fields
 */
public abstract class AbstractEntityInfo<E extends AbstractEntityInfo<E, F>, F extends AbstractFieldInfo<E>> extends ItemInfo {

    /**
     * Starts empty and is filled through getFields.
     */
    private final List<F> fields = new ArrayList<>();

    protected AbstractEntityInfo(String id, String name, String type, String parentItemId, Properties configuration) {
        super(id, name, type, parentItemId, configuration);
    }

    public List<F> getFields() {
        // Returns the live list, so callers add fields to it directly; adding a field here does
        // not set that field's entity.
        return fields;
    }
}

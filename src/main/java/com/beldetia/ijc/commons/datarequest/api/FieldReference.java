/*
 * Holds an entity id and a field id together as one unchanging reference; both are stored as
 * given, with no checks.
 */
package com.beldetia.ijc.commons.datarequest.api;

/**
 * Names a field of a schema by the ids of its entity and of the field.
 */
public final class FieldReference {

    private final String entityId;
    private final String fieldId;

    public FieldReference(String entityId, String fieldId) {
        this.entityId = entityId;
        this.fieldId = fieldId;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getFieldId() {
        return fieldId;
    }
}

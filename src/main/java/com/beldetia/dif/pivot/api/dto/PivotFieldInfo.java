/*
 * Immutable pair naming a pivot field's role and the id of its source field.
 */
package com.beldetia.dif.pivot.api.dto;

/**
 * Where a field of a pivot entity comes from: its role and the source field (null for the ID).
 */
public final class PivotFieldInfo {

    private final PivotFieldType type;
    private final String originalFieldId;

    public PivotFieldInfo(PivotFieldType type, String originalFieldId) {
        this.type = type;
        this.originalFieldId = originalFieldId;
    }

    public PivotFieldType getPivotFieldType() {
        return type;
    }

    public String getOriginalFieldId() {
        return originalFieldId;
    }
}

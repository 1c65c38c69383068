/*
 * The declaration order ROW, COLUMN, VALUE, EXTRA_VALUE, ID is also the order in which
 * PivotEntityDefinition's EnumMap iterates the roles.
 */
package com.beldetia.dif.pivot.api.dto;

/**
 * The role of a field in a pivot entity. ID is the generated key of the pivot rows.
 */
public enum PivotFieldType {
    ROW,
    COLUMN,
    VALUE,
    EXTRA_VALUE,
    ID;

    /** Whether fields of the role carry aggregated values. */
    public static boolean isValue(PivotFieldType type) {
        return type == VALUE || type == EXTRA_VALUE;
    }
}

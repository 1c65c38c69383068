/*
 * Mutable holder of a pivot definition, with the source fields kept per role in an EnumMap of
 * lists. setFieldDefinitions copies the list it is given, and getFieldDefinitions returns a
 * read-only view, so the stored lists cannot be changed through either. A role that was never set
 * reads as an empty list. Nothing is validated; the id, the lists and the flags are taken as
 * given.
 */
package com.beldetia.dif.pivot.api.dto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * What a pivot entity is made of: its source entity, the source fields in each role, and two
 * flags: whether source rows with an empty row or column value count, and whether empty rows show.
 */
public final class PivotEntityDefinition {

    private String originalEntityId;
    /**
     * The map has no entry for a role until that role is set, and it iterates roles in their
     * declaration order.
     */
    private final Map<PivotFieldType, List<PivotFieldDefinition>> fields = new EnumMap<>(PivotFieldType.class);
    private boolean allowEmptyFields;
    private boolean showEmptyRows;

    public String getOriginalEntityId() {
        return originalEntityId;
    }

    public void setOriginalEntityId(String originalEntityId) {
        this.originalEntityId = originalEntityId;
    }

    /** The definitions of the role, in their order; empty for ID. */
    public List<PivotFieldDefinition> getFieldDefinitions(PivotFieldType type) {
        return Collections.unmodifiableList(fields.getOrDefault(type, Collections.<PivotFieldDefinition>emptyList()));
    }

    public void setFieldDefinitions(PivotFieldType type, List<PivotFieldDefinition> definitions) {
        fields.put(type, new ArrayList<>(definitions));
    }

    public boolean isAllowEmptyFields() {
        return allowEmptyFields;
    }

    public void setAllowEmptyFields(boolean allowEmptyFields) {
        this.allowEmptyFields = allowEmptyFields;
    }

    public boolean isShowEmptyRows() {
        return showEmptyRows;
    }

    public void setShowEmptyRows(boolean showEmptyRows) {
        this.showEmptyRows = showEmptyRows;
    }
}

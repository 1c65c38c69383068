/*
 * Answers questions about the kind of a field by looking up capability objects on it through
 * DIFUtilities.findCapability. A field counts as text, a number, a date and so on exactly when it
 * carries the matching capability. Every test returns false for a null field instead of throwing.
 * The kinds are not exclusive, so callers such as Operators test them in a fixed order to pick
 * one.
 */
package com.im.df.api.ddl;

import com.im.df.api.capabilities.DFFieldCalcCapability;
import com.im.df.api.capabilities.DFFieldChemicalTermsCapability;
import com.im.df.api.capabilities.DFFieldDateCapability;
import com.im.df.api.capabilities.DFFieldFloatCapability;
import com.im.df.api.capabilities.DFFieldIntegerCapability;
import com.im.df.api.capabilities.DFFieldStructureCapability;
import com.im.df.api.capabilities.DFFieldTextCapability;
import com.im.df.api.capabilities.DFFieldURLCapability;
import com.im.df.api.util.DIFUtilities;

/**
 * Helpers telling the kind of a field.
 */
public final class DFFields {

    private DFFields() {
    }

    /**
     * Shared test: a null field short-circuits to false before the lookup, so findCapability never
     * sees null.
     */
    private static boolean has(DFField field, Class<?> capability) {
        return field != null && DIFUtilities.findCapability(field, capability) != null;
    }

    public static boolean isText(DFField field) {
        return has(field, DFFieldTextCapability.class);
    }

    public static boolean isInteger(DFField field) {
        return has(field, DFFieldIntegerCapability.class);
    }

    public static boolean isFloat(DFField field) {
        return has(field, DFFieldFloatCapability.class);
    }

    /** Dates with or without time. */
    public static boolean isDate(DFField field) {
        return has(field, DFFieldDateCapability.class);
    }

    /** Dates with a time of day. */
    public static boolean isDateTime(DFField field) {
        // Looks the date capability up once and asks it about the time part; a date-only field or
        // a null field gives false.
        DFFieldDateCapability date = field == null ? null : DIFUtilities.findCapability(field, DFFieldDateCapability.class);
        return date != null && date.isDateTime();
    }

    public static boolean isStructure(DFField field) {
        return has(field, DFFieldStructureCapability.class);
    }

    public static boolean isURL(DFField field) {
        return has(field, DFFieldURLCapability.class);
    }

    public static boolean isCalculated(DFField field) {
        return has(field, DFFieldCalcCapability.class);
    }

    public static boolean isChemicalTerms(DFField field) {
        return has(field, DFFieldChemicalTermsCapability.class);
    }

    /** A field of the entity's own column, neither calculated nor Chemical Terms. */
    public static boolean isStandard(DFField field) {
        // Has no capability of its own: any non-null field that is neither calculated nor Chemical
        // Terms counts, whatever its value class.
        return field != null && !isCalculated(field) && !isChemicalTerms(field);
    }

    /** The id field of its entity. */
    public static boolean isID(DFField field) {
        // Compares by equals with the entity's id field; the field must have an entity, since
        // getEntity is called on it directly.
        return field != null && field.equals(field.getEntity().getIdField());
    }

    /** The first structure field of the entity, or null. */
    public static DFField findStructureField(DFEntity entity) {
        // Scans in the order getItems returns, so when an entity has two structure fields the
        // earlier one wins; the entity itself must not be null.
        for (DFField f : entity.getFields().getItems()) {
            if (isStructure(f)) {
                return f;
            }
        }
        return null;
    }
}

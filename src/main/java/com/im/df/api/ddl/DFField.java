/*
 * Describes a field of an entity: the class its values take, how raw input is turned into that
 * class, whether a value is required and whether rows can be sorted by it. The helpers in DFFields
 * decide a field's kind from its capabilities, not from these methods.
 */
package com.im.df.api.ddl;

import java.text.Format;

/**
 * A field of an entity.
 */
public interface DFField extends DFItem {

    DFEntity getEntity();

    /** The class of the values, e.g. String, Integer, Date or Structure. */
    Class<?> getFieldClass();

    Convertor getConvertor();

    Required getRequired();

    boolean isSortable();

    /** Whether a value must be given. */
    enum Required {
        /** A value may be missing. */
        FALSE,
        /** A value must be given. */
        TRUE,
        /** The value is made by the database or the program. */
        AUTO
    }

    /** Turns values (text typed by the user, or values of other classes) into the field's class. */
    interface Convertor {

        /**
         * @param format the format of text values, or null for the default one
         * @throws IllegalArgumentException when the value can't be converted
         */
        Object convert(Object value, Format format);
    }
}

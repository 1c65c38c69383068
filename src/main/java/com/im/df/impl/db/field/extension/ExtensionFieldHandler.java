package com.im.df.impl.db.field.extension;

import java.awt.Image;
import java.util.Map;

/**
 * Computes the values of extension fields. An implementation is named by its class name when the
 * field is made; it needs a public constructor without arguments.
 */
public interface ExtensionFieldHandler {

    /** The class of the values. */
    Class<?> getValueClass();

    /**
     * The value of the field in a row.
     * @param row the values of the row's other fields, by field id
     * @param config the configuration text of the field, or null
     */
    Object computeValue(Map<String, Object> row, String config);

    /** The icon of the fields, or null for the icon of the value class. */
    Image findFieldIcon(int iconKind);
}

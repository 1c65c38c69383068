package com.im.df.impl.db.field.extension;

import java.awt.Image;

/**
 * Tells the class of the values of extension fields and their icon. An implementation is named by
 * its class name when the field is made; it needs a public constructor without arguments.
 */
public interface ExtensionFieldHandler {

    /** The class of the values. */
    Class<?> getValueClass();

    /** The icon of the fields, or null for the icon of the value class. */
    Image findFieldIcon(int iconKind);
}

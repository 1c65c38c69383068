/*
 * An extension field handler whose fields hold String values; returning null from findFieldIcon
 * means the value class icon is used.
 */
package com.im.df.impl.db.field.extension;

import java.awt.Image;

/**
 * A handler of fields of text values; it gives no icon of its own.
 */
public final class ConstantValueHandler implements ExtensionFieldHandler {

    @Override
    public Class<?> getValueClass() {
        return String.class;
    }

    @Override
    public Image findFieldIcon(int iconKind) {
        return null;
    }
}

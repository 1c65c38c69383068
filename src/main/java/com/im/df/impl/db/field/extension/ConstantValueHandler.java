package com.im.df.impl.db.field.extension;

import java.awt.Image;
import java.util.Map;

/**
 * A handler whose fields show their configuration text in every row.
 */
public final class ConstantValueHandler implements ExtensionFieldHandler {

    @Override
    public Class<?> getValueClass() {
        return String.class;
    }

    @Override
    public Object computeValue(Map<String, Object> row, String config) {
        return config;
    }

    @Override
    public Image findFieldIcon(int iconKind) {
        return null;
    }
}

package com.im.df.api.support;

/**
 * Tells which properties of an object the user may edit.
 */
public interface PropertiesEditingConfigurable {

    boolean isPropertyEditable(String propertyName);
}

package com.im.commons.ui.spi;

import java.awt.Image;

/**
 * Finds the icon of an object of the data framework (an item, a new type, a type key ...).
 * Registered in the default Lookup; the first non-null answer wins.
 */
public interface IconProvider {

    /**
     * @param iconKind one of the {@link java.beans.BeanInfo} icon kinds
     * @return the icon, or null when this provider does not know the object
     */
    Image findIcon(Object bean, int iconKind);
}

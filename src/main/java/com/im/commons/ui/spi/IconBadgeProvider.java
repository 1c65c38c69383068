/*
 * Lets modules decorate an object's icon; each provider receives the image returned by the one
 * before.
 */
package com.im.commons.ui.spi;

import java.awt.Image;

/**
 * Adds badges to the icon of an object. Registered in the default Lookup; all are applied.
 */
public interface IconBadgeProvider {

    Image applyBadges(Object bean, Image image);
}

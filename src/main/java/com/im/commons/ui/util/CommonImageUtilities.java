/*
 * Finds images for data framework objects by asking the icon providers registered in the default
 * Lookup, then passing the found image through every badge provider. It also builds resource paths
 * for the schema icons from a type index and open and broken flags.
 */
package com.im.commons.ui.util;

import com.im.commons.ui.spi.IconBadgeProvider;
import com.im.commons.ui.spi.IconProvider;

import java.awt.Image;
import java.beans.BeanInfo;

import javax.swing.ImageIcon;

import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;

/**
 * Icons of the data framework's objects, found through the registered icon and badge providers.
 */
public final class CommonImageUtilities {

    private static final String RESOURCES = "com/im/commons/ui/util/resources/";
    /**
     * Indexed by the schema type's permanent index: 0 gives "local" and 1 gives "remote".
     */
    private static final String[] SCHEMA_TYPES = {"local", "remote"};

    private CommonImageUtilities() {
    }

    /**
     * @return the image of the resource path, or null when the path is null or not found
     */
    public static Image getIcon(String resource) {
        return resource == null ? null : ImageUtilities.loadImage(resource);
    }

    public static Image findIcon(Object bean) {
        // The short form asks for the 16x16 color icon, with badges.
        return findIcon(bean, BeanInfo.ICON_COLOR_16x16, true);
    }

    /**
     * Asks the icon providers for the icon of the object, then lets the badge providers add badges.
     * @return the icon, or null when no provider knows the object
     */
    public static Image findIcon(Object bean, int iconKind, boolean withBadges) {
        Image image = null;
        // Providers are asked in Lookup order, and the first non-null image ends the loop.
        for (IconProvider p : Lookup.getDefault().lookupAll(IconProvider.class)) {
            image = p.findIcon(bean, iconKind);
            if (image != null) {
                break;
            }
        }
        // Badges are added only when some provider found an icon; each badge provider receives the
        // image returned by the previous one.
        if (image != null && withBadges) {
            for (IconBadgeProvider p : Lookup.getDefault().lookupAll(IconBadgeProvider.class)) {
                image = p.applyBadges(bean, image);
            }
        }
        return image;
    }

    /**
     * @param permanentIndex the permanent index of the schema type
     * @param open whether the schema is open
     * @param broken whether the schema failed to open
     */
    public static String getSchemaIconResource(int permanentIndex, boolean open, boolean broken) {
        // An index outside the table falls back to the first type.
        String type = permanentIndex >= 0 && permanentIndex < SCHEMA_TYPES.length ? SCHEMA_TYPES[permanentIndex] : SCHEMA_TYPES[0];
        // The broken flag wins over open: (1, true, false) gives ".../schema-remote.png", (0,
        // true, true) gives ".../schema-local-broken.png" and (0, false, false) gives
        // ".../schema-local-closed.png".
        return RESOURCES + "schema-" + type + (broken ? "-broken" : open ? "" : "-closed") + ".png";
    }

    public static Image getSchemaIcon(int permanentIndex, boolean open, boolean broken) {
        return getIcon(getSchemaIconResource(permanentIndex, open, broken));
    }

    public static ImageIcon getUserIcon() {
        // The false argument loads the image without looking for a localized variant.
        return ImageUtilities.loadImageIcon(RESOURCES + "user.png", false);
    }
}

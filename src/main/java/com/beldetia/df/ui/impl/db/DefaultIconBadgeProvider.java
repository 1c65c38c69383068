/*
 * Decorates a base icon with small overlay images for DF items. applyBadges first adds a sharing
 * badge, whose path computeSharedItemBadgeResourceName builds from the item's sharing and owner
 * capabilities, at the top-left corner. For fields it then adds the required/auto badge at (14, 8)
 * and the broken badge at (0, 8). Each step takes the image returned by the previous one, so the
 * badges stack in that order. The three field badges are loaded once into static fields, while the
 * sharing badge is fetched by its path on every call.
 */
package com.beldetia.df.ui.impl.db;

import com.im.commons.ui.spi.IconBadgeProvider;
import com.im.commons.ui.util.CommonImageUtilities;
import com.im.df.api.capabilities.DBFieldCapability;
import com.im.df.api.capabilities.DFItemStatusCapability;
import com.im.df.api.capabilities.DFSharedObjectCapability;
import com.im.df.api.capabilities.DFSharedObjectOwnerCapability;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.util.DIFUtilities;

import java.awt.Image;
import java.util.logging.Logger;

import org.openide.util.ImageUtilities;

/**
 * Default {@link IconBadgeProvider} implementation.
 *
 * <p>
 * The following badges are provided:
 * <ul>
 *   <li>{@code "sharedItemBadge_Owner_hidden.png"}: private but hidden item, owned by the current user</li>
 *   <li>{@code "sharedItemBadge_Owner_shared.png"}: shared item, owned by the current user</li>
 *   <li>{@code "sharedItemBadge_OtherUser_hidden.png"}: private but hidden item, owned by a different user</li>
 *   <li>{@code "sharedItemBadge_OtherUser_shared.png"}: shared item, owned by a different user</li>
 *   <li>{@code "badge-auto.png"}: required field that is populated automatically</li>
 *   <li>{@code "badge-required.png"}: required field that must be entered explicitly</li>
 *   <li>{@code "badge-broken.png"}: disabled/broken field</li>
 * </ul>
 */
public final class DefaultIconBadgeProvider implements IconBadgeProvider {

    /** Logger. */
    private static final Logger LOG = Logger.getLogger(DefaultIconBadgeProvider.class.getName());

    /**
     * Folder for every badge resource; it also starts the sharing badge path, so getIcon receives
     * a full path.
     */
    private static final String ICONS_BASE = "com/im/df/resources/dfitems/";

    /**
     * Pieces joined in this order after ICONS_BASE: the prefix, the owner or other-user marker,
     * then the mode suffix, followed by ".png".
     */
    private static final String SHARED_ITEM_BADGES_CACHE_PREFIX = "sharedItemBadge";
    private static final String SHARED_ITEM_BADGES_OWNER = "_Owner_";
    private static final String SHARED_ITEM_BADGES_OTHER_USER = "_OtherUser_";
    private static final String SHARED_ITEM_BADGES_HIDDEN_SUFFIX = "hidden";
    private static final String SHARED_ITEM_BADGES_SHARED_SUFFIX = "shared";

    /**
     * Loaded once when the class initialises and reused for every field.
     */
    private static final Image BADGE_AUTO = ImageUtilities.loadImage(ICONS_BASE + "badge-auto.png");
    private static final Image BADGE_REQUIRED = ImageUtilities.loadImage(ICONS_BASE + "badge-required.png");
    private static final Image BADGE_BROKEN = ImageUtilities.loadImage(ICONS_BASE + "badge-broken.png");

    @Override
    public Image applyBadges(final Object bean, Image image) {
        // Beans that are not items are returned with their image unchanged.
        if (bean instanceof DFItem) {
            final DFItem item = (DFItem) bean;

            // Shared items badges (both entity types and fields may have such badges)
            final String badgeResource = computeSharedItemBadgeResourceName(item);
            // A null name means the item has no sharing capability, or is neither hidden nor
            // shared for reading.
            if (badgeResource != null) {
                final Image badgeImage = CommonImageUtilities.getIcon(badgeResource);
                // If the badge cannot be loaded, the image is left as it was rather than merged
                // with nothing.
                if (badgeImage != null) {
                    image = ImageUtilities.mergeImages(image, badgeImage, 0, 0);
                }
            }

            // Field-specific badges
            if (item instanceof DFField) {
                final DFField field = (DFField) item;
                // The editability badge is merged before the broken badge, so the broken badge is
                // drawn on top of it.
                image = applyEditabilityBadge(field, image);
                image = applyBrokenBadge(field, image);
            }
        }

        return image;
    }

    /**
     * Builds a path such as "com/im/df/resources/dfitems/sharedItemBadge_Owner_hidden.png" for a
     * hidden item that has an owner capability.
     */
    private String computeSharedItemBadgeResourceName(final DFItem item) {
        final DFSharedObjectCapability sharedCapability =
                (DFSharedObjectCapability) DIFUtilities.findCapability(item, DFSharedObjectCapability.class);
        if (sharedCapability != null) {
            final boolean privateAndHidden = sharedCapability.isPrivateAndHidden();
            final boolean sharedForReading = sharedCapability.isSharedForReading();
            // When both flags are false, no badge applies and the method falls through to return
            // null.
            if (privateAndHidden || sharedForReading) {
                final StringBuilder buf = new StringBuilder(ICONS_BASE);
                buf.append(SHARED_ITEM_BADGES_CACHE_PREFIX);

                // Owner or other user
                final DFSharedObjectOwnerCapability ownerCapability =
                        (DFSharedObjectOwnerCapability) DIFUtilities.findCapability(item, DFSharedObjectOwnerCapability.class);
                // Ownership is decided only by whether the owner capability is present, not by
                // comparing users.
                buf.append(ownerCapability != null ? SHARED_ITEM_BADGES_OWNER : SHARED_ITEM_BADGES_OTHER_USER);

                // Sharing mode
                if (privateAndHidden) {
                    buf.append(SHARED_ITEM_BADGES_HIDDEN_SUFFIX);
                } else if (sharedForReading) {
                    buf.append(SHARED_ITEM_BADGES_SHARED_SUFFIX);
                }

                // Suffix
                buf.append(".png");

                return buf.toString();
            }
        }

        return null;
    }

    /**
     * Only AUTO and TRUE add a badge; any other required value leaves the image unchanged.
     */
    private Image applyEditabilityBadge(final DFField field, Image image) {
        switch (field.getRequired()) {
            case AUTO:
                image = ImageUtilities.mergeImages(image, BADGE_AUTO, 14, 8);
                break;
            case TRUE:
                image = ImageUtilities.mergeImages(image, BADGE_REQUIRED, 14, 8);
                break;
        }

        return image;
    }

    private Image applyBrokenBadge(final DFField field, Image image) {

        boolean broken = false;

        // Check DB field
        final DBFieldCapability dbFieldCapability = (DBFieldCapability) DIFUtilities.findCapability(field, DBFieldCapability.class);
        // Only the first column of the DB field is checked. An invalid column marks the field
        // broken without consulting the status capability.
        if (dbFieldCapability != null && !dbFieldCapability.getColumns().get(0).isColumnValid()) {
            broken = true;
        } else {
            // Check item status
            final DFItemStatusCapability statusCapability =
                    (DFItemStatusCapability) DIFUtilities.findCapability(field, DFItemStatusCapability.class);
            // Reached only when there is no DB field capability or its first column is valid.
            if (statusCapability != null && !statusCapability.isEnabled()) {
                broken = true;
            }
        }

        // Apply badge
        if (broken) {
            // Placed at x 0 on the same row (y 8) as the editability badge, which sits at x 14.
            image = ImageUtilities.mergeImages(image, BADGE_BROKEN, 0, 8);
        }

        return image;
    }

}

/*
 * Supplies the JCC entity icon for JCC entities and for both new and existing JCC entity node
 * types, and returns null for any other bean.
 */
package com.beldetia.ijc.db.jcc.ui;

import com.beldetia.ijc.db.jcc.dif.JCCEntity;
import com.beldetia.ijc.db.jcc.dif.JCCExistingEntityNT;
import com.beldetia.ijc.db.jcc.dif.JCCNewEntityNT;
import com.im.commons.ui.spi.IconProvider;
import com.im.commons.ui.util.CommonImageUtilities;

import java.awt.Image;

import org.openide.util.lookup.ServiceProvider;

/**
 * position sets where this provider is ordered among the registered IconProvider instances in the
 * lookup.
 */
@ServiceProvider(service = IconProvider.class, position = 510)
public final class JCCIconProvider implements IconProvider {

    private static final String ICONS_BASE = "com/im/df/resources/dfitems/";

    @Override
    public Image findIcon(Object bean, int iconKind) {
        // iconKind is not consulted; all three bean types get the same image at every kind.
        if (bean instanceof JCCEntity
                || bean instanceof JCCNewEntityNT
                || bean instanceof JCCExistingEntityNT) {
            return CommonImageUtilities.getIcon(ICONS_BASE + "entity-jcc.png");
        }

        return null;
    }

}

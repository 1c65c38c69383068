/*
 * Returns one fixed entity-jpc.png image, loaded from the dfitems resource folder, for JPC
 * entities and for both the new-entity and existing-entity type beans. It returns null for any
 * other bean.
 */
package com.beldetia.ijc.db.jpc.ui;

import com.beldetia.ijc.db.jpc.dif.JPCEntity;
import com.beldetia.ijc.db.jpc.dif.JPCExistingEntityNT;
import com.beldetia.ijc.db.jpc.dif.JPCNewEntityNT;
import com.im.commons.ui.spi.IconProvider;
import com.im.commons.ui.util.CommonImageUtilities;

import java.awt.Image;
import java.util.logging.Logger;

import org.openide.util.lookup.ServiceProvider;

// Asked before JCCIconProvider: a JPC entity is a JCC entity too.
@ServiceProvider(service = IconProvider.class, position = 500)
public final class JPCIconProvider implements IconProvider {
  private static final Logger LOG = Logger.getLogger(JPCIconProvider.class.getName());
  private static final String ICONS_BASE = "com/im/df/resources/dfitems/";

  @Override
  public Image findIcon(Object bean, int iconKind) {
    if (!(bean instanceof JPCEntity) && !(bean instanceof JPCNewEntityNT) && !(bean instanceof JPCExistingEntityNT)) {
      return null;
    }
    // iconKind is not consulted, so every kind of icon gets the same image.
    return CommonImageUtilities.getIcon(ICONS_BASE + "entity-jpc.png");
  }
}

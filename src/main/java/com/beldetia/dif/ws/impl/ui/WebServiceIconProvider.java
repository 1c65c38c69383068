/*
 * Supplies images for web-service fields and entities. findIcon dispatches on the bean type and
 * returns null for any other object. Field icons are chosen by matching the field definition's
 * type string against the FIELD_TYPE constants and mapping each built-in kind to a standard icon
 * key. Other types are handed to the owning entity's handler. Every entity gets the same
 * virtual-entity image.
 */
package com.beldetia.dif.ws.impl.ui;

import com.beldetia.dif.ws.api.dto.WSFieldDefinition;
import com.beldetia.dif.ws.api.entity.WSEntity;
import com.beldetia.dif.ws.api.entity.WSEntityHandler;
import com.beldetia.dif.ws.impl.entity.WSField;
import com.im.commons.ui.spi.IconProvider;
import com.im.commons.ui.util.CommonImageUtilities;

import java.awt.Image;

public class WebServiceIconProvider implements IconProvider {

    /**
     * Classpath folder of item images that entity icons are loaded from.
     */
    private static final String ICONS_BASE = "com/im/df/resources/dfitems/";

    /** {@inheritDoc} */
    @Override
    public Image findIcon(Object bean, int iconKind) {
        Image image = null;
        // A WSField is tested first, so such a bean gets a field icon even if it would also match
        // the entity check.
        if (bean instanceof WSField) {
            image = findFieldIcon((WSField) bean, iconKind);
        } else if (bean instanceof WSEntity) {
            image = findEntityIcon((WSEntity) bean, iconKind);
        }
        return image;
    }

    private Image findFieldIcon(WSField field, int iconKind) {
        // The type is compared as text with each constant's toString(); a null type matches none
        // of them and falls through to the handler.
        String fieldType = field.getFieldDefinition().getType();
        if (WSFieldDefinition.FIELD_TYPE.INTEGER.toString().equals(fieldType)) {
            return CommonImageUtilities.findIcon("IJC_Default_Implementation_v1_DBStandardField#"
                    + "IJC_Default_Implementation_v1_DBIntegerImpl", iconKind, false);
        } else if (WSFieldDefinition.FIELD_TYPE.FLOAT.toString().equals(fieldType)) {
            return CommonImageUtilities.findIcon("IJC_Default_Implementation_v1_DBStandardField#"
                    + "IJC_Default_Implementation_v1_DBFloatField", iconKind, false);
        } else if (WSFieldDefinition.FIELD_TYPE.TEXT.toString().equals(fieldType)) {
            return CommonImageUtilities.findIcon("IJC_Default_Implementation_v1_DBStandardField#"
                    + "IJC_Default_Implementation_v1_DBTextImpl", iconKind, false);
        } else if (WSFieldDefinition.FIELD_TYPE.BOOLEAN.toString().equals(fieldType)) {
            return CommonImageUtilities.findIcon("IJC_Default_Implementation_v1_DBStandardField#"
                    + "IJC_Default_Implementation_v1_DBBooleanImpl", iconKind, false);
        } else
            if (WSFieldDefinition.FIELD_TYPE.DATE.toString().equals(fieldType) || WSFieldDefinition.FIELD_TYPE.DATETIME.
                    toString().equals(fieldType)) {
                return CommonImageUtilities.findIcon("IJC_Default_Implementation_v1_DBStandardField#"
                        + "IJC_Default_Implementation_v1_DBDateImpl", iconKind, false);
            } else if (WSFieldDefinition.FIELD_TYPE.BINARY.toString().equals(fieldType)) {
                return CommonImageUtilities.findIcon("IJC_Default_Implementation_v1_DBStandardField#"
                        + "IJC_Default_Implementation_v1_DBBinaryImpl", iconKind, false);
            } else {
                // For types outside the built-in set, the owning entity is cast to WSEntity and
                // its handler is asked. A null answer means the type is unsupported and is thrown
                // as IllegalStateException instead of returning no image.
                WSEntity entity = (WSEntity) field.getEntity();
                WSEntityHandler handler = entity.getHandler();
                Image icon = handler.findFieldIcon(fieldType, iconKind);
                if (icon == null) {
                    throw new IllegalStateException("WSField type " + fieldType + " is not supported");
                }
            return icon;
        }
    }

    private Image findEntityIcon(WSEntity entity, int iconKind) {
        // Every entity gets the single entity-virtual.png image under ICONS_BASE, whatever
        // iconKind is asked for.
        return CommonImageUtilities.getIcon(ICONS_BASE + "entity-virtual.png");
    }
}

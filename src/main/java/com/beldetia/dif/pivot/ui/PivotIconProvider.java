/*
 * Supplies images for pivot fields and pivot entities, returning null for any other bean. A pivot
 * field reuses the icon of the schema field it came from, which is looked up by its original field
 * id. A field without that id gets the default integer-field icon if it is the ID field; otherwise
 * it gets only an info log entry and null. Each pivot entity gets one fixed virtual-entity image.
 */
package com.beldetia.dif.pivot.ui;

import com.beldetia.dif.pivot.api.dto.PivotFieldInfo;
import com.beldetia.dif.pivot.api.dto.PivotFieldType;
import com.beldetia.dif.pivot.impl.entity.DBEntityPivotImpl;
import com.beldetia.dif.pivot.impl.field.PivotField;
import com.im.commons.ui.spi.IconProvider;
import com.im.commons.ui.util.CommonImageUtilities;
import com.im.df.api.ddl.DFField;

import java.awt.Image;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.NbBundle;

/**
 * Icon provider for pivot fields and pivot entities.
 *
 */
public final class PivotIconProvider implements IconProvider {

    private static final Logger LOG = Logger.getLogger(PivotIconProvider.class.getName());
    /**
     * Classpath prefix for the entity image.
     */
    private static final String ICONS_BASE = "com/im/df/resources/dfitems/"; 
    
    @Override
    public Image findIcon(Object bean, int iconKind) {
        Image image = null;
        if (bean instanceof PivotField) {
            PivotField field = (PivotField)bean;
            image = findFieldIcon(field, iconKind);
        } else if (bean instanceof DBEntityPivotImpl) {
            DBEntityPivotImpl entity = (DBEntityPivotImpl)bean;
            image = findEntityIcon(entity, iconKind);
        }
        
        return image;
    }

    private Image findFieldIcon(PivotField field, int iconKind) {
        PivotFieldInfo pfi = field.getPivotFieldInfo();
        // A non-null id means the pivot field was derived from an existing schema field.
        String origFieldId = pfi.getOriginalFieldId();
        Image image = null;
        if (origFieldId != null) {
            // Looked up in the pivot field's own schema and passed on with the same iconKind.
            DFField origField = (DFField)field.getSchema().findItemById(origFieldId, DFField.class);
            image = CommonImageUtilities.findIcon(origField, iconKind, false);
        } else {
            if (pfi.getPivotFieldType() == PivotFieldType.ID) {
                // icons for the default fields
                String origItemUrl = "IJC_Default_Implementation_v1_DBStandardField#IJC_Default_Implementation_v1_DBIntegerImpl";
                // Resolves the icon from an item URL string rather than from a field object, since
                // no original field exists.
                image = CommonImageUtilities.findIcon(origItemUrl, iconKind, false);
            } else {
                // No icon is found for this case, so the method returns null after logging.
                LOG.log(Level.INFO, NbBundle.getMessage(PivotIconProvider.class, "MSG_UnexpectedPivotField", field));
            }
        }
            
        return image;
    }

    private Image findEntityIcon(DBEntityPivotImpl entity, int iconKind) {
        // Every entity and every iconKind gets this same image.
        return CommonImageUtilities.getIcon(ICONS_BASE + "entity-virtual.png");
    }

}

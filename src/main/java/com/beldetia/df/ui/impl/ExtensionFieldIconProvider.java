/*
 * Supplies images for user extension fields and returns null for any other bean. The field's
 * handler is asked first for an icon of the requested kind. Failing that, a standard-field icon is
 * chosen by testing the field's Java value class against a fixed sequence of types, and a generic
 * range icon is the last fallback.
 */
package com.beldetia.df.ui.impl;

import com.im.commons.ui.spi.IconProvider;
import com.im.commons.ui.util.CommonImageUtilities;
import com.im.df.api.chem.Structure;
import com.im.df.impl.db.field.extension.ExtensionField;
import com.im.df.impl.db.field.extension.ExtensionFieldHandler;

import java.awt.Image;
import java.util.Date;

/**
 * Returns an icon for a user extension field. Take the icon for
 * {@link ExtensionFieldHandler#findFieldIcon(int)} first, otherwise return a
 * matching icon for the basic field class.
 */
public class ExtensionFieldIconProvider implements IconProvider {
	// url for icons in this package is hard coded

	private static final String ICONS_BASE = "com/im/df/resources/dfitems/";

	/**
	 * Returns null for null beans and for anything other than an ExtensionField.
	 */
	@Override
	public Image findIcon(Object bean, int iconKind) {
		Image image = null;

		if (bean instanceof ExtensionField) {
			image = findFieldIcon((ExtensionField) bean, iconKind);
		}

		return image;
	}

	private Image findFieldIcon(ExtensionField field, int iconKind) {
		final ExtensionFieldHandler handler = field.getHandler();
		// A non-null icon from the handler always wins over the type-based lookup.
		Image icon = handler.findFieldIcon(iconKind);
		if (icon != null) {
			return icon;
		}

		// If we don't have a handler specific icon, let's look at the data
		// type
		final Class<?> cls = field.getFieldClass();
		// Checks run in order with isAssignableFrom, so subclasses match too, for example
		// java.sql.Timestamp takes the Date branch. Integer and Long share one icon.
		if (Integer.class.isAssignableFrom(cls) || Long.class.isAssignableFrom(cls)) {
			return CommonImageUtilities.findIcon("IJC_Default_Implementation_v1_DBStandardField#"
					+ "IJC_Default_Implementation_v1_DBIntegerImpl", iconKind, false);
		} else if (Float.class.isAssignableFrom(cls) || Double.class.isAssignableFrom(cls)) {
			// Float and Double share the floating-point icon. A class such as BigDecimal matches
			// none of the branches and falls through to the generic icon.
			return CommonImageUtilities.findIcon("IJC_Default_Implementation_v1_DBStandardField#"
					+ "IJC_Default_Implementation_v1_DBFloatField", iconKind, false);
		} else if (String.class.isAssignableFrom(cls)) {
			return CommonImageUtilities.findIcon("IJC_Default_Implementation_v1_DBStandardField#"
					+ "IJC_Default_Implementation_v1_DBTextImpl", iconKind, false);
		} else if (String[].class.isAssignableFrom(cls)) {
			// String[] needs its own branch, because String.class.isAssignableFrom does not match
			// array types.
			return CommonImageUtilities.findIcon("IJC_Default_Implementation_v1_DBStandardField#"
					+ "IJC_Default_Implementation_v1_DBTextArrayImpl", iconKind, false);
		} else if (Boolean.class.isAssignableFrom(cls)) {
			return CommonImageUtilities.findIcon("IJC_Default_Implementation_v1_DBStandardField#"
					+ "IJC_Default_Implementation_v1_DBBooleanImpl", iconKind, false);
		} else if (byte[].class.isAssignableFrom(cls)) {
			return CommonImageUtilities.findIcon("IJC_Default_Implementation_v1_DBStandardField#"
					+ "IJC_Default_Implementation_v1_DBBinaryImpl", iconKind, false);
		} else if (Date.class.isAssignableFrom(cls)) {
			return CommonImageUtilities.findIcon("IJC_Default_Implementation_v1_DBStandardField#"
					+ "IJC_Default_Implementation_v1_DBDateImpl", iconKind, false);
		} else if (Structure.class.isAssignableFrom(cls)) {
			// Chemical structure values get the structure-field icon.
			return CommonImageUtilities.findIcon("IJC_Default_Implementation_v1_DBStandardField#"
					+ "IJC_Default_Implementation_v1_DBJChemStructureImpl", iconKind, false);
		}
		// Reached by any class not listed above. The image is loaded by path and ignores iconKind,
		// so every kind gets the same picture.
		return CommonImageUtilities.getIcon(ICONS_BASE + "field-standard-range.png");
	}
}

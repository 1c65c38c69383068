/*
 * List renderer for fields that prefixes a field with its entity's name when the field belongs to
 * a different entity than the given vertex. With a null vertex every field gets the prefix, while
 * other values keep the inherited rendering.
 */
package com.beldetia.df.ui.util;

import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFField;
import com.im.df.api.friend.commons.DFFieldsUtils;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;

public class FieldFullNameRenderer extends DFObjectListCellRenderer {
	private final DFDataTree.Vertex vertex;

	public FieldFullNameRenderer(DFDataTree.Vertex vertex) {
		this.vertex = vertex;
	}

	public FieldFullNameRenderer(DFDataTree.Vertex vertex, String nullValueText) {
		super(nullValueText);
		this.vertex = vertex;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		Component retValue = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof DFField) {
			DFField field = (DFField) value;
			// Entities are compared by identity. For example, field "mw" of entity "Compounds" is
			// shown as "Compounds.mw", using its grouped name.
			if((vertex == null) || (vertex.getEntity() != field.getEntity())) {
				((JLabel) retValue).setText(
						field.getEntity().getName() + "." + DFFieldsUtils.getGroupedName(field, field.getName())
				);
			}
		}
		return retValue;
	}
}

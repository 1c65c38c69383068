/*
 * Provides list helpers for choosing existing tables and columns. TableName sorts by the full
 * schema-plus-table name but shows only the table part unless several schemas are in play.
 * ColumnRenderer labels column entries with their name and native type.
 */
package com.beldetia.ijc.db.sgc.ui;

import com.im.commons.db.ddl.DBColInfo;
import com.im.commons.db.ddl.DBTableInfo;
import com.im.commons.db.util.SchemaQualifiedName;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public final class ExistingEntityUtils {

	private ExistingEntityUtils() {
	}

	public static final class TableName implements Comparable<TableName> {

		private final String schemaPlusTable;
		private final boolean isMultiSchema;

		public TableName(final DBTableInfo tableInfo, final boolean isMultiSchema) {
			this.schemaPlusTable = tableInfo.schemaPlusTable();
			this.isMultiSchema = isMultiSchema;
		}

		public String getSchemaPlusTable() {
			return schemaPlusTable;
		}

		@Override
		public int compareTo(final TableName o) {
			// The ordering always uses the full schema-qualified string, so the sort is the same
			// whether or not the schema is shown.
			return schemaPlusTable.compareTo(o.schemaPlusTable);
		}

		@Override
		public String toString() {
			// In single-schema mode only the table part of the qualified name is displayed.
			return isMultiSchema ? schemaPlusTable : SchemaQualifiedName.valueOf(schemaPlusTable).getTable();
		}
	}

	public static final class ColumnRenderer extends DefaultListCellRenderer {

		@Override
		public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index,
				final boolean isSelected, final boolean cellHasFocus) {
			final JLabel label = (JLabel) super.getListCellRendererComponent(
					list, value, index, isSelected, cellHasFocus);
			if (value instanceof DBColInfo) {
				final DBColInfo colInfo = (DBColInfo) value;
				// Entries that are not DBColInfo keep the default label text.
				label.setText(colInfo.getColumnName() + " (" + colInfo.getNativeType().getNativeType() + ")");
			}
			return label;
		}
	}
}

/*
 * Holds the shared parts of customizers for entities built on an existing database table. State
 * queries go straight to a DFCustomizerSupport that each subclass creates. The static helpers
 * build a combo model of candidate ID columns: they look up the selected table's primary-key
 * names, stably move those columns to the front, and hand the result to a DefaultComboBoxModel. A
 * list renderer shows each column by its name.
 */
package com.beldetia.df.ui.impl;

import com.beldetia.df.ui.cust.JPanelDFCustomizer;
import com.beldetia.dif.db.api.entity.newtype.DBExistingEntityNTO;
import com.google.common.annotations.VisibleForTesting;
import com.im.commons.db.ddl.DBColInfo;
import com.im.commons.db.ddl.DBTableInfo;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLockable;
import com.im.commons.ui.beans.DFCustomizerSupport;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public abstract class DBExistingAbstractEntityCustomizer extends JPanelDFCustomizer {
    /**
     * Subclasses must assign this before isModified, isDataValid or getErrorMessage is called,
     * because those methods delegate to it without a null check.
     */
    protected DFCustomizerSupport dfSupport;

    /**
     * Shared renderer that shows a DBColInfo by its column name instead of its toString.
     */
    static final ListCellRenderer RENDERER = new ColNameRenderer();
    /**
     * Orders columns by name, ignoring case, so "id" sorts before "Name".
     */
    static final Comparator COLUMN_SORTER = new Comparator<DBColInfo>() {
        @Override
        public int compare(DBColInfo o1, DBColInfo o2) {
            return o1.getColumnName().compareToIgnoreCase(o2.getColumnName());
        }
    };

    @Override
    public DFLockable getLockable() {
        return null;
    }

    @Override
    public boolean isModified(){
        return dfSupport.isModified();
    }

    @Override
    public boolean isDataValid(){
        return dfSupport.isDataValid();
    }

    @Override
    public String getErrorMessage(){
        return dfSupport.getErrorMessage();
    }

    @Override
    public void cancelChanges() {
    }

    @Override
    public void applyChanges(final DFEnvironmentRW env){
        // The environment is ignored; the no-argument applyChanges does the work.
        applyChanges();
    }

    static class ColNameRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list,
                Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // The renderer receives an empty string instead of the value, so the default toString
            // text never appears; the selection and focus colours still come from the superclass.
            JLabel retValue = (JLabel) super.getListCellRendererComponent(list,
                    "", index, isSelected, cellHasFocus);
            // Any value that is not a DBColInfo, including null, renders as an empty label.
            if (value instanceof DBColInfo) {
                retValue.setText(((DBColInfo) value).getColumnName());
            }
            return retValue;
        }
    }

    /**
     * Sorts a copy, so the caller's collection is left unchanged. Membership is tested with exact,
     * case-sensitive name matches. Collections.sort is stable, so non-key columns keep their input
     * order. For example, [NAME, ID, CODE] with keys [ID] becomes [ID, NAME, CODE].
     */
    private static ArrayList<DBColInfo> getSortedIdColumns(Collection<DBColInfo> idColumns,
                                                           List<String> pkColumns) {
        ArrayList<DBColInfo> copyIdColumns = new ArrayList<>(idColumns);
        // Pk columns are first.
        Collections.sort(copyIdColumns, (c1, c2) -> {
            boolean c1IsPk = pkColumns.contains(c1.getColumnName());
            boolean c2IsPk = pkColumns.contains(c2.getColumnName());
            if (c1IsPk && !c2IsPk) {
                return -1;
            }
            if (c2IsPk && !c1IsPk) {
                return 1;
            }
            return 0;
        });
        return copyIdColumns;
    }

    @VisibleForTesting
    static DefaultComboBoxModel getComboModel(Collection<DBColInfo> idColumns,
                                              List<String> pkColumns) {
        ArrayList<DBColInfo> copyIdColumns = getSortedIdColumns(idColumns, pkColumns);
        // The array constructor preselects the first element when one exists, so a primary-key
        // column starts selected if the table has one; an empty input gives a model with no
        // selection.
        return new DefaultComboBoxModel<>(copyIdColumns.toArray());
    }

    protected static DefaultComboBoxModel getComboModel(DBExistingEntityNTO opts) {
        return getComboModel(opts.getAvailableIdColumns(), getPkColumnNames(opts));
    }

    /**
     * Matches only the bare table name, not the schema, and takes the first table that matches. If
     * nothing matches, the empty list leaves the column order unchanged.
     */
    private static List<String> getPkColumnNames(DBExistingEntityNTO opts) {
        Optional<DBTableInfo> selectedTableInfo =
                opts.getAvailableTables().stream()
                        .filter(table -> table.getName().equals(opts.getTableName().getTable()))
                        .findFirst();
        return selectedTableInfo.isPresent() ?
                selectedTableInfo.get().getPrimaryKeyColumns() : Collections.EMPTY_LIST;
    }
}

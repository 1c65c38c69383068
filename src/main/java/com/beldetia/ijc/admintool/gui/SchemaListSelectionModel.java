/*
 * Turns list selection into toggles. Selecting an interval whose first index is already selected
 * removes the whole interval; otherwise the interval is added. Either way, the filter is told
 * which schema items were selected or unselected. The last interval is remembered, so a repeated
 * call for the same interval toggles again only while the value is adjusting.
 */
package com.beldetia.ijc.admintool.gui;

import com.beldetia.ijc.commons.schemamodel.api.IjsItem;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;

public final class SchemaListSelectionModel extends DefaultListSelectionModel {

    private final FilterDocumentAdapter schemaFilter;
    private final JList schemaList;
    
    public SchemaListSelectionModel(FilterDocumentAdapter filter, JList schemaList) {
        this.schemaFilter = filter;
        this.schemaList = schemaList;
    }
    
    /**
     * Last interval passed to setSelectionInterval; -1 before any call.
     */
    private int i0 = -1;
    private int i1 = -1;
    
    @Override
    public void setSelectionInterval(final int index0, final int index1) {
        if (i0 == index0 && i1 == index1) {
            if (getValueIsAdjusting()) {
                setValueIsAdjusting(false);
                setSelection(index0, index1);
            }
        } else {
            i0 = index0;
            i1 = index1;
            // Adjusting is ended before the toggle, so listeners receive it as a finished change.
            setValueIsAdjusting(false);
            setSelection(index0, index1);
        }
    }

    private void setSelection(final int index0, final int index1) {
        
        // The state of index0 alone decides. With row 2 selected and row 3 not, the interval 2..3
        // is removed entirely.
        if (super.isSelectedIndex(index0)) {
            List<IjsItem> schemasToUnselect = new ArrayList<>();
            for(int i = Math.min(index0, index1); i <= Math.max(index0, index1); i++){
                Object o = schemaList.getModel().getElementAt(i);
                // Rows that are not schema items, such as String rows, are left out of the
                // filter's memory but still change selection.
                if(o instanceof IjsItem){
                    schemasToUnselect.add((IjsItem) o);
                }
            }
            schemaFilter.removeSelSchemaMemory(schemasToUnselect);
            super.removeSelectionInterval(index0, index1);
        } else {

            List<IjsItem> schemasToSelect = new ArrayList<>();
            for(int i = Math.min(index0, index1); i <= Math.max(index0, index1); i++){
                Object o = schemaList.getModel().getElementAt(i);
                if(o instanceof IjsItem){
                    schemasToSelect.add((IjsItem) o);
                }
            }

            schemaFilter.addSelSchemaMemory(schemasToSelect);
            super.addSelectionInterval(index0, index1);
        }
            
    }
    
}

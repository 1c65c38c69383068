/*
 * Filters the schema list of an AdminToolTopComponent as the user types in its filter field. A
 * separate selection memory keeps schemas selected when the filter hides them and later shows them
 * again. Each document change builds the filtered list, swaps the JList model only if its contents
 * changed, and reselects every shown schema that is in the memory. Callers maintain the memory
 * through addSelSchemaMemory, removeSelSchemaMemory and setSelectedMemory.
 */
package com.beldetia.ijc.admintool.gui;

import com.beldetia.ijc.commons.schemamodel.api.IjsItem;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.google.common.primitives.Ints;
import com.im.commons.ui.beans.DocumentAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import org.openide.util.NbBundle;

public class FilterDocumentAdapter extends DocumentAdapter {

    /**
     * The filter field's placeholder text; change treats it like an empty filter.
     */
    private final String defaultFilterText = NbBundle.getMessage(FilterDocumentAdapter.class, "AdminToolTopComponent.schemaFilterTextField.text");    
    private final AdminToolTopComponent at;
    private final List<IjsItem> selectedSchemas = new ArrayList<>();
    /**
     * Schemas the user has selected, kept across filtering; the JList selection is rebuilt from
     * this list.
     */
    private List<IjsItem> schemaSelectionMemory = new ArrayList<>();
    private final JList schemaList;
    private final JTextField schemaFilterTextField;
    /**
     * All schemas of the current connection; change filters this list.
     */
    private List<IjsItem> schemasForSelConn;
    
    public FilterDocumentAdapter(AdminToolTopComponent at) {
        this.at = at;
        this.schemaFilterTextField = at.getSchemaFilterTextField();
        this.schemasForSelConn = at.getSchemasForSelConn();
        this.schemaList = at.getSchemaList();
    }


    /**
     * 
     * @param asc ascending or descending
     * @return the list with selected schemas.
     */
    public List<IjsItem> getSelectedMemory(boolean asc) {
        // Sorts the memory in place by schema name and returns that same list, so the caller and
        // this adapter share one list.
        final Ordering<IjsItem> sorter = Ordering.from(new AdminToolTopComponent.SchemaNameComparator());

        if (asc) {
            Collections.sort(schemaSelectionMemory, sorter);
        } else {
            Collections.sort(schemaSelectionMemory, sorter.reverse());
        }
        return schemaSelectionMemory;
    }
    
    /**
     * Sets the list with selected schemas.
     * @param selMemory list with selected schemas.
     */
    public void setSelectedMemory(List<IjsItem> selMemory) {
        schemaSelectionMemory = selMemory;
        // Rebuilds the list from all schemas of the connection, not from the current filter text,
        // and selects the remembered ones.
        keepSchemaSelectionOnFiltering(schemasForSelConn);
    }

    /**
     * Sets all schemas for the current connection.
     * @param allSchemas all schemas for the current connection.
     */
    public void setSchemasForSelConn(List<IjsItem> allSchemas) {
        this.schemasForSelConn = allSchemas;
    }
    
    /**
     * Add the parameter to the schema selection memory
     * @param its schemas to add
     */
    public void addSelSchemaMemory(List<IjsItem> its) {
        for (IjsItem it : its) {
            // Skips duplicates so each schema appears at most once; one remove call per schema
            // below is therefore enough.
            if (!schemaSelectionMemory.contains(it)) {
                schemaSelectionMemory.add(it);
            }
        }
    }
    
    /**
     * Removes the parameter from the schema selection memory
     * @param its schemas to remove
     */
    public void removeSelSchemaMemory(List<IjsItem> its) {
        for (IjsItem it : its) {
            if (schemaSelectionMemory.contains(it)) {
                schemaSelectionMemory.remove(it);
            }
        }
    }
    
    @Override
    public void change(DocumentEvent e) {
        String filterText = schemaFilterTextField.getText().trim();
        // With no schemas for the connection, the list and the schema count are left unchanged.
        if (schemasForSelConn.isEmpty()) {
            return;
        }
        List<IjsItem> filteredList;
        if ("".equals(filterText) || filterText.equals(defaultFilterText)) { //no filter: show all schemas of the connection.
            filteredList = schemasForSelConn;
        } else {
            filteredList = Lists.newArrayList(Collections2.filter(schemasForSelConn, new Predicate<IjsItem>() {
                @Override
                public boolean apply(IjsItem it) {
                    // Case-insensitive substring match: the filter "pro" keeps both "Production"
                    // and "MyProj".
                    return it.getName().toLowerCase().contains(filterText.toLowerCase());
                }
            }));
        }
        keepSchemaSelectionOnFiltering(filteredList);
        at.refreshSchemaCount();
    }

    private void keepSchemaSelectionOnFiltering(List<IjsItem> filteredList) {
        //save selections.
        selectedSchemas.clear();
        if (schemaList.getSelectedValues().length != 0) {
            for (Object o : schemaList.getSelectedValues()) {
                if (o instanceof IjsItem) {
                    selectedSchemas.add((IjsItem)o);
                }
            }
        }

        //create and set new List model.
        DefaultListModel newModel = new DefaultListModel();
        // The cast assumes the list's model is a DefaultListModel.
        DefaultListModel oldModel = (DefaultListModel) schemaList.getModel();
        int i = 0;
        for (IjsItem it : filteredList) {
            newModel.add(i++, it);
        }
        // Installs a new model only when the contents differ, so keystrokes that leave the shown
        // schemas unchanged keep the current model.
        if (!Arrays.equals(oldModel.toArray(), newModel.toArray())) {
            schemaList.setModel(newModel);
        }

        //force selections.
        List<Integer> selIndeces = new ArrayList<>();
        // Example: shown [A, B, C] with memory {C, X} gives indices [2]. X stays remembered but is
        // not selected because it is hidden.
        for (int j = 0; j < newModel.getSize(); j++) {
            if (schemaSelectionMemory.contains(newModel.getElementAt(j))) {
                selIndeces.add(j);
            }
        }
        int[] sels = Ints.toArray(selIndeces);
        //set selection (if just necessary).
        if (!Arrays.equals(schemaList.getSelectedIndices(), sels)) {
            schemaList.setSelectedIndices(sels);
        }
    }

    
}

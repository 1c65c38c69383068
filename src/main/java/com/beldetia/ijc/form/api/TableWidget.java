/*
 * Reads the column elements of a table, in order, and writes them back as one table element.
 */
package com.beldetia.ijc.form.api;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A table of the rows of a data tree: {@code <table><column .../>...</table>}.
 */
public final class TableWidget extends AbstractWidget {

    static final String TAG = "table";

    private final List<TableColumn> columns = new ArrayList<>();

    TableWidget(Element e) {
        // Children with other tags are skipped silently.
        for (Element c : ViewXml.children(e, TableColumn.TAG)) {
            columns.add(new TableColumn(c));
        }
    }

    public List<TableColumn> getColumns() {
        // Returns the live list, so columns added or removed through it are saved.
        return columns;
    }

    @Override
    Element toElement(Document doc) {
        Element e = doc.createElement(TAG);
        for (TableColumn c : columns) {
            e.appendChild(c.toElement(doc));
        }
        return e;
    }
}

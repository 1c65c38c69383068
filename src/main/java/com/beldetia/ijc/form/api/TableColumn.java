/*
 * Reads one table column, its field reference and an optional canvas renderer, from its element
 * and writes them back in the same form.
 */
package com.beldetia.ijc.form.api;

import com.beldetia.ijc.commons.datarequest.api.FieldReference;
import com.beldetia.ijc.form.api.renderers.CanvasCellRenderer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A column of a table showing one field, drawn by the default renderer or by a canvas renderer:
 * {@code <column><field entityId="..." fieldId="..."/><canvasRenderer .../></column>}.
 */
public final class TableColumn {

    static final String TAG = "column";

    private final FieldReference field;
    private final CanvasCellRenderer renderer;

    TableColumn(Element e) {
        field = ViewXml.fieldReference(e, "field");
        // Only the first canvasRenderer child counts; its eventHandler attribute and config text
        // may each be null.
        Element r = ViewXml.child(e, CanvasCellRenderer.TAG);
        renderer = r == null ? null : new CanvasCellRenderer(ViewXml.attribute(r, "eventHandler"), ViewXml.childText(r, "config"));
    }

    /** The field shown, or null. */
    public FieldReference getField() {
        return field;
    }

    /** The renderer of the cells, or null for the default one. */
    public Object getRenderer() {
        // Returns the CanvasCellRenderer when the column has one.
        return renderer;
    }

    Element toElement(Document doc) {
        Element e = doc.createElement(TAG);
        ViewXml.addFieldReference(e, "field", field);
        // Without a renderer no canvasRenderer element is written, so a reload again gives null; a
        // null handler or config is left out of the element.
        if (renderer != null) {
            Element r = doc.createElement(CanvasCellRenderer.TAG);
            ViewXml.setAttribute(r, "eventHandler", renderer.getEventHandler());
            ViewXml.addChild(r, "config", renderer.getConfig());
            e.appendChild(r);
        }
        return e;
    }
}

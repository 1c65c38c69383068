/*
 * Reads a canvas widget from its element and writes it back. Every part is optional: whatever is
 * missing stays null on reading and is left out on writing. A load followed by a save therefore
 * keeps the same parts.
 */
package com.beldetia.ijc.form.api;

import com.beldetia.ijc.commons.datarequest.api.FieldReference;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A widget drawn by a canvas handler or by its own Groovy script, for the row named by its id
 * field: {@code <canvas id="..." eventHandler="..."><idField entityId="..." fieldId="..."/>
 * <script>...</script><config>{...}</config></canvas>}.
 */
public final class CanvasWidget extends AbstractWidget {

    static final String TAG = "canvas";

    private final String id;
    private final FieldReference idField;
    private final String eventHandler;
    private final String script;
    private final String config;

    CanvasWidget(Element e) {
        id = ViewXml.attribute(e, "id");
        // Only the first idField child counts, and its entityId and fieldId attributes may each be
        // null.
        idField = ViewXml.fieldReference(e, "idField");
        eventHandler = ViewXml.attribute(e, "eventHandler");
        // The script and config texts are taken whole from the first child of each name; an empty
        // child yields empty text, not null.
        script = ViewXml.childText(e, "script");
        config = ViewXml.childText(e, "config");
    }

    public String getId() {
        return id;
    }

    /** The field whose value identifies the row drawn, or null. */
    public FieldReference getIdField() {
        return idField;
    }

    /** The name of the handler that draws the canvas, or null when its script does. */
    public String getEventHandler() {
        return eventHandler;
    }

    public String getScript() {
        return script;
    }

    /** The handler's settings as a JSON object, or null. */
    public String getConfig() {
        return config;
    }

    @Override
    Element toElement(Document doc) {
        Element e = doc.createElement(TAG);
        ViewXml.setAttribute(e, "id", id);
        // Attributes are set first, then children are added in the order idField, script, config,
        // matching the form in the class comment.
        ViewXml.setAttribute(e, "eventHandler", eventHandler);
        ViewXml.addFieldReference(e, "idField", idField);
        ViewXml.addChild(e, "script", script);
        ViewXml.addChild(e, "config", config);
        return e;
    }
}

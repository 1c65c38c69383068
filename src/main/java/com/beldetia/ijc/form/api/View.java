/*
 * Turns a view's XML definition into widget objects and back. load parses the text, requires the
 * root element <view> and builds one ButtonWidget, CanvasWidget or TableWidget for each child
 * element, in document order. save builds a new DOM from the widgets in that same order and
 * serializes it, so its output is accepted by load. A null or blank definition gives a view with
 * no widgets.
 */
package com.beldetia.ijc.form.api;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The definition of a view (a form): its widgets, kept as the XML text
 * {@code <view><button .../><canvas .../><table>...</table></view>}. A blank text is a view without
 * widgets.
 */
public final class View {

    /**
     * Root element name that load requires and save writes.
     */
    private static final String TAG = "view";

    /**
     * Widgets in definition order; load is the only place that adds to it.
     */
    private final List<AbstractWidget> widgets = new ArrayList<>();

    private View() {
    }

    public static View load(String definition) throws IOException {
        View view = new View();
        // Null and whitespace-only text both mean no widgets, with no parsing.
        if (definition == null || definition.isBlank()) {
            return view;
        }
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // With this parser feature set, any DOCTYPE declaration makes parsing fail, which load
            // reports as an unreadable definition.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // DefaultHandler ignores warnings and recoverable errors; fatal errors still throw
            // SAXException.
            builder.setErrorHandler(new DefaultHandler());
            root = builder.parse(new InputSource(new StringReader(definition))).getDocumentElement();
        } catch (ParserConfigurationException | SAXException ex) {
            // Parser setup failures and parse failures both surface as IOException, keeping the
            // cause.
            throw new IOException("Unreadable view definition: " + ex.getMessage(), ex);
        }
        // A well-formed document with another root, e.g. <form>, is rejected.
        if (!TAG.equals(root.getTagName())) {
            throw new IOException("Not a view definition: <" + root.getTagName() + ">");
        }
        for (Element e : ViewXml.children(root, null)) {
            switch (e.getTagName()) {
                case ButtonWidget.TAG:
                    view.widgets.add(new ButtonWidget(e));
                    break;
                case CanvasWidget.TAG:
                    view.widgets.add(new CanvasWidget(e));
                    break;
                case TableWidget.TAG:
                    view.widgets.add(new TableWidget(e));
                    break;
                default:
                    // An unknown child tag fails the whole load rather than being skipped, so no
                    // partial view is returned.
                    throw new IOException("Unknown widget <" + e.getTagName() + "> in view definition");
            }
        }
        return view;
    }

    /** The definition text that {@link #load(String)} reads back. */
    public String save() {
        try {
            // Exceptions here come from XML library setup or serialization, not from the view's
            // content, so they are rethrown unchecked.
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement(TAG);
            doc.appendChild(root);
            for (AbstractWidget w : widgets) {
                root.appendChild(w.toElement(doc));
            }
            Transformer t = TransformerFactory.newInstance().newTransformer();
            // Indentation only adds whitespace between elements.
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            StringWriter out = new StringWriter();
            t.transform(new DOMSource(doc), new StreamResult(out));
            return out.toString();
        } catch (ParserConfigurationException | TransformerException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public Collection<? extends AbstractWidget> getWidgets() {
        // A read-only view of the live list: callers see the widgets but cannot add or remove any.
        return Collections.unmodifiableList(widgets);
    }
}

/*
 * Shared DOM helpers for reading and writing widget elements. The readers return null for whatever
 * is missing and the writers skip null values, so missing parts survive a load and save.
 */
package com.beldetia.ijc.form.api;

import com.beldetia.ijc.commons.datarequest.api.FieldReference;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reading and writing the parts of widget elements.
 */
final class ViewXml {

    private ViewXml() {
    }

    /** The child elements with the tag, or all when the tag is null. */
    static List<Element> children(Element parent, String tag) {
        List<Element> result = new ArrayList<>();
        // Walks direct children only, in document order; text, comments and deeper elements are
        // not included.
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (tag == null || tag.equals(((Element) n).getTagName()))) {
                result.add((Element) n);
            }
        }
        return result;
    }

    static Element child(Element parent, String tag) {
        List<Element> found = children(parent, tag);
        // Returns the first matching child; later children with the same tag are ignored.
        return found.isEmpty() ? null : found.get(0);
    }

    /** The value of the attribute, or null when it is missing. */
    static String attribute(Element e, String name) {
        // Uses hasAttribute because getAttribute gives empty text for a missing attribute, which
        // would look like an attribute set to empty text.
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    static void setAttribute(Element e, String name, String value) {
        // A null value skips the attribute, but empty text is still written.
        if (value != null) {
            e.setAttribute(name, value);
        }
    }

    /** The text of the child element, or null when there is none. */
    static String childText(Element parent, String tag) {
        Element c = child(parent, tag);
        return c == null ? null : c.getTextContent();
    }

    static void addChild(Element parent, String tag, String text) {
        if (text != null) {
            Element c = parent.getOwnerDocument().createElement(tag);
            c.setTextContent(text);
            parent.appendChild(c);
        }
    }

    static FieldReference fieldReference(Element parent, String tag) {
        Element c = child(parent, tag);
        // Either attribute may be null when it is missing from the child.
        return c == null ? null : new FieldReference(attribute(c, "entityId"), attribute(c, "fieldId"));
    }

    static void addFieldReference(Element parent, String tag, FieldReference ref) {
        // A null reference writes no child, so fieldReference reads null back.
        if (ref != null) {
            Element c = parent.getOwnerDocument().createElement(tag);
            setAttribute(c, "entityId", ref.getEntityId());
            setAttribute(c, "fieldId", ref.getFieldId());
            parent.appendChild(c);
        }
    }
}

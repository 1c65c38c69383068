/*
 * Base of the view widgets, each saved as one XML element by toElement.
 */
package com.beldetia.ijc.form.api;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A widget of a view; it is stored as one element of the view definition.
 */
public abstract class AbstractWidget {

    /**
     * The method is package-private, so only classes of this package can implement it and be
     * saved.
     */
    abstract Element toElement(Document doc);
}

/*
 * Creates DOM parser factories configured the same way for every caller.
 */
package com.im.df.api.util.xml;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * XML helpers.
 */
public final class XMLUtils {

    private XMLUtils() {
    }

    /**
     * A namespace-aware factory that does not read external entities.
     */
    public static DocumentBuilderFactory createDocumentBuilderFactoryInstance() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setExpandEntityReferences(false);
        try {
            // Secure processing applies the JAXP processing limits. A parser that rejects the
            // feature raises ParserConfigurationException, which is rethrown unchecked so callers
            // need not catch it.
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        } catch (ParserConfigurationException ex) {
            throw new IllegalStateException(ex);
        }
        return factory;
    }
}

/*
 * Holds constant text for structure tables; the class only carries static values.
 */
package com.im.df.query;

/**
 * Settings of structure tables and searches.
 */
public final class JChemSearchConstants {

    /** The standardizer configuration of new structure tables. */
    public static final String DEFAULT_STANDARDIZER_CONFIG_XML
            = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<StandardizerConfiguration>\n"
            + "  <Aromatize ID=\"aromatize\"/>\n"
            + "</StandardizerConfiguration>\n";

    /**
     * Private, so no instance can be made.
     */
    private JChemSearchConstants() {
    }
}

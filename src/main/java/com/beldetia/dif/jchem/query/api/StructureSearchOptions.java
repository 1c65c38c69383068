/*
 * Adds an order of hits by relevance, NONE by default, to the base search options. The superclass
 * holds the search type given to the constructor and all the other options.
 */
package com.beldetia.dif.jchem.query.api;

import beldetia.sss.search.JChemSearchOptions;

/**
 * Structure search options of cartridge entities, which can also order the hits by relevance.
 */
public class StructureSearchOptions extends JChemSearchOptions {

    /** The order of the hits by relevance. */
    public enum RelevanceOrder {
        NONE,
        ASC,
        DESC
    }

    private RelevanceOrder relevance = RelevanceOrder.NONE;

    public StructureSearchOptions(int searchType) {
        super(searchType);
    }

    public RelevanceOrder getRelevance() {
        return relevance;
    }

    public void setRelevance(RelevanceOrder relevance) {
        this.relevance = relevance;
    }
}

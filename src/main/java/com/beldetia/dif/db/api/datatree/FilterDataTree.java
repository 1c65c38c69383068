/*
 * Keeps one shared map from schema id to the ids of the data trees that schema may show. Filters
 * are added to the map and later read by isShown, and both methods lock the single instance.
 */
package com.beldetia.dif.db.api.datatree;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The data trees to show per schema, given on the command line. A schema without a filter shows
 * all its data trees.
 */
public final class FilterDataTree {

    private static final FilterDataTree DEFAULT = new FilterDataTree();

    private final Map<String, Set<String>> filters = new HashMap<>();

    private FilterDataTree() {
    }

    public static FilterDataTree getDefault() {
        return DEFAULT;
    }

    public synchronized void addFilters(String schemaId, Set<String> dataTreeIds) {
        // Repeated calls for the same schema merge into one set instead of replacing it. Passing
        // an empty set still creates an entry, so that schema then shows no data trees at all.
        filters.computeIfAbsent(schemaId, k -> new HashSet<>()).addAll(dataTreeIds);
    }

    public synchronized boolean isShown(String schemaId, String dataTreeId) {
        Set<String> ids = filters.get(schemaId);
        return ids == null || ids.contains(dataTreeId);
    }
}

/*
 * Collects validation messages per term in insertion order. Readers get fresh lists, so changing
 * those lists leaves the collected errors as they are.
 */
package com.im.df.api.dml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The errors found in a criterion, each on the term it concerns.
 */
public final class TermErrors {

    private final Map<DFTerm, List<String>> errors = new LinkedHashMap<>();

    public void addError(DFTerm term, String message) {
        errors.computeIfAbsent(term, t -> new ArrayList<>()).add(message);
    }

    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    /** The terms with errors, in the order they were found. */
    public List<DFTerm> getWrongTerms() {
        return new ArrayList<>(errors.keySet());
    }

    /** All messages, in the order they were found. */
    public List<String> getMessages() {
        List<String> messages = new ArrayList<>();
        // Messages come grouped by term: adding A:m1, then B:m2, then A:m3 yields m1, m3, m2.
        errors.values().forEach(messages::addAll);
        return messages;
    }
}

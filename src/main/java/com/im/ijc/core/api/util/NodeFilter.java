/*
 * Tests node display names against a filter text, ignoring case and the spaces around the text.
 */
package com.im.ijc.core.api.util;

import java.util.Locale;

import org.openide.nodes.Node;

/**
 * Matches nodes whose display name contains the filter text, ignoring case; an empty filter
 * matches every node.
 */
public final class NodeFilter {

    private final String text;

    public NodeFilter(String text) {
        // For example "  Mol " becomes "mol" and matches "Molecules"; null counts as an empty
        // filter.
        this.text = text == null ? "" : text.trim().toLowerCase(Locale.ENGLISH);
    }

    public boolean isNodeMatchingFilter(Node node) {
        return text.isEmpty() || node.getDisplayName().toLowerCase(Locale.ENGLISH).contains(text);
    }
}

/*
 * Keeps strings in an ArrayList whose lookup and removal by value compare with equalsIgnoreCase;
 * contains and remove both go through indexOf.
 */
package com.im.commons.util;

import java.util.ArrayList;

/**
 * A list of texts whose {@code contains} and {@code remove} ignore case.
 */
public class CaseInsensitiveList extends ArrayList<String> {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean contains(Object o) {
        return indexOf(o) >= 0;
    }

    @Override
    public int indexOf(Object o) {
        for (int i = 0; i < size(); i++) {
            // A non-String argument throws ClassCastException; null matches nothing, because
            // equalsIgnoreCase(null) is false.
            if (get(i).equalsIgnoreCase((String) o)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean remove(Object o) {
        int i = indexOf(o);
        if (i < 0) {
            return false;
        }
        // Removes by index, so only the first match goes.
        remove(i);
        return true;
    }
}

/*
 * An ItemInfo for a view with an empty configuration; the parent id passed in is that of its data
 * tree.
 */
package com.im.ijcs.api.ddl.dto;

import java.util.Properties;

/**
 * The stored description of a view; its parent is its data tree.
 */
public final class ViewConfigInfo extends ItemInfo {

    public ViewConfigInfo(String id, String name, String type, String parentItemId) {
        super(id, name, type, parentItemId, new Properties());
    }
}

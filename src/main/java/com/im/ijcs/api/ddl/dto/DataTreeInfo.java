/*
 * An ItemInfo for a data tree that adds nothing to the values its constructor passes on.
 */
package com.im.ijcs.api.ddl.dto;

import java.util.Properties;

/**
 * The stored description of a data tree.
 */
public final class DataTreeInfo extends ItemInfo {

    public DataTreeInfo(String id, String name, String type, String parentItemId, Properties configuration) {
        super(id, name, type, parentItemId, configuration);
    }
}

package com.im.df.api.ddl;

/**
 * A view of a data tree; its configuration is the form definition text.
 */
public interface DFView extends DFItem {

    DFDataTree getDataTree();

    ItemContent getItemContent();

    /** The stored content of an item. */
    interface ItemContent {

        String getConfiguration();
    }
}

/*
 * A view that belongs to one data tree and stores its form definition as configuration text, read
 * through ItemContent and written with a locked environment; DFViews does the writing.
 */
package com.im.df.api.ddl;

import com.im.commons.progress.DFEnvironmentRW;

/**
 * A view of a data tree; its configuration is the form definition text.
 */
public interface DFView extends DFItem {

    DFDataTree getDataTree();

    ItemContent getItemContent();

    /** Stores the configuration text; the lock of the environment must be held. */
    void setConfiguration(String configuration, DFEnvironmentRW env);

    /** The stored content of an item. */
    interface ItemContent {

        String getConfiguration();
    }
}

/*
 * Adds nothing to UpgradeStepOpts; the type alone tells which confirmation is asked.
 */
package com.im.df.impl.db.sprovider;

/**
 * Asks whether the metadata of fields whose columns are gone from the database is removed.
 */
public final class IjcMetadataRefreshOpts extends UpgradeStepOpts {

    public IjcMetadataRefreshOpts(String message) {
        super(message);
    }
}

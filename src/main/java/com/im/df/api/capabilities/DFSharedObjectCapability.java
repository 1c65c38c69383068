package com.im.df.api.capabilities;

import com.im.df.api.ddl.DFCapability;

/**
 * How an item of a user is shared with the others.
 */
public interface DFSharedObjectCapability extends DFCapability {

    /** Only its owner sees it. */
    boolean isPrivateAndHidden();

    /** The others may see it but not change it. */
    boolean isSharedForReading();
}

package com.im.df.api.capabilities;

import com.im.df.api.ddl.DFCapability;

/**
 * Present on an item owned by the current user.
 */
public interface DFSharedObjectOwnerCapability extends DFCapability {
}

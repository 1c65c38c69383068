package com.im.df.api.capabilities;

import com.im.df.api.ddl.DFCapability;

/**
 * An entity whose rows are not kept in a table of its own.
 */
public interface VirtualEntityCapability extends DFCapability {
}

/*
 * Reports whether an item is enabled; a broken item reports false.
 */
package com.im.df.api.capabilities;

import com.im.df.api.ddl.DFCapability;

/**
 * Whether an item works: a broken one is disabled.
 */
public interface DFItemStatusCapability extends DFCapability {

    boolean isEnabled();
}

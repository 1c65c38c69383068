package com.im.df.api.ddl;

/**
 * Marks a capability of an item, found with {@link com.im.df.api.util.DIFUtilities#findCapability}.
 */
public interface DFCapability {
}

package com.im.df.api.capabilities;

/**
 * A field of URLs.
 */
public interface DFFieldURLCapability extends DFFieldDataTypeCapability {
}

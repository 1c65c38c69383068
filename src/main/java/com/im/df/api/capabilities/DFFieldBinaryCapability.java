package com.im.df.api.capabilities;

/**
 * A field of binary values (images, documents).
 */
public interface DFFieldBinaryCapability extends DFFieldDataTypeCapability {
}

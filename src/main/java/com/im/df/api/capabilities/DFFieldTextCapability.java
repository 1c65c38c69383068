package com.im.df.api.capabilities;

/**
 * A field of text.
 */
public interface DFFieldTextCapability extends DFFieldDataTypeCapability {
}

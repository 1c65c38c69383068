package com.im.df.api.capabilities;

/**
 * A field of lists of texts.
 */
public interface DFFieldTextArrayCapability extends DFFieldDataTypeCapability {
}

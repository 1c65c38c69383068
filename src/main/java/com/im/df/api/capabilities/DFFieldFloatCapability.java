package com.im.df.api.capabilities;

/**
 * A field of decimal numbers.
 */
public interface DFFieldFloatCapability extends DFFieldDataTypeCapability {
}

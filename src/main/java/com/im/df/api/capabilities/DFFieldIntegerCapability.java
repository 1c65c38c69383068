package com.im.df.api.capabilities;

/**
 * A field of whole numbers.
 */
public interface DFFieldIntegerCapability extends DFFieldDataTypeCapability {
}

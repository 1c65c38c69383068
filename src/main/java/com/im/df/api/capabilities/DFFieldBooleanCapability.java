package com.im.df.api.capabilities;

/**
 * A field of true/false values.
 */
public interface DFFieldBooleanCapability extends DFFieldDataTypeCapability {
}

package com.im.df.api.capabilities;

/**
 * A field of dates (with or without time).
 */
public interface DFFieldDateCapability extends DFFieldDataTypeCapability {

    /** Whether the values carry a time of day too. */
    boolean isDateTime();
}

package com.im.df.api.capabilities;

/**
 * A field of chemical structures.
 */
public interface DFFieldStructureCapability extends DFFieldDataTypeCapability {
}

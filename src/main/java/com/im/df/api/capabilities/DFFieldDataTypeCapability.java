package com.im.df.api.capabilities;

import com.im.df.api.ddl.DFCapability;

/**
 * The data type of a field; the sub-interfaces name the types.
 */
public interface DFFieldDataTypeCapability extends DFCapability {

    /** The name of the data type, e.g. "Text". */
    String getDataTypeName();
}

package com.im.df.api.capabilities;

import com.im.df.api.ddl.DFCapability;

/**
 * An entity kept by a database cartridge in a standard table.
 */
public interface JChemCartridgeStandardCapability extends DFCapability {
}

package com.im.df.api.capabilities;

import com.im.df.api.ddl.DFCapability;

/**
 * An entity kept by a database cartridge in a JChem base table.
 */
public interface JChemCartridgeJChemBaseCapability extends DFCapability {
}

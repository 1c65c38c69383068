/*
 * A one-method service interface: getDirectory returns the folder for pivot cache files.
 */
package com.beldetia.dif.pivot.spi;

import java.io.File;

/**
 * The folder where the pivot implementation keeps its cache files.
 */
public interface CacheDirectoryProvider {

    File getDirectory();
}

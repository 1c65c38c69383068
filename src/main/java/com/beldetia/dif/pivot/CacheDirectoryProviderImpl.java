/*
 * Registers itself through the platform lookup as the CacheDirectoryProvider, supplying a named
 * subdirectory of the application's cache area.
 */
package com.beldetia.dif.pivot;

import com.beldetia.dif.pivot.spi.CacheDirectoryProvider;

import java.io.File;

import org.openide.modules.Places;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = CacheDirectoryProvider.class)
public class CacheDirectoryProviderImpl implements CacheDirectoryProvider {

    @Override
    public File getDirectory() {
        // The location depends on the platform's cache directory for the running application.
        return Places.getCacheSubdirectory("filemaps");
    }
}

/*
 * Stand-in for the vendor's chemistry toolkit (not the vendor's code): there is no structure cache
 * to size here.
 */
package beldetia.jchem.db.cache;

public enum CacheManager {
    INSTANCE;

    public void setMinNonCachedMemory(int megabytes) {
        // nothing is cached
    }
}

/*
 * Stand-in for the vendor's chemistry toolkit (not the vendor's code): holds the cache setting
 * that the program gives it.
 */
package beldetia.jchem.db.cache;

public enum CacheManager {
    INSTANCE;

    private volatile int minNonCachedMemory;

    public void setMinNonCachedMemory(int megabytes) {
        this.minNonCachedMemory = megabytes;
    }

    public int getMinNonCachedMemory() {
        return minNonCachedMemory;
    }
}

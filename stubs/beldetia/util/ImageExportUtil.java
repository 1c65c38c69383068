/*
 * Stand-in for the vendor's chemistry toolkit (not the vendor's code): no EMF generator is held.
 */
package beldetia.util;

public final class ImageExportUtil {

    private ImageExportUtil() {
    }

    public static void releaseNewEMFGenerator() {
        // nothing is held
    }
}

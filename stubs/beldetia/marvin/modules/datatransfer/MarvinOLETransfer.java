/*
 * Stand-in for the vendor's chemistry toolkit (not the vendor's code): no OLE reference is held.
 */
package beldetia.marvin.modules.datatransfer;

public final class MarvinOLETransfer {

    private MarvinOLETransfer() {
    }

    public static void removeOLEReference() {
        // nothing is held
    }
}

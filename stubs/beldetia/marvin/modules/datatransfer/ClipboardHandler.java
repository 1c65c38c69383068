/*
 * Stand-in for the vendor's chemistry toolkit (not the vendor's code): the clipboard flag the
 * program sets; there are no permanent OLE resources to release here.
 */
package beldetia.marvin.modules.datatransfer;

public final class ClipboardHandler {

    private static volatile boolean clearClipboardBeforeExport = true;

    private ClipboardHandler() {
    }

    public static void setClearClipboardBeforeExport(boolean clear) {
        clearClipboardBeforeExport = clear;
    }

    public static boolean isClearClipboardBeforeExport() {
        return clearClipboardBeforeExport;
    }

    public static void releasePermanentResources() {
        // nothing is held
    }
}

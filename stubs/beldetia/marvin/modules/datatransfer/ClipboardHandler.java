/*
 * Stand-in for the vendor's chemistry toolkit (not the vendor's code): nothing is exported to the
 * clipboard and no permanent OLE resources are held here.
 */
package beldetia.marvin.modules.datatransfer;

public final class ClipboardHandler {

    private ClipboardHandler() {
    }

    public static void setClearClipboardBeforeExport(boolean clear) {
        // nothing is exported to the clipboard here
    }

    public static void releasePermanentResources() {
        // nothing is held
    }
}

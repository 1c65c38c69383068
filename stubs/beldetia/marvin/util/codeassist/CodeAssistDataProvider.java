/*
 * Stand-in for the vendor's chemistry toolkit (not the vendor's code): the contexts of code assist.
 */
package beldetia.marvin.util.codeassist;

public final class CodeAssistDataProvider {

    private CodeAssistDataProvider() {
    }

    public enum Context {
        MOLECULE,
        REACTION
    }
}

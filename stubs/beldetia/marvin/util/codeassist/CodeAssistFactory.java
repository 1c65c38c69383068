/*
 * Stand-in for the vendor's chemistry toolkit (not the vendor's code): Chemical Terms editors are
 * plain text panes here.
 */
package beldetia.marvin.util.codeassist;

import javax.swing.JTextPane;

public final class CodeAssistFactory {

    private CodeAssistFactory() {
    }

    public static JTextPane createChemicalTermsTextPane(boolean editable) {
        JTextPane pane = new JTextPane();
        pane.setEditable(editable);
        return pane;
    }

    public static final class CodeAssistConfiguration {

        public void setContext(CodeAssistDataProvider.Context context) {
            // the plain text panes offer no code assist
        }
    }
}

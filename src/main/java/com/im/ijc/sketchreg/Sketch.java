/*
 * Shows an MSketchPane in a modal NetBeans dialog whose look is set by the setters before
 * openSketcher is called: the title, the button names with the default and cancel ones, and the
 * kind of structures, which picks the hint text. openSketcher blocks until the dialog is hidden.
 * Each button press goes to the SketchFeedback, which decides whether to close, and any other way
 * of closing is reported afterwards as the cancel button. The pane is created once per Sketch, so
 * the molecule can still be read through getMolecule after closing.
 */
package com.im.ijc.sketchreg;

import beldetia.jchem.db.TableType;
import beldetia.marvin.beans.MSketchPane;
import beldetia.struc.Molecule;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.NbBundle;

/**
 * A structure sketcher in a modal dialog. Its buttons are reported to the {@link SketchFeedback},
 * which decides whether the dialog closes; closing the dialog otherwise counts as the cancel
 * button.
 */
public class Sketch {

    public static final String BUTTON_SET_QUERY = "setQuery";
    public static final String BUTTON_CANCEL = "cancel";

    /** How implicit hydrogens are shown. */
    public enum ImplicitHType {
        /**
         * The only choice; its string is what setImplicitH passes to the pane.
         */
        IMPLICITH_OFF_S("off");

        private final String value;

        ImplicitHType(String value) {
            this.value = value;
        }
    }

    /** The kind of structures drawn. */
    public enum MolType {
        STANDARD,
        REACTION;

        /** The kind of structures of a structure table of the given type code. */
        public static MolType resolveFromTableType(int tableType) {
            // Any code other than the reaction table's legacy code, unknown codes included, gives
            // STANDARD.
            return tableType == TableType.REACTIONS.getLegacyCode() ? REACTION : STANDARD;
        }
    }

    private final MSketchPane pane = new MSketchPane();
    private String dialogTitle;
    /**
     * Each name needs a "BUTTON_" bundle key for its label; by default the set query button is the
     * default one.
     */
    private String[] buttons = {BUTTON_SET_QUERY, BUTTON_CANCEL};
    private String defaultButton = BUTTON_SET_QUERY;
    private String cancelButton = BUTTON_CANCEL;
    private MolType molType = MolType.STANDARD;
    private SketchFeedback feedback;

    public void setImplicitH(ImplicitHType type) {
        pane.setImplicitH(type.value);
    }

    public void setDialogTitle(String title) {
        this.dialogTitle = title;
    }

    public void setButtons(String[] buttons, String defaultButton, String cancelButton) {
        // Cloned so that later changes to the caller's array do not change the buttons.
        this.buttons = buttons.clone();
        this.defaultButton = defaultButton;
        this.cancelButton = cancelButton;
    }

    public void setMolType(MolType molType) {
        this.molType = molType;
    }

    public void setMolecule(Molecule mol) {
        pane.setMol(mol);
    }

    public Molecule getMolecule() {
        return pane.getMol();
    }

    public void setSketchFeedback(SketchFeedback feedback) {
        this.feedback = feedback;
    }

    /** Shows the sketcher and returns when it is closed. */
    public void openSketcher() {
        JPanel content = new JPanel(new BorderLayout(0, 6));
        // The bundle key is either "HINT_STANDARD" or "HINT_REACTION".
        content.add(new JLabel(NbBundle.getMessage(Sketch.class, "HINT_" + molType.name())), BorderLayout.NORTH);
        content.add(pane, BorderLayout.CENTER);
        JButton[] options = new JButton[buttons.length];
        for (int i = 0; i < buttons.length; i++) {
            options[i] = new JButton(NbBundle.getMessage(Sketch.class, "BUTTON_" + buttons[i]));
            // The action command carries the button name that the listener passes on to the
            // feedback.
            options[i].setActionCommand(buttons[i]);
        }
        // indexOf gives -1 when the default is not among the buttons, and max turns that into 0.
        // With buttons {"a", "b"} and default "c", the first button is the initial one. An empty
        // button array throws here.
        JButton initial = options[Math.max(0, Arrays.asList(buttons).indexOf(defaultButton))];
        // One-element arrays let the lambda, which can only capture effectively final locals,
        // write state that is read after the dialog returns.
        boolean[] closedByButton = {false};
        Dialog[] dialog = new Dialog[1];
        DialogDescriptor dd = new DialogDescriptor(content, dialogTitle, true, options, initial,
                DialogDescriptor.DEFAULT_ALIGN, null, e -> {
                    // With no feedback every button closes the dialog; otherwise only a true
                    // answer does.
                    if (feedback == null || feedback.buttonPressed(this, e.getActionCommand())) {
                        closedByButton[0] = true;
                        // dialog[0] is assigned before the dialog is shown, so it is always set by
                        // the time a button can be pressed.
                        dialog[0].setVisible(false);
                    }
                });
        // No option closes the dialog by itself, so a button closes it only through the listener
        // above.
        dd.setClosingOptions(new Object[0]);
        dialog[0] = DialogDisplayer.getDefault().createDialog(dd);
        // Blocks here until the dialog is hidden, because the descriptor is modal.
        dialog[0].setVisible(true);
        dialog[0].dispose();
        // Detaches the reused pane so that the next openSketcher can place it in a new panel.
        content.remove(pane);
        // Closing through the window's close control leaves the flag false, so the feedback hears
        // the cancel button. Its answer is ignored because the dialog is already closed.
        if (!closedByButton[0] && feedback != null) {
            feedback.buttonPressed(this, cancelButton);
        }
    }
}

/*
 * Stand-in for the vendor's chemistry toolkit (not the vendor's code): a sketcher in which the
 * structure is typed as SMILES or molfile text.
 */
package beldetia.marvin.beans;

import beldetia.struc.Molecule;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class MSketchPane extends JPanel {

    private final JTextArea editor = new JTextArea(12, 40);

    public MSketchPane() {
        super(new BorderLayout());
        add(new JScrollPane(editor), BorderLayout.CENTER);
    }

    public Molecule getMol() {
        return new Molecule(editor.getText());
    }

    public void setMol(Molecule mol) {
        editor.setText(mol == null ? "" : mol.getText());
    }

    public void setImplicitH(String implicitH) {
        // the structure is shown as text, without hydrogens to draw
    }
}

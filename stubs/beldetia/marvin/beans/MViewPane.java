/*
 * Stand-in for the vendor's chemistry toolkit (not the vendor's code): a viewer whose cell 0 shows
 * the structure text of a Molecule. A change of that molecule fires the property "doc0".
 */
package beldetia.marvin.beans;

import beldetia.marvin.common.UserSettings;
import beldetia.struc.Molecule;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class MViewPane extends JPanel {

    private static final Logger LOG = Logger.getLogger(MViewPane.class.getName());

    /** The panel of the cells; it pastes into cell 0. */
    protected final MolPanel molPanel = new MolPanel();

    private final JTextArea cell0 = new JTextArea(6, 24);
    private final UserSettings userSettings = new UserSettings();
    private Molecule molecule = new Molecule();
    private Color molbg;
    private boolean updating;

    public MViewPane() {
        super(new BorderLayout());
        cell0.setEditable(false);
        cell0.setLineWrap(true);
        add(new JScrollPane(cell0), BorderLayout.CENTER);
        cell0.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                textEdited();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                textEdited();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                textEdited();
            }
        });
    }

    private void textEdited() {
        if (!updating) {
            Molecule old = molecule;
            molecule = new Molecule(cell0.getText());
            firePropertyChange("doc0", old, molecule);
        }
    }

    /**
     * Only cell 0 exists in this stub, so any other index gives null, unlike the toolkit's viewer,
     * which holds a grid of cells and returns the molecule of the cell asked for.
     */
    public Molecule getM(int n) {
        return n == 0 ? molecule : null;
    }

    /**
     * Any index but 0 is ignored here and only the first molecule is kept, unlike the toolkit's
     * viewer, which can fill other cells of its grid.
     */
    public void setM(int n, Molecule... mols) {
        if (n != 0 || mols == null || mols.length == 0) {
            return;
        }
        Molecule old = molecule;
        molecule = mols[0] == null ? new Molecule() : mols[0];
        updating = true;
        try {
            cell0.setText(molecule.getText());
        } finally {
            updating = false;
        }
        firePropertyChange("doc0", old, molecule);
    }

    public JComponent getVisibleCellComponent(int n) {
        return n == 0 ? cell0 : null;
    }

    /** 0 = view only; any other value lets the user type the structure text. */
    public void setEditable(int mode) {
        cell0.setEditable(mode != 0);
    }

    public void setSelectable(boolean selectable) {
        cell0.setFocusable(selectable);
    }

    public void setDetachable(boolean detachable) {
        // cells are never detached here
    }

    public void setImplicitH(String implicitH) {
        // the structure is shown as text, without hydrogens to draw
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    public void setMolbg(Color molbg) {
        this.molbg = molbg;
        cell0.setBackground(molbg);
    }

    public Color getMolbg() {
        return molbg;
    }

    @Override
    public void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);
    }

    /** Cells of the viewer. */
    protected class MolPanel {

        /** Reads a structure text (SMILES or molfile) from the system clipboard into cell 0. */
        public void doPaste() {
            try {
                Object data = Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
                if (data != null) {
                    setM(0, new Molecule(data.toString()));
                }
            } catch (Exception ex) {
                LOG.log(Level.INFO, "Nothing to paste", ex);
            }
        }
    }
}

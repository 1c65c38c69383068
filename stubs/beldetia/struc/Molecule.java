/*
 * Stand-in for the vendor's chemistry toolkit (not the vendor's code): a structure kept as its
 * text (SMILES or molfile).
 */
package beldetia.struc;

/**
 * In this stub a structure is only its text, and equals compares that text as it stands, unlike
 * the toolkit's Molecule, which holds atoms and bonds.
 */
public class Molecule {

    private final String text;

    public Molecule() {
        this("");
    }

    public Molecule(String text) {
        this.text = text == null ? "" : text;
    }

    /** The structure as SMILES or molfile text. */
    public String getText() {
        return text;
    }

    public boolean isEmpty() {
        return text.trim().isEmpty();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Molecule && ((Molecule) obj).text.equals(text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}

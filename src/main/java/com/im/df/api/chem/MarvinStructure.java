/*
 * Wraps a toolkit Molecule as a Structure; the molecule is stored and handed back as it is, and
 * its text also serves as the toString form.
 */
package com.im.df.api.chem;

import beldetia.struc.Molecule;

/**
 * A structure held as a molecule of the chemistry toolkit.
 */
public final class MarvinStructure implements Structure {

    private final Molecule molecule;

    public MarvinStructure(Molecule molecule) {
        this.molecule = molecule;
    }

    public Molecule getNative() {
        return molecule;
    }

    @Override
    public String getText() {
        return molecule.getText();
    }

    @Override
    public String toString() {
        return getText();
    }
}

package com.im.df.api.chem;

/**
 * A chemical structure value of a structure field.
 */
public interface Structure {

    /** The structure as SMILES or molfile text. */
    String getText();
}

package com.im.df.api.dml;

/**
 * A part of a search criterion: a field, a count of related rows, a value or an expression.
 */
public interface DFTerm {
}

/*
 * Immutable description of a criterion operator: a stored name, a localized label used as
 * toString, and the allowed operand range, which DFTermExpression.validate checks against its
 * operand list.
 */
package com.im.df.api.dml;

/**
 * An operator of a search term. Its operand counts include the field: EQUALS takes 2 (the field
 * and a value), NULL takes 1, BETWEEN 3.
 */
public class DFOperator {

    /** No upper limit of operands. */
    public static final int UNLIMITED = Integer.MAX_VALUE;

    private final String name;
    private final String displayName;
    /**
     * Both bounds are inclusive and count operand 0; EQUALS has 2 and 2, so it takes the field
     * plus exactly one value.
     */
    private final int minOperands;
    private final int maxOperands;

    public DFOperator(String name, String displayName, int minOperands, int maxOperands) {
        this.name = name;
        this.displayName = displayName;
        this.minOperands = minOperands;
        this.maxOperands = maxOperands;
    }

    /** The name the operator is stored under. */
    public String getName() {
        return name;
    }

    public int getMinOperands() {
        return minOperands;
    }

    public int getMaxOperands() {
        return maxOperands;
    }

    /** The label shown in the operator lists. */
    @Override
    public String toString() {
        return displayName;
    }
}

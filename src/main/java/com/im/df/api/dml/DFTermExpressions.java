/*
 * Read-only queries over a criterion's operands: which field it is on and whether its subject is a
 * count of related rows.
 */
package com.im.df.api.dml;

import com.im.df.api.ddl.DFField;

/**
 * Questions about criteria.
 */
public final class DFTermExpressions {

    private DFTermExpressions() {
    }

    /** The field of the first field operand, or null. */
    public static DFField getField(DFTermExpression expr) {
        // Scans all operands, not only the first; an AND/OR node or a count criterion holds no
        // DFTermField, so it gives null.
        for (DFTerm t : expr.getOperands()) {
            if (t instanceof DFTermField) {
                return ((DFTermField) t).getField();
            }
        }
        return null;
    }

    /** Whether the criterion is on a count of related rows. */
    public static boolean isCountStar(DFTermExpression expr) {
        return !expr.getOperands().isEmpty() && expr.getOperands().get(0) instanceof DFTermCount;
    }
}

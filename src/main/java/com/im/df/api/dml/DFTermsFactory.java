/*
 * The only way to build criteria outside the package, since the DFTermExpression constructor is
 * package-private. Each method puts the subject first and wraps each raw value in a DFTermValue,
 * or passes child criteria through for AND/OR.
 */
package com.im.df.api.dml;

import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFRelationship;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Makes criteria.
 */
public final class DFTermsFactory {

    private DFTermsFactory() {
    }

    /** A criterion on a field: operands are the field, then the values. */
    public static DFTermExpression createFieldOperatorValueExpr(DFOperator op, DFField field, Map<String, Object> options, Object... values) {
        return new DFTermExpression(op, operands(new DFTermField(field), values), options);
    }

    /** A criterion on the number of rows related through the path: operands are the count, then the values. */
    public static DFTermExpression createCountStarExpr(DFRelationship.Direction[] pathFromRoot, DFOperator op, Map<String, Object> options, Object[] values) {
        return new DFTermExpression(op, operands(new DFTermCount(pathFromRoot), values), options);
    }

    /** Criteria joined by AND or OR. */
    public static DFTermExpression createExprAndOr(DFOperator op, List<DFTermExpression> children, Map<String, Object> options) {
        return new DFTermExpression(op, children, options);
    }

    private static List<DFTerm> operands(DFTerm subject, Object[] values) {
        List<DFTerm> ops = new ArrayList<>();
        ops.add(subject);
        // Values keep their order, so the first value given becomes operand 1. A null value
        // becomes a DFTermValue holding null, which validation reports as missing.
        for (Object v : values) {
            ops.add(new DFTermValue(v));
        }
        return ops;
    }
}

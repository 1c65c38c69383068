/*
 * Stateless helpers for query panels: finding an operand by type, naming a single-field query and
 * listing the operators offered for a field.
 */
package com.beldetia.dif.query.ui.spi;

import com.google.common.base.Preconditions;
import com.im.df.api.ddl.DFField;
import com.im.df.api.dml.DFOperator;
import com.im.df.api.dml.DFTerm;
import com.im.df.api.dml.DFTermExpression;
import com.im.df.api.dml.DFTermExpressions;
import com.im.df.api.dml.DFTermField;
import com.im.df.api.dml.Operators;

import java.util.ArrayList;
import java.util.List;

import org.openide.util.NbBundle;

public final class QueryTermUtils {

    private QueryTermUtils() {
    }

    /**
     * Scans only the direct operands in order and returns the first whose class is clazz or a
     * subtype, so a field nested in a sub-expression is not found and null is returned.
     */
    public static <T> T findFirsOperand(final DFTermExpression query, final Class<T> clazz) {
        Preconditions.checkNotNull(query, "The query cannot be null.");
        Preconditions.checkNotNull(clazz, "The clazz cannot be null.");
        for (final DFTerm term : query.getOperands()) { // TODO: it would be better to do a full tree traversal
            if (clazz.isAssignableFrom(term.getClass())) {
                return clazz.cast(term);
            }
        }
        return null;
    }

    /**
     * @deprecated use {@link #getShortDescriptionForSingleFieldQuery(com.im.df.api.dml.DFTermExpression)}
     */
    @Deprecated
    public static String getShortDescritpionForSingleFieldQuery(final List<DFTerm> operands) {
        // Uses the first field term in the list, falling back to the localized no-field text when
        // there is none or its field is null.
        DFField field = null;
        for (final DFTerm term : operands) {
            if (term instanceof DFTermField) {
                field = ((DFTermField) term).getField();
                break;
            }
        }
        if (field != null) {
            return field.getName();
        } else {
            return NbBundle.getMessage(QueryTermUtils.class, "TXT_no_field");
        }
    }

    public static String getShortDescriptionForSingleFieldQuery(final DFTermExpression expr) {
        // Field lookup is delegated to DFTermExpressions; a null field yields the localized
        // no-field text.
        final DFField field = DFTermExpressions.getField(expr);
        return field != null ? field.getName() : NbBundle.getMessage(QueryTermUtils.class, "TXT_no_field");
    }

    public static List<DFOperator> getOperatorsForField(final DFField field, final boolean includingIgnore) {
        // A fresh mutable list each call, so callers may change it; with includingIgnore true,
        // IGNORE comes last, e.g. two acceptable operators give a list of three.
        final List<DFOperator> ops = new ArrayList<DFOperator>();

        ops.addAll(Operators.getOperatorsAcceptableFor(field));
        if (includingIgnore) {
            ops.add(Operators.IGNORE);
        }
        return ops;
    }

}

/*
 * An immutable search criterion tree: leaves apply an operator to a field or count subject plus
 * value operands, and AND/OR nodes join child criteria. DFTermsFactory builds them through the
 * package-private constructor. validate walks the tree and collects errors into one TermErrors. It
 * recurses into AND/OR children and checks operand counts, whether the fields belong to the tree,
 * and whether the values parse for the field's kind. toString renders the same tree as readable
 * text.
 */
package com.im.df.api.dml;

import com.beldetia.ijc.data.convertors.DataConvertorUtils;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFFields;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import org.openide.util.NbBundle;

/**
 * A criterion: an operator applied to operands. Operand 0 of a field criterion is the field
 * (or the count of related rows), the others are its values; the operands of AND/OR are
 * criteria. Made by {@link DFTermsFactory}.
 */
public final class DFTermExpression implements DFTerm {

    private final DFOperator operator;
    private final List<DFTerm> operands;
    private final Map<String, Object> options;

    DFTermExpression(DFOperator operator, List<? extends DFTerm> operands, Map<String, Object> options) {
        this.operator = operator;
        // The operands list and the options map are copied before they are wrapped, so the
        // caller's collections can change afterwards without reaching the criterion.
        this.operands = Collections.unmodifiableList(new ArrayList<>(operands));
        this.options = options == null ? null : Collections.unmodifiableMap(new LinkedHashMap<>(options));
    }

    public DFOperator getOperator() {
        return operator;
    }

    public List<DFTerm> getOperands() {
        return operands;
    }

    /** The options, or null when none were given. */
    public Map<String, Object> getOptions() {
        return options;
    }

    /**
     * Checks the criterion: the number of operands, the values for the kind of field (numbers,
     * dates, relative dates) and that its fields belong to the data tree. IGNORE criteria are
     * not checked. The errors name the operands of {@link #getOperands()}.
     */
    public TermErrors validate(DFDataTree dataTree) {
        TermErrors errors = new TermErrors();
        validate(dataTree, errors);
        return errors;
    }

    private void validate(DFDataTree dataTree, TermErrors errors) {
        if (operator == Operators.IGNORE) {
            return;
        }
        // An unknown stored operator gives one error on the whole criterion and stops, since its
        // operand rules are unknown.
        if (operator == Operators.ERROR) {
            errors.addError(this, msg("ERR_unknown_operator"));
            return;
        }
        int n = operands.size();
        if (n < operator.getMinOperands() || n > operator.getMaxOperands()) {
            // The message numbers subtract one to leave the subject out; BETWEEN (3..3) reports
            // exactly 2 values, and IN_LIST (2..UNLIMITED) reports at least 1.
            int min = operator.getMinOperands() - 1;
            int max = operator.getMaxOperands() - 1;
            // AND/OR with too few operands means there are no child criteria. The unlimited test
            // compares the raw maximum, because max has already had one subtracted.
            errors.addError(this, Operators.isAndOr(operator) ? msg("ERR_no_criteria", operator)
                    : min == max ? msg("ERR_operand_count_exact", operator, min)
                    : operator.getMaxOperands() == DFOperator.UNLIMITED ? msg("ERR_operand_count_min", operator, min)
                    : msg("ERR_operand_count", operator, min, max));
            return;
        }
        if (Operators.isAndOr(operator)) {
            // Children must be DFTermExpression instances, as createExprAndOr makes them; the
            // errors of all children land in the same collection.
            for (DFTerm child : operands) {
                ((DFTermExpression) child).validate(dataTree, errors);
            }
            return;
        }
        DFTerm subject = operands.get(0);
        if (subject instanceof DFTermField) {
            DFField field = ((DFTermField) subject).getField();
            // Membership is only checked when a data tree is given, and the error is attached to
            // the field operand rather than to the whole criterion.
            if (dataTree != null && !isInTree(dataTree.getRootVertex(), field.getEntity())) {
                errors.addError(subject, msg("ERR_field_not_in_tree", field.getName(), dataTree.getName()));
            }
            // Structure operators stop here, since their operands are a query structure and a
            // filter rather than numbers or dates.
            if (Operators.getAllStructural(field).contains(operator)) {
                return;
            }
        }
        // By now LAST has exactly three operands. The count must be a positive whole number, so 0,
        // -2 and 3.5 are rejected, and the period must match a Period such as WEEKS.
        if (operator == Operators.LAST) {
            String count = value(1) == null ? "" : value(1).toString().trim();
            if (count.isEmpty() || Operators.RelativeDateOperator.parseCount(count) < 0) {
                errors.addError(operands.get(1), count.isEmpty() ? msg("ERR_value_required") : msg("ERR_relative_count", count));
            }
            // String.valueOf turns a null period into the text "null", which matches no period, so
            // match is never handed null.
            if (Operators.RelativeDateOperator.match(String.valueOf(value(2))) == null) {
                errors.addError(operands.get(2), msg("ERR_relative_period", value(2)));
            }
            return;
        }
        // Each value operand after the subject is checked on its own, so BETWEEN can report an
        // error for each of its two bounds.
        for (int i = 1; i < n; i++) {
            String err = checkValue(subject, value(i));
            if (err != null) {
                errors.addError(operands.get(i), err);
            }
        }
    }

    /**
     * Assumes the operand at that index is a DFTermValue; a field or count there would throw
     * ClassCastException.
     */
    private Object value(int index) {
        return ((DFTermValue) operands.get(index)).getValue();
    }

    /** The error of a value for the kind of its field, or null. */
    private static String checkValue(DFTerm subject, Object value) {
        // Blank or whitespace-only text counts as missing, while values already typed as Number or
        // Date are accepted without parsing.
        String text = value == null ? "" : value.toString().trim();
        if (text.isEmpty()) {
            return msg("ERR_value_required");
        }
        if (value instanceof Number || value instanceof Date) {
            return null;
        }
        DFField field = subject instanceof DFTermField ? ((DFTermField) subject).getField() : null;
        try {
            // Counts and integer fields parse as long, so 12 passes and 1.5 fails; a negative
            // number is rejected only for counts, so -3 is allowed on an integer field.
            if (subject instanceof DFTermCount || DFFields.isInteger(field)) {
                if (Long.parseLong(text) < 0 && subject instanceof DFTermCount) {
                    return msg("ERR_not_a_count", text);
                }
            } else if (DFFields.isFloat(field)) {
                Double.parseDouble(text);
            } else if (DFFields.isDate(field)) {
                DataConvertorUtils.convertDate(text, null);
            }
        } catch (NumberFormatException ex) {
            return msg(subject instanceof DFTermCount ? "ERR_not_a_count" : "ERR_not_a_number", text);
        } catch (IllegalArgumentException ex) {
            return msg("ERR_not_a_date", text);
        }
        // Fields of any other kind, such as text or boolean, accept any non-blank value.
        return null;
    }

    private static boolean isInTree(DFDataTree.Vertex vertex, DFEntity entity) {
        // Depth-first search from the vertex along its edges, matching entities by id rather than
        // by object identity.
        if (vertex.getEntity().getId().equals(entity.getId())) {
            return true;
        }
        for (DFDataTree.Edge edge : vertex.getEdges()) {
            if (isInTree(edge.getDestination(), entity)) {
                return true;
            }
        }
        return false;
    }

    private static String msg(String key, Object... args) {
        return NbBundle.getMessage(DFTermExpression.class, key, args);
    }

    /** The criterion as text, e.g. {@code (Compounds.Name contains aspirin AND ...)}. */
    @Override
    public String toString() {
        // An AND/OR node prints its children inside parentheses, joined by the operator name, and
        // each child recurses through its own toString.
        if (Operators.isAndOr(operator)) {
            StringJoiner j = new StringJoiner(" " + operator.getName() + " ", "(", ")");
            operands.forEach(o -> j.add(o.toString()));
            return j.toString();
        }
        StringJoiner values = new StringJoiner(", ");
        // The values are the operands after the subject, joined with commas, so a BETWEEN
        // criterion prints the field, then the operator label, then "100, 200".
        operands.subList(1, operands.size()).forEach(o -> values.add(o.toString()));
        StringBuilder sb = new StringBuilder();
        sb.append(operands.isEmpty() ? "" : operands.get(0)).append(' ').append(operator).append(' ').append(values);
        if (options != null) {
            options.forEach((k, v) -> {
                // Null and false options are left out, so an unset case-insensitive flag adds
                // nothing while a true one adds a bracketed key=value.
                if (v != null && !Boolean.FALSE.equals(v)) {
                    sb.append(" [").append(k).append('=').append(v).append(']');
                }
            });
        }
        return sb.toString();
    }
}

/*
 * Defines every criterion operator as a shared constant and groups them into the lists offered for
 * each kind of field. It adds two special operator types: shortcuts that stand for LAST with
 * preset values, and the relative-date operator with its parsing and date arithmetic. Operators
 * are compared by identity throughout, so code must use these constants rather than build equal
 * ones. getOperatorsAcceptableFor picks a list by field kind in a fixed order, and the first entry
 * of that list is the default operator.
 */
package com.im.df.api.dml;

import com.im.df.api.capabilities.DFFieldBooleanCapability;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFFields;
import com.im.df.api.util.DIFUtilities;
import com.im.df.util.ui.DateFormatProvider;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.openide.util.NbBundle;

/**
 * The operators of search criteria and the ones offered for each kind of field. Operand counts
 * include the field (or the count) as operand 0.
 */
public final class Operators {

    /** The option telling that text is compared ignoring case (a Boolean). */
    public static final String OPTION_CASE_INSENSITIVE = "query.option.caseInsensitiveSearch";

    /**
     * AND and OR take at least one child criterion and have no upper limit; validate reports fewer
     * as no criteria.
     */
    public static final DFOperator AND = op("AND", 1, DFOperator.UNLIMITED);
    public static final DFOperator OR = op("OR", 1, DFOperator.UNLIMITED);

    public static final DFOperator EQUALS = op("EQUALS", 2, 2);
    public static final DFOperator NOT_EQUALS = op("NOT_EQUALS", 2, 2);
    public static final DFOperator GREATER_THAN = op("GREATER_THAN", 2, 2);
    public static final DFOperator GREATER_THAN_OR_EQUAL = op("GREATER_THAN_OR_EQUAL", 2, 2);
    public static final DFOperator LESS_THAN = op("LESS_THAN", 2, 2);
    public static final DFOperator LESS_THAN_OR_EQUAL = op("LESS_THAN_OR_EQUAL", 2, 2);
    public static final DFOperator BETWEEN = op("BETWEEN", 3, 3);
    /**
     * The list operators take the field and one or more values.
     */
    public static final DFOperator IN_LIST = op("IN_LIST", 2, DFOperator.UNLIMITED);
    public static final DFOperator NOT_IN_LIST = op("NOT_IN_LIST", 2, DFOperator.UNLIMITED);
    public static final DFOperator CONTAINS = op("CONTAINS", 2, 2);
    public static final DFOperator NULL = op("NULL", 1, 1);
    public static final DFOperator NOT_NULL = op("NOT_NULL", 1, 1);
    /** Text that is missing or empty. */
    public static final DFOperator VOID = op("VOID", 1, 1);
    public static final DFOperator TRUE = op("TRUE", 1, 1);
    public static final DFOperator FALSE = op("FALSE", 1, 1);
    /** Dates in the last n periods: operands field, n, period. */
    public static final RelativeDateOperator LAST = new RelativeDateOperator("LAST");
    /** A criterion that is kept but not searched. */
    public static final DFOperator IGNORE = op("IGNORE", 1, DFOperator.UNLIMITED);
    /** The operator of a criterion whose stored operator is unknown. */
    public static final DFOperator ERROR = op("ERROR", 1, DFOperator.UNLIMITED);

    /** Structure operators take the field, the query structure and a Chemical Terms filter. */
    public static final DFOperator STRUCTURE_PERFECT = op("STRUCTURE_PERFECT", 1, 3);
    /**
     * All structure operators allow from the field alone up to three operands, so the counts leave
     * the structure and the filter optional.
     */
    public static final DFOperator STRUCTURE_EXACT = op("STRUCTURE_EXACT", 1, 3);
    public static final DFOperator STRUCTURE_EXACT_FRAGMENT = op("STRUCTURE_EXACT_FRAGMENT", 1, 3);
    public static final DFOperator STRUCTURE_SUBSTRUCTURE = op("STRUCTURE_SUBSTRUCTURE", 1, 3);
    public static final DFOperator STRUCTURE_SUPERSTRUCTURE = op("STRUCTURE_SUPERSTRUCTURE", 1, 3);
    public static final DFOperator STRUCTURE_SIMILARITY = op("STRUCTURE_SIMILARITY", 1, 3);

    /**
     * Each shortcut borrows LAST's operand bounds and presets the values "1" and the localized
     * period label, which RelativeDateOperator.match accepts because it also compares display
     * text.
     */
    public static final ShortcutOperator LAST_WEEK = new ShortcutOperator("LAST_WEEK", LAST, "1", RelativeDateOperator.Period.WEEKS.toString());
    public static final ShortcutOperator LAST_MONTH = new ShortcutOperator("LAST_MONTH", LAST, "1", RelativeDateOperator.Period.MONTHS.toString());
    public static final ShortcutOperator LAST_YEAR = new ShortcutOperator("LAST_YEAR", LAST, "1", RelativeDateOperator.Period.YEARS.toString());

    /**
     * Order matters in each list because the first entry is the default: STRUCTURE_SUBSTRUCTURE
     * for structures, CONTAINS for text, and EQUALS for numbers and dates.
     */
    private static final List<DFOperator> STRUCTURAL = Collections.unmodifiableList(Arrays.asList(
            STRUCTURE_SUBSTRUCTURE, STRUCTURE_EXACT, STRUCTURE_EXACT_FRAGMENT, STRUCTURE_PERFECT,
            STRUCTURE_SUPERSTRUCTURE, STRUCTURE_SIMILARITY));
    private static final List<DFOperator> TEXT = Collections.unmodifiableList(Arrays.asList(
            CONTAINS, EQUALS, NOT_EQUALS, IN_LIST, NOT_IN_LIST, VOID, NULL, NOT_NULL));
    private static final List<DFOperator> NUMBER = Collections.unmodifiableList(Arrays.asList(
            EQUALS, NOT_EQUALS, LESS_THAN, LESS_THAN_OR_EQUAL, GREATER_THAN, GREATER_THAN_OR_EQUAL,
            BETWEEN, IN_LIST, NOT_IN_LIST, NULL, NOT_NULL));
    private static final List<DFOperator> DATE = Collections.unmodifiableList(Arrays.asList(
            EQUALS, NOT_EQUALS, LESS_THAN, LESS_THAN_OR_EQUAL, GREATER_THAN, GREATER_THAN_OR_EQUAL,
            BETWEEN, LAST, LAST_WEEK, LAST_MONTH, LAST_YEAR, NULL, NOT_NULL));
    private static final List<DFOperator> BOOLEAN = Collections.unmodifiableList(Arrays.asList(
            TRUE, FALSE, NULL, NOT_NULL));
    private static final List<DFOperator> OTHER = Collections.unmodifiableList(Arrays.asList(
            NULL, NOT_NULL));

    private Operators() {
    }

    /**
     * Display names come from the bundle key OP_ plus the name, so every new operator needs that
     * key.
     */
    private static DFOperator op(String name, int min, int max) {
        return new DFOperator(name, NbBundle.getMessage(Operators.class, "OP_" + name), min, max);
    }

    /** The operators offered for the field, by its kind; IGNORE is not among them. */
    public static List<DFOperator> getOperatorsAcceptableFor(DFField field) {
        // The order decides for fields with several capabilities: structure wins over date, date
        // over numbers, numbers over boolean, and boolean over text. A field with none of them
        // gets only NULL and NOT_NULL.
        if (DFFields.isStructure(field)) {
            return getAllStructural(field);
        } else if (DFFields.isDate(field)) {
            return DATE;
        } else if (DFFields.isInteger(field) || DFFields.isFloat(field)) {
            return NUMBER;
        } else if (DIFUtilities.findCapability(field, DFFieldBooleanCapability.class) != null) {
            return BOOLEAN;
        } else if (DFFields.isText(field)) {
            return TEXT;
        }
        return OTHER;
    }

    /** The operator a new criterion on the field starts with. */
    public static DFOperator getDefaultOperatorFor(DFField field) {
        // Every list has entries, so get(0) always finds one; for a text field it is CONTAINS.
        return getOperatorsAcceptableFor(field).get(0);
    }

    /** The structure search operators. */
    public static List<DFOperator> getAllStructural(DFField field) {
        // Returns the same list for every field, including null.
        return STRUCTURAL;
    }

    public static boolean isAndOr(DFOperator op) {
        // Identity comparison, so only the AND and OR constants count.
        return op == AND || op == OR;
    }

    public static boolean isCaseInsensitive(Map<String, Object> options) {
        // Only Boolean.TRUE under the option key counts; a missing option, a null map or the
        // string "true" gives false.
        return options != null && Boolean.TRUE.equals(options.get(OPTION_CASE_INSENSITIVE));
    }

    /**
     * An entry of the operator lists that stands for another operator with preset values.
     */
    public static final class ShortcutOperator extends DFOperator {

        private final DFOperator operator;
        private final String[] values;

        ShortcutOperator(String name, DFOperator operator, String... values) {
            // The bounds come from the target operator and the label from the shortcut's own OP_
            // key.
            super(name, NbBundle.getMessage(Operators.class, "OP_" + name), operator.getMinOperands(), operator.getMaxOperands());
            this.operator = operator;
            // The varargs array is kept as passed, and getValues hands out copies so callers can't
            // alter the presets.
            this.values = values;
        }

        public DFOperator getOperator() {
            return operator;
        }

        public String[] getValues() {
            return values.clone();
        }
    }

    /**
     * Dates within the last n periods before now.
     */
    public static final class RelativeDateOperator extends DFOperator {

        RelativeDateOperator(String name) {
            super(name, NbBundle.getMessage(Operators.class, "OP_" + name), 3, 3);
        }

        public static Period[] getPeriods() {
            return Period.values();
        }

        /**
         * Splits typed text such as "3 days" into the number and the rest.
         * @return two elements; the second is "" when the text has no period
         */
        public static String[] splitOperands(String text) {
            // Splits only at the first run of whitespace, so "3 days ago" gives "3" and "days
            // ago". Text with no space gives the whole text and an empty period, and empty text
            // gives two empty strings.
            String[] parts = text.trim().split("\\s+", 2);
            return new String[]{parts[0], parts.length > 1 ? parts[1] : ""};
        }

        /**
         * The period named by the text (its name or its display text, ignoring case), or null.
         */
        public static Period match(String text) {
            // Accepts either the constant name or the localized label, ignoring case, so both
            // "WEEKS" and "weeks" match the name.
            String t = text.trim();
            for (Period p : Period.values()) {
                if (p.name().equalsIgnoreCase(t) || p.toString().equalsIgnoreCase(t)) {
                    return p;
                }
            }
            return null;
        }

        /**
         * The number of periods of a text, or -1 when it is not a positive whole number.
         */
        static int parseCount(Object value) {
            try {
                // String.valueOf turns null into the text "null", which fails to parse; zero and
                // negatives also give -1, so "5" gives 5 and "0" gives -1.
                int n = Integer.parseInt(String.valueOf(value).trim());
                return n > 0 ? n : -1;
            } catch (NumberFormatException ex) {
                return -1;
            }
        }

        /** The start of the last n periods before the given time. */
        public static Date getStartDate(int n, Period period, Date now) {
            // Steps the calendar back by n units of the period's field and keeps the time of day;
            // 2 WEEKS from a Wednesday noon gives the Wednesday noon two weeks earlier.
            Calendar cal = Calendar.getInstance();
            cal.setTime(now);
            cal.add(period.calendarField, -n);
            return cal.getTime();
        }

        /**
         * Tells from when the dates of a LAST criterion are searched, or "" when its values are
         * not valid.
         */
        public static String getTooltip(DFTermExpression term) {
            List<DFTerm> ops = term.getOperands();
            // Checked before the casts below, so a criterion with another operand count never
            // reaches them; when there are three, operands 1 and 2 must be DFTermValue.
            if (ops.size() != 3) {
                return "";
            }
            int n = parseCount(((DFTermValue) ops.get(1)).getValue());
            Period p = match(String.valueOf(((DFTermValue) ops.get(2)).getValue()));
            if (n < 0 || p == null) {
                return "";
            }
            // Counted back from the current time on every call, so the start it shows moves as
            // time passes.
            Date start = getStartDate(n, p, new Date());
            return NbBundle.getMessage(Operators.class, "TXT_since", DateFormatProvider.getDateFormat(true).format(start));
        }

        /** A unit of relative dates. */
        public enum Period {
            DAYS(Calendar.DAY_OF_MONTH),
            WEEKS(Calendar.WEEK_OF_YEAR),
            MONTHS(Calendar.MONTH),
            YEARS(Calendar.YEAR);

            /**
             * The Calendar field that getStartDate steps; DAYS uses DAY_OF_MONTH, which
             * Calendar.add carries across month ends.
             */
            private final int calendarField;

            Period(int calendarField) {
                this.calendarField = calendarField;
            }

            @Override
            public String toString() {
                // The label comes from the bundle key PERIOD_ plus the name; match also compares
                // typed text with it, and the shortcuts store it as their period value.
                return NbBundle.getMessage(Operators.class, "PERIOD_" + name());
            }
        }
    }
}

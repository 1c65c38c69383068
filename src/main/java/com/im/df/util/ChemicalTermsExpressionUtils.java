/*
 * Checks an expression by parsing it once with a recursive descent parser that works out a type
 * for each part instead of a value. validateExpression builds a Parser and calls or(); each
 * precedence level calls the next tighter one (or, and, not, comparison, sum, product, unary,
 * primary), and primary goes back to or() inside parentheses and function arguments. Every error
 * is thrown as an IllegalArgumentException that already carries the localized message, which
 * validateExpression returns. The function table is chosen once per instance from the table type.
 */
package com.im.df.util;

import beldetia.jchem.db.TableType;

import com.im.df.api.capabilities.JChemEntityCapability;
import com.im.df.api.capabilities.StructureEntityCapability;
import com.im.df.api.ddl.DFField;
import com.im.df.api.util.DIFUtilities;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.Supplier;

import org.openide.util.NbBundle;

/**
 * Checks the syntax, the function names and the value types of Chemical Terms expressions such
 * as {@code mass() < 500 && match("c1ccccc1")}: numbers, quoted texts, true/false, function
 * calls, {@code + - * /}, comparisons, {@code ! && ||} (also {@code not and or}) and parentheses.
 */
public final class ChemicalTermsExpressionUtils {

    /**
     * Every number kind, integer or decimal, is NUMBER.
     */
    private enum Type {
        BOOLEAN, NUMBER, STRING
    }

    /**
     * A signature: the inclusive range of argument counts, the type every argument must have (null
     * when none are taken) and the result type.
     */
    private static final class Function {
        final int minArgs;
        final int maxArgs;
        final Type argType;
        final Type result;

        Function(int minArgs, int maxArgs, Type argType, Type result) {
            this.minArgs = minArgs;
            this.maxArgs = maxArgs;
            this.argType = argType;
            this.result = result;
        }
    }

    /**
     * Filled once by the static block and only read afterwards; each instance points at one of
     * them.
     */
    private static final Map<String, Function> MOLECULE_FUNCTIONS = new HashMap<>();
    private static final Map<String, Function> REACTION_FUNCTIONS = new HashMap<>();

    static {
        for (String name : new String[]{"mass", "exactMass", "heavyAtomCount", "aromaticAtomCount", "ringCount",
            "aromaticRingCount", "rotatableBondCount", "donorCount", "acceptorCount", "logP", "psa", "charge", "fragmentCount"}) {
            // These take no arguments, so mass() passes but mass(1) fails the argument count.
            MOLECULE_FUNCTIONS.put(name, new Function(0, 0, null, Type.NUMBER));
        }
        MOLECULE_FUNCTIONS.put("formula", new Function(0, 0, null, Type.STRING));
        // The text argument is optional, so atomCount() and atomCount("C") both pass.
        MOLECULE_FUNCTIONS.put("atomCount", new Function(0, 1, Type.STRING, Type.NUMBER));
        MOLECULE_FUNCTIONS.put("match", new Function(1, 2, Type.STRING, Type.BOOLEAN));
        REACTION_FUNCTIONS.put("reactantCount", new Function(0, 0, null, Type.NUMBER));
        REACTION_FUNCTIONS.put("productCount", new Function(0, 0, null, Type.NUMBER));
        // Reaction tables get only these three, so mass() on a reaction table is an unknown
        // function.
        REACTION_FUNCTIONS.put("match", new Function(1, 2, Type.STRING, Type.BOOLEAN));
    }

    private final Map<String, Function> functions;

    /**
     * @param jchemTableType the {@link TableType} legacy code of the structures the expressions
     *        are evaluated on; reaction tables have their own functions
     */
    public ChemicalTermsExpressionUtils(int jchemTableType) {
        this.functions = jchemTableType == TableType.REACTIONS.getLegacyCode() ? REACTION_FUNCTIONS : MOLECULE_FUNCTIONS;
    }

    /**
     * Checks an expression.
     * @param expression the expression text
     * @param resultClass the class of the values it must give (Boolean, a Number class or String)
     * @param checkResultType whether the result must be of that class
     * @param entity the structure entity the expression is for; may be null
     * @return null when the expression is valid, else the message telling what is wrong
     */
    public String validateExpression(String expression, Class<?> resultClass, boolean checkResultType, StructureEntityCapability entity) {
        try {
            // The parser holds the reading position, so a new one per call means calls share no
            // state.
            Parser p = new Parser(expression);
            Type t = p.or();
            // or() stops at the first token it cannot use; a leftover one, such as the 5 in
            // "mass() 5", is reported as unexpected at position 8.
            if (p.peek() != null) {
                throw p.unexpected();
            }
            // Boolean, any Number subclass and String map to a type; any other class, or null,
            // gives null and skips the result check.
            Type expected = typeOf(resultClass);
            // Example: "mass() > 1" is BOOLEAN, so with Double.class and checking on, the
            // result-type message names both types.
            if (checkResultType && expected != null && t != expected) {
                return msg("ERR_CT_result_type", typeName(t), typeName(expected));
            }
            return null;
        } catch (IllegalArgumentException ex) {
            return ex.getMessage();
        }
    }

    /** The names of the functions expressions may call, sorted. */
    public SortedSet<String> getFunctionNames() {
        // A new sorted set, so callers can change it without touching the shared table.
        return new TreeSet<>(functions.keySet());
    }

    /** The table type of the structures of the field's entity, 0 when it has no structure table. */
    public static int getJchemTableTypeForCT(DFField field) {
        JChemEntityCapability cap = DIFUtilities.findCapability(field.getEntity(), JChemEntityCapability.class);
        // An entity without the structure capability falls back to the ANY_STRUCTURES code.
        return cap == null ? TableType.ANY_STRUCTURES.getLegacyCode() : cap.getJchemTableType();
    }

    /** Whether one of the expressions equals the given one, ignoring case and spaces. */
    public static boolean containsExpressionValue(String expression, Map<String, String> expressions) {
        // Only values are compared, keys are ignored; "Mass() < 500" matches "mass()<500".
        String normal = normalize(expression);
        for (String e : expressions.values()) {
            if (normal.equals(normalize(e))) {
                return true;
            }
        }
        return false;
    }

    private static String normalize(String expression) {
        // Null becomes empty, so it matches null or blank values; the English locale keeps
        // lowercasing the same under any default locale.
        return expression == null ? "" : expression.replaceAll("\\s+", "").toLowerCase(Locale.ENGLISH);
    }

    private static Type typeOf(Class<?> cls) {
        if (cls == Boolean.class) {
            return Type.BOOLEAN;
        } else if (cls != null && Number.class.isAssignableFrom(cls)) {
            return Type.NUMBER;
        } else if (cls == String.class) {
            return Type.STRING;
        }
        return null;
    }

    private static String typeName(Type t) {
        // The keys are TYPE_BOOLEAN, TYPE_NUMBER and TYPE_STRING.
        return msg("TYPE_" + t.name());
    }

    private static String msg(String key, Object... args) {
        return NbBundle.getMessage(ChemicalTermsExpressionUtils.class, key, args);
    }

    /** A recursive descent parser that gives the type of each part. */
    private final class Parser {

        private final String text;
        /**
         * pos is the next unread index; tokenStart is where the last peeked token began, kept for
         * error positions.
         */
        private int pos;
        private int tokenStart;

        Parser(String text) {
            this.text = text;
        }

        /** The next token without taking it, or null at the end. */
        String peek() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
            tokenStart = pos;
            if (pos >= text.length()) {
                return null;
            }
            char c = text.charAt(pos);
            int end = pos + 1;
            if (Character.isLetter(c) || c == '_') {
                while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end)) || text.charAt(end) == '_')) {
                    end++;
                }
            } else if (Character.isDigit(c) || c == '.') {
                while (end < text.length() && (Character.isDigit(text.charAt(end)) || text.charAt(end) == '.')) {
                    end++;
                }
            } else if (c == '"' || c == '\'') {
                // The text runs to the next matching quote with no escapes; indexOf gives -1 when
                // there is none, which makes end 0.
                end = text.indexOf(c, pos + 1) + 1;
                if (end == 0) {
                    // Positions in messages count from 1.
                    throw new IllegalArgumentException(msg("ERR_CT_string", pos + 1));
                }
            } else if (end < text.length() && "=!<>&|".indexOf(c) >= 0 && "=&|".indexOf(text.charAt(end)) >= 0) {
                end++;
            }
            return text.substring(pos, end);
        }

        String next() {
            String t = peek();
            if (t == null) {
                throw new IllegalArgumentException(msg("ERR_CT_end"));
            }
            // peek already skipped whitespace, so adding the token length lands right after the
            // token.
            pos += t.length();
            return t;
        }

        /**
         * Keywords match ignoring case, so AND, Or and TRUE work; at the end peek gives null,
         * which matches nothing.
         */
        boolean take(String... tokens) {
            String t = peek();
            for (String token : tokens) {
                if (token.equalsIgnoreCase(t)) {
                    pos += t.length();
                    return true;
                }
            }
            return false;
        }

        IllegalArgumentException unexpected() {
            // peek runs again so the message names the offending token and its 1-based start.
            return new IllegalArgumentException(msg("ERR_CT_unexpected", peek(), tokenStart + 1));
        }

        Type or() {
            // Lowest precedence: a || b && c groups as a || (b && c), and both sides must be
            // boolean.
            return binary(this::and, Type.BOOLEAN, "||", "or");
        }

        Type and() {
            return binary(this::not, Type.BOOLEAN, "&&", "and");
        }

        Type not() {
            if (take("!", "not")) {
                // Negation nests, as in !!x, and needs a boolean, so !mass() fails.
                return need(not(), Type.BOOLEAN, "!");
            }
            return comparison();
        }

        Type comparison() {
            Type left = sum();
            // Read before take moves past it, so the error can name the operator.
            String op = peek();
            // One comparison per level, so in a < b < c the second < is left over and reported as
            // unexpected.
            if (take("==", "!=", "<", "<=", ">", ">=", "=")) {
                Type right = sum();
                // Both sides need the same type and order operators also need numbers, so
                // formula() == 'C6H6' passes while formula() < 'x' fails.
                if (left != right || (left != Type.NUMBER && !"==".equals(op) && !"!=".equals(op) && !"=".equals(op))) {
                    throw new IllegalArgumentException(msg("ERR_CT_compare", op, typeName(left), typeName(right)));
                }
                return Type.BOOLEAN;
            }
            return left;
        }

        Type sum() {
            return binary(this::product, Type.NUMBER, "+", "-");
        }

        Type product() {
            return binary(this::unary, Type.NUMBER, "*", "/");
        }

        /** Operands joined by the operators, all of the type. */
        Type binary(Supplier<Type> operand, Type type, String... operators) {
            Type t = operand.get();
            String op = peek();
            while (take(operators)) {
                // The left side is checked only once an operator shows it is an operand; the
                // operator is named on failure.
                need(t, type, op);
                t = need(operand.get(), type, op);
                op = peek();
            }
            return t;
        }

        Type unary() {
            if (take("-")) {
                // Unary minus nests, as in --1, and needs a number.
                return need(unary(), Type.NUMBER, "-");
            }
            return primary();
        }

        Type primary() {
            // Parentheses restart at the lowest precedence, so any expression may sit inside.
            if (take("(")) {
                Type t = or();
                expect(")");
                return t;
            }
            String t = peek();
            if (t == null) {
                // Reached when an operator has no right side, as in "mass() <".
                throw new IllegalArgumentException(msg("ERR_CT_end"));
            }
            char c = t.charAt(0);
            if (Character.isDigit(c) || c == '.') {
                try {
                    // Only whether it parses matters; the value is dropped.
                    Double.parseDouble(t);
                } catch (NumberFormatException ex) {
                    throw unexpected();
                }
                next();
                return Type.NUMBER;
            } else if (c == '"' || c == '\'') {
                next();
                return Type.STRING;
            } else if (take("true", "false")) {
                return Type.BOOLEAN;
            } else if (Character.isLetter(c) || c == '_') {
                next();
                // Any other name must be a function call; there are no plain identifiers.
                return call(t);
            }
            throw unexpected();
        }

        Type call(String name) {
            // Function names keep their exact case, unlike keywords.
            Function f = functions.get(name);
            if (f == null) {
                throw new IllegalArgumentException(msg("ERR_CT_unknown_function", name));
            }
            expect("(");
            int args = 0;
            // An empty list is accepted here; the count check below decides whether zero arguments
            // are allowed.
            if (!take(")")) {
                do {
                    // Each argument is a full expression; with no declared type, NUMBER is
                    // required, though a maximum of 0 still rejects any argument.
                    need(or(), f.argType == null ? Type.NUMBER : f.argType, name);
                    args++;
                } while (take(","));
                expect(")");
            }
            // Example: match() has 0 arguments against 1 to 2, so the message gives that range.
            if (args < f.minArgs || args > f.maxArgs) {
                throw new IllegalArgumentException(msg("ERR_CT_arguments", name, f.minArgs, f.maxArgs));
            }
            return f.result;
        }

        void expect(String token) {
            if (!take(token)) {
                // Running out of text gets its own message, as with "(mass()" lacking its closing
                // parenthesis.
                if (peek() == null) {
                    throw new IllegalArgumentException(msg("ERR_CT_missing", token));
                }
                throw unexpected();
            }
        }

        Type need(Type actual, Type expected, String what) {
            // what names the operator or function whose operand has the wrong type.
            if (actual != expected) {
                throw new IllegalArgumentException(msg("ERR_CT_operand_type", what, typeName(expected), typeName(actual)));
            }
            return actual;
        }
    }
}

/*
 * Tests criterion rules against a TestTree, whose name, mass, created and structure fields act as
 * text, number, date and structure fields. validate() reports wrong operands and messages,
 * Operators offers operators by field kind, RelativeDateOperator parses counts and periods, and
 * ChemicalTermsExpressionUtils checks expression syntax and types. errors() flattens a validation
 * result into operand indexes followed by messages, so one assertEquals covers both.
 */
package com.im.df.api.dml;

import com.im.df.api.capabilities.DFFieldBooleanCapability;
import com.im.df.api.ddl.DFField;
import com.im.df.util.ChemicalTermsExpressionUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static com.im.df.api.dml.Operators.*;
import static org.junit.jupiter.api.Assertions.*;

class TermRulesTest {

    /**
     * JUnit creates a new instance for each test method, so every test gets a fresh tree.
     */
    private final TestTree t = new TestTree();

    /** The messages of the criterion's errors, each after the index of its operand (-1: the criterion). */
    private List<String> errors(DFTermExpression term) {
        TermErrors errors = term.validate(t.tree);
        List<String> found = new java.util.ArrayList<>();
        for (DFTerm bad : errors.getWrongTerms()) {
            // The field is operand 0 and the values follow from 1; indexOf gives -1 when the wrong
            // term is the criterion itself, as with a wrong value count.
            found.add(term.getOperands().indexOf(bad) + "");
        }
        // Messages come after all indexes, so two bad values read as their two indexes followed by
        // their two messages.
        found.addAll(errors.getMessages());
        return found;
    }

    private static DFTermExpression expr(DFOperator op, DFField field, Object... values) {
        return DFTermsFactory.createFieldOperatorValueExpr(op, field, null, values);
    }

    @Test
    void validateChecksOperandCountsAndValues() {
        // A wrong number of values marks the whole criterion (-1), not a single value.
        assertEquals(Arrays.asList("-1", "'equals' takes one value"), errors(expr(EQUALS, t.name)));
        assertEquals(Arrays.asList("-1", "'is null' takes no value"), errors(expr(NULL, t.name, "x")));
        assertEquals(Arrays.asList("-1", "'in list' takes at least one value"), errors(expr(IN_LIST, t.name)));
        // A blank value counts as missing, so operand 2 is marked while '1' passes.
        assertEquals(Arrays.asList("2", "A value is required"), errors(expr(BETWEEN, t.mass, "1", " ")));
        // A comma is not accepted as a decimal separator.
        assertEquals(Arrays.asList("1", "'1,5' is not a number"), errors(expr(LESS_THAN, t.mass, "1,5")));
        // Values may be strings or numbers; the Integer 3 passes as a mass.
        assertEquals(Arrays.asList(), errors(expr(IN_LIST, t.mass, "1", "2.5", 3)));
        // Dates are checked strictly: 30 February is refused even though the pattern matches.
        assertEquals(Arrays.asList("1", "'2024-02-30' is not a date (yyyy-MM-dd or yyyy-MM-dd HH:mm:ss)"), errors(expr(EQUALS, t.created, "2024-02-30")));
        assertEquals(Arrays.asList(), errors(expr(BETWEEN, t.created, "2024-03-01", "2024-03-01 12:30:00")));
        // IGNORE checks no values, so even a non-number passes.
        assertEquals(Arrays.asList(), errors(expr(IGNORE, t.mass, "nonsense")));
        assertEquals(Arrays.asList("-1", "The operator of this criterion is unknown"), errors(expr(ERROR, t.mass)));

        // A count criterion over the toBatches direction needs a whole number of 0 or more, so -1
        // fails at operand 1.
        DFTermExpression count = DFTermsFactory.createCountStarExpr(new com.im.df.api.ddl.DFRelationship.Direction[]{t.toBatches}, GREATER_THAN, null, new Object[]{"-1"});
        assertEquals(Arrays.asList("1", "'-1' is not a count (a whole number, 0 or more)"), errors(count));

        // A field whose entity E7 is not in the tree is refused as operand 0, even with NOT_NULL,
        // which takes no value.
        DFField elsewhere = TestTree.fake(DFField.class, "getName", "Lot", "getEntity",
                TestTree.fake(com.im.df.api.ddl.DFEntity.class, "getId", "E7"), "getCapabilities", Collections.emptyList());
        assertEquals(Arrays.asList("0", "The field Lot is not in the data tree Compounds"), errors(expr(NOT_NULL, elsewhere)));

        DFTermExpression bad = expr(EQUALS, t.mass, "x");
        // An AND passes on the errors of its members: the wrong term reported is the inner
        // criterion's value, not the inner criterion.
        DFTermExpression and = DFTermsFactory.createExprAndOr(AND, Arrays.asList(expr(CONTAINS, t.name, "a"), bad), null);
        assertEquals(Arrays.asList(bad.getOperands().get(1)), and.validate(t.tree).getWrongTerms());
        // An OR with no operands is itself an error.
        assertTrue(DFTermsFactory.createExprAndOr(OR, Collections.emptyList(), null).validate(t.tree).hasErrors());
    }

    @Test
    void relativeDatesNeedACountAndAPeriod() {
        // LAST takes a count and a period as two separate values.
        assertEquals(Arrays.asList(), errors(expr(LAST, t.created, "3", "days")));
        // Both bad values are reported, their indexes first and then their messages, in operand
        // order.
        assertEquals(Arrays.asList("1", "2", "'0' is not a number of periods (a whole number above 0)",
                "'fortnights' is not a period (days, weeks, months or years)"), errors(expr(LAST, t.created, "0", "fortnights")));
        // splitOperands trims the text and splits it on runs of spaces; empty input gives two
        // empty strings, not an empty array.
        assertArrayEquals(new String[]{"3", "days"}, RelativeDateOperator.splitOperands(" 3  days "));
        assertArrayEquals(new String[]{"", ""}, RelativeDateOperator.splitOperands(""));
        // Period names match regardless of case.
        assertSame(RelativeDateOperator.Period.WEEKS, RelativeDateOperator.match("WEEKS"));
        assertTrue(RelativeDateOperator.getTooltip(expr(LAST, t.created, "2", "months")).startsWith("since "));
        // A count that is not a number gives an empty tooltip, not an exception.
        assertEquals("", RelativeDateOperator.getTooltip(expr(LAST, t.created, "x", "months")));
    }

    @Test
    void operatorsFollowTheKindOfField() {
        // Text fields default to CONTAINS and are not offered range operators such as BETWEEN.
        assertSame(CONTAINS, getDefaultOperatorFor(t.name));
        assertFalse(getOperatorsAcceptableFor(t.name).contains(BETWEEN));
        assertTrue(getOperatorsAcceptableFor(t.mass).containsAll(Arrays.asList(BETWEEN, IN_LIST)));
        // Every shortcut operator offered for a date field expands to an operator that is also
        // offered.
        for (DFOperator op : getOperatorsAcceptableFor(t.created)) {
            if (op instanceof ShortcutOperator) {
                assertTrue(getOperatorsAcceptableFor(t.created).contains(((ShortcutOperator) op).getOperator()));
            }
        }
        assertSame(STRUCTURE_SUBSTRUCTURE, getDefaultOperatorFor(t.structure));
        assertEquals(getAllStructural(t.structure), getOperatorsAcceptableFor(t.structure));
        // A field with a boolean capability gets exactly these four operators, in this order.
        DFField flag = TestTree.fake(DFField.class, "getCapabilities", Arrays.asList(TestTree.fake(DFFieldBooleanCapability.class)));
        assertEquals(Arrays.asList(TRUE, FALSE, NULL, NOT_NULL), getOperatorsAcceptableFor(flag));
        assertTrue(isCaseInsensitive(Map.of(OPTION_CASE_INSENSITIVE, true)));
        // A null options map means case-sensitive.
        assertFalse(isCaseInsensitive(null));
    }

    @Test
    void chemicalTermsCheckerAcceptsValidAndRefusesInvalidExpressions() {
        // The constructor's number changes the known functions: mass() exists with 1, but with 4
        // it is unknown.
        ChemicalTermsExpressionUtils molecules = new ChemicalTermsExpressionUtils(1);
        // Null means valid; each call asks for a Boolean result.
        assertNull(molecules.validateExpression("mass() < 500 && (logP() + 1) * 2 >= -3 || !match(\"c1ccccc1\")", Boolean.class, true, null));
        assertNull(molecules.validateExpression("formula() == 'C6H6'", Boolean.class, true, null));
        assertEquals("The expression ends too early", molecules.validateExpression("mass() <", Boolean.class, true, null));
        assertEquals("')' is missing at the end", molecules.validateExpression("(mass() < 5", Boolean.class, true, null));
        // Positions count from 1: '5' is the eighth character of 'mass() 5'.
        assertEquals("Unexpected '5' at position 8", molecules.validateExpression("mass() 5", Boolean.class, true, null));
        assertEquals("Unknown function: weight", molecules.validateExpression("weight() > 1", Boolean.class, true, null));
        assertEquals("match takes 1 to 2 arguments", molecules.validateExpression("match()", Boolean.class, true, null));
        assertEquals("&& needs a true/false value, not a number", molecules.validateExpression("mass() && true", Boolean.class, true, null));
        // The result type is checked against the class asked for: a number is refused for Boolean
        // but accepted for Double.
        assertEquals("The expression gives a number, but a true/false value is needed", molecules.validateExpression("mass()", Boolean.class, true, null));
        assertNull(molecules.validateExpression("mass()", Double.class, true, null));
        // Position 7 is the opening quote of the unclosed text, again counted from 1.
        assertEquals("The text starting at position 7 is not closed", molecules.validateExpression("match(\"c1", Boolean.class, true, null));
        assertEquals("Unknown function: mass", new ChemicalTermsExpressionUtils(4).validateExpression("mass() > 1", Boolean.class, true, null));
        // Matching ignores case and spaces, so 'Mass ()' is found as the map value mass().
        assertTrue(ChemicalTermsExpressionUtils.containsExpressionValue("Mass ()", Map.of("m", "mass()")));
    }
}

/*
 * Evaluates a Groovy expression as a calculated value. Each FieldDetails binds one field to a
 * variable name, and getParams lists those fields in list order. calculate binds the values it is
 * given in that same order before evaluating. The list of fields is kept as passed, not copied.
 */
package com.im.df.api.support;

import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFRelationship;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import java.util.List;

/**
 * A calculation given as a Groovy expression; the parameter fields are its variables.
 */
public final class CalculableGroovyTemplate implements Calculable {

    private final String expression;
    private final List<FieldDetails> fields;

    public CalculableGroovyTemplate(String expression, List<FieldDetails> fields) {
        this.expression = expression;
        this.fields = fields;
    }

    public String getExpression() {
        return expression;
    }

    public List<FieldDetails> getFields() {
        return fields;
    }

    @Override
    public DFField[] getParams() {
        // The array follows the order of fields, which is the order calculate expects its values
        // in.
        DFField[] params = new DFField[fields.size()];
        for (int i = 0; i < params.length; i++) {
            params[i] = fields.get(i).getField();
        }
        return params;
    }

    @Override
    public Object calculate(Object[] values) {
        // values[i] belongs to fields.get(i), so values needs at least as many entries as there
        // are fields; e.g. fields bound to x and y with values 2 and 3 evaluate "x * y" to 6.
        Binding binding = new Binding();
        for (int i = 0; i < fields.size(); i++) {
            binding.setVariable(fields.get(i).getVariable(), values[i]);
        }
        // Every call builds a fresh Binding and GroovyShell, so no variables carry over between
        // evaluations and the expression is parsed again each time.
        return new GroovyShell(binding).evaluate(expression);
    }

    /** A field used by the expression, under a variable name, reached through a relationship or not. */
    public static final class FieldDetails {

        private final DFField field;
        private final String variable;
        private final DFRelationship relationship;

        public FieldDetails(DFField field, String variable, DFRelationship relationship) {
            this.field = field;
            this.variable = variable;
            this.relationship = relationship;
        }

        public DFField getField() {
            return field;
        }

        public String getVariable() {
            return variable;
        }

        /** The relationship to the field's entity, or null for a field of the same entity. */
        public DFRelationship getRelationship() {
            return relationship;
        }
    }
}

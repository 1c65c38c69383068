/*
 * Holds the variables a script is bound to. Instances come only from EMPTY or defaultFor, and
 * Script.validate hands the map to a Groovy Binding.
 */
package com.im.ijc.scripting.api;

import com.im.df.api.ddl.DFField;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The variables a script sees.
 */
public final class ScriptContext {

    /**
     * Collections.emptyMap is immutable.
     */
    static final ScriptContext EMPTY = new ScriptContext(Collections.emptyMap());

    private final Map<String, Object> variables;

    private ScriptContext(Map<String, Object> variables) {
        this.variables = variables;
    }

    /** The context of the scripts of a field: {@code field} and its {@code schema}. */
    public static ScriptContext defaultFor(DFField field) {
        Map<String, Object> variables = new HashMap<>();
        variables.put("field", field);
        // The schema is read once, when the context is made.
        variables.put("schema", field.getSchema());
        return new ScriptContext(variables);
    }

    Map<String, Object> getVariables() {
        // Returned as stored, not copied.
        return variables;
    }
}

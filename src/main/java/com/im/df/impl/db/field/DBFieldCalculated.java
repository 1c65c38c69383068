/*
 * Calculated field whose expression and variable bindings are kept as two strings in the item's
 * configuration. getCalcTemplate parses the variables string and resolves its ids in the schema,
 * then pairs the resulting field details with the expression. writeVariables produces that string
 * from field details, and setCalculation stores both strings. The static helpers check an
 * expression by compiling it as a script, and make unique, identifier-safe variable names from
 * field names.
 */
package com.im.df.impl.db.field;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.google.common.base.Splitter;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFRelationship;
import com.im.df.api.support.Calculable;
import com.im.df.api.support.CalculableGroovyTemplate;
import com.im.df.impl.db.MetadataStore;
import com.im.ijc.scripting.api.Script;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.openide.util.NbBundle;

/**
 * A field without a column whose values a Groovy expression computes from other fields; each
 * field used is a variable of the expression. The data type is the type of the result.
 */
public class DBFieldCalculated extends DBFieldStandard {

    public static final String TYPE_PREFIX = "IJC_Default_Implementation_v1_DBCalculatedField#";
    public static final String CONFIG_EXPRESSION = "expression";
    /** The variables: "variable=fieldId" or "variable=fieldId@relationshipId", ";" separated. */
    public static final String CONFIG_VARIABLES = "variables";

    public DBFieldCalculated(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        super(schema, row);
    }

    /** The implementation type of calculated fields giving values of the type. */
    public static String typeFor(DBDataType resultType) {
        // Example: for FLOAT the result is TYPE_PREFIX followed by
        // "IJC_Default_Implementation_v1_DBFloatField" and "Wrapper".
        return TYPE_PREFIX + resultType.getImplName() + "Wrapper";
    }

    @Override
    protected Calculable getCalculable() {
        return getCalcTemplate();
    }

    public CalculableGroovyTemplate getCalcTemplate() {
        List<CalculableGroovyTemplate.FieldDetails> fields = new ArrayList<>();
        // omitEmptyStrings skips the empty piece after the trailing ';' that writeVariables adds.
        for (String v : Splitter.on(';').omitEmptyStrings().split(configValue(CONFIG_VARIABLES))) {
            // Example: "mw=F12@R3" splits into [mw, F12, R3]; "mw=F12" gives two parts and no
            // relationship.
            String[] parts = v.split("[=@]");
            fields.add(new CalculableGroovyTemplate.FieldDetails(getSchemaImpl().findItemById(parts[1], DFField.class), parts[0],
                    parts.length > 2 ? getSchemaImpl().findItemById(parts[2], DFRelationship.class) : null));
        }
        return new CalculableGroovyTemplate(configValue(CONFIG_EXPRESSION), fields);
    }

    /** Changes the expression and its variables. */
    public void setCalculation(String expression, List<CalculableGroovyTemplate.FieldDetails> fields, DFEnvironmentRW env) {
        // The variables are stored first, then the expression, each through its own storeConfig
        // call.
        storeConfig(CONFIG_VARIABLES, writeVariables(fields), env);
        storeConfig(CONFIG_EXPRESSION, expression, env);
    }

    /** The configuration text of the variables. */
    public static String writeVariables(List<CalculableGroovyTemplate.FieldDetails> fields) {
        StringBuilder sb = new StringBuilder();
        for (CalculableGroovyTemplate.FieldDetails f : fields) {
            // Example: variable a on field F1, and b on field F2 through relationship R1, give
            // "a=F1;b=F2@R1;", which getCalcTemplate reads back.
            sb.append(f.getVariable()).append('=').append(f.getField().getId());
            if (f.getRelationship() != null) {
                sb.append('@').append(f.getRelationship().getId());
            }
            sb.append(';');
        }
        return sb.toString();
    }

    /**
     * Checks an expression: it must not be empty and must compile.
     * @return the message telling why it is not valid, or null
     */
    public static String validateExpression(String expression) {
        if (expression == null || expression.trim().isEmpty()) {
            return NbBundle.getMessage(DBFieldCalculated.class, "MSG_ExpressionEmpty");
        }
        // validate gives an Optional text of errors; orNull makes that null when there are none.
        String errors = Script.newInstance(expression, "expression").validate().orNull();
        return errors == null ? null : NbBundle.getMessage(DBFieldCalculated.class, "MSG_ExpressionInvalid", errors);
    }

    /** A variable name made of the field name: letters, digits and underscores, not yet used. */
    public static String variableFor(DFField field, List<CalculableGroovyTemplate.FieldDetails> used) {
        // Example: "Mol Weight (g)" becomes "mol_weight_g_"; each run of other characters turns
        // into a single underscore.
        String base = field.getName().replaceAll("[^A-Za-z0-9_]+", "_").toLowerCase(Locale.ENGLISH);
        // An empty name, or one starting with a digit or underscore, gets an "f" prefix: "2nd"
        // becomes "f2nd" and "" becomes "f".
        if (base.isEmpty() || !Character.isLetter(base.charAt(0))) {
            base = "f" + base;
        }
        String name = base;
        // Suffixes start at 2: if "mw" is taken, the next tried is "mw2", then "mw3".
        for (int i = 2; isUsed(name, used); i++) {
            name = base + i;
        }
        return name;
    }

    /**
     * Names are compared exactly, with case.
     */
    private static boolean isUsed(String name, List<CalculableGroovyTemplate.FieldDetails> used) {
        for (CalculableGroovyTemplate.FieldDetails f : used) {
            if (f.getVariable().equals(name)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Holds the expression, the fields it uses as variables and the result type of a calculated field.
 * No column is added to the table. create validates, stores the result type, expression and
 * serialized variables as configuration, and makes the field in a transaction under a type derived
 * from the result type.
 */
package com.im.ijc.df.impl.db.field;

import com.beldetia.dif.db.api.entity.DBEntityAbstractImpl;
import com.beldetia.dif.db.api.field.newtype.DBNewFieldAbstractNTO;
import com.im.df.api.ddl.DFField;
import com.im.df.api.support.CalculableGroovyTemplate;
import com.im.df.impl.db.field.DBDataType;
import com.im.df.impl.db.field.DBFieldCalculated;
import com.im.df.impl.db.field.DBFieldStandard;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.openide.util.NbBundle;

/**
 * The options of a new calculated field: the Groovy expression, the fields it uses as variables
 * and the type of its result. Changes fire "newDFItemName", "expression", "fields" and "resultType".
 */
public class DBNewCalculatedFieldNTO extends DBNewFieldAbstractNTO {

    public static final String PROP_EXPRESSION = "expression";
    public static final String PROP_FIELDS = "fields";
    public static final String PROP_RESULT_TYPE = "resultType";

    /** The types a calculation can give. */
    public static final DBDataType[] RESULT_TYPES = {DBDataType.FLOAT, DBDataType.INTEGER, DBDataType.TEXT, DBDataType.BOOLEAN};

    private String expression = "";
    private List<CalculableGroovyTemplate.FieldDetails> fields = new ArrayList<>();
    /**
     * Starts as FLOAT, the first of RESULT_TYPES.
     */
    private DBDataType resultType = DBDataType.FLOAT;

    public DBNewCalculatedFieldNTO(DBEntityAbstractImpl entity) {
        super(entity);
        setNewDFItemName(freeName(NbBundle.getMessage(DBNewCalculatedFieldNTO.class, "NAME_NewCalculatedField")));
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        String old = this.expression;
        this.expression = expression;
        firePropertyChange(PROP_EXPRESSION, old, expression);
    }

    public List<CalculableGroovyTemplate.FieldDetails> getFields() {
        // Callers get a copy, so the list changes only through setFields, which fires the event.
        return new ArrayList<>(fields);
    }

    public void setFields(List<CalculableGroovyTemplate.FieldDetails> fields) {
        List<CalculableGroovyTemplate.FieldDetails> old = this.fields;
        this.fields = new ArrayList<>(fields);
        // The new value fired is a fresh copy. Because lists compare by content, setting a list
        // with the same elements in the same order fires no event.
        firePropertyChange(PROP_FIELDS, old, getFields());
    }

    public DBDataType getResultType() {
        return resultType;
    }

    public void setResultType(DBDataType resultType) {
        DBDataType old = this.resultType;
        this.resultType = resultType;
        firePropertyChange(PROP_RESULT_TYPE, old, resultType);
    }

    @Override
    protected String validate() {
        String msg = super.validate();
        // The expression is checked only after the base options pass.
        return msg != null ? msg : DBFieldCalculated.validateExpression(expression);
    }

    public DFField create() {
        checkValid();
        Properties config = new Properties();
        config.setProperty(DBFieldStandard.CONFIG_DATA_TYPE, resultType.name());
        config.setProperty(DBFieldCalculated.CONFIG_EXPRESSION, expression);
        // The variable fields are stored as one serialized property next to the expression.
        config.setProperty(DBFieldCalculated.CONFIG_VARIABLES, DBFieldCalculated.writeVariables(fields));
        // typeFor derives the field type from the result type, so each result type gets its own
        // field type.
        return getSchemaImpl().inTransaction(() -> createField(DBFieldCalculated.typeFor(resultType), config, DFField.class));
    }
}

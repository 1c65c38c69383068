package com.beldetia.ijc.db.sgc.dif;

import com.im.commons.progress.DFEnvironmentRW;
import com.im.df.api.ddl.DFField;
import com.im.df.impl.db.field.DBDataType;
import com.im.df.impl.db.field.DBFieldChemicalTerms;
import com.im.df.util.CTFieldType;
import com.im.df.util.ChemicalTermsExpressionUtils;
import com.im.ijc.df.impl.db.field.DBNewFieldNTO;

import org.openide.util.NbBundle;

/**
 * The options of a new Chemical Terms field of a cartridge entity: a new column whose values the
 * expression (the formula) computes from the structures, of the type of its values. Changes also
 * fire "genericType" and "formula".
 */
public class SGCNewCTFieldNTO extends DBNewFieldNTO {

    public static final String PROP_GENERIC_TYPE = "genericType";
    public static final String PROP_FORMULA = "formula";

    private CTFieldType type = CTFieldType.FLOAT;
    private String formula = "";

    public SGCNewCTFieldNTO(SGCAbstractEntity entity) {
        super(entity, DBDataType.FLOAT);
        setNewDFItemName(freeName(NbBundle.getMessage(SGCNewCTFieldNTO.class, "NAME_NewCTField")));
    }

    public CTFieldType getType() {
        return type;
    }

    /** Chooses the type whose values are of the class; the column takes its SQL type. */
    public void setGenericType(Class<?> genericType) {
        CTFieldType old = type;
        for (CTFieldType t : CTFieldType.values()) {
            if (t.getGenericType() == genericType) {
                type = t;
            }
        }
        setDataType(DBDataType.valueOf(type.name()));
        firePropertyChange(PROP_GENERIC_TYPE, old, type);
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        String old = this.formula;
        this.formula = formula;
        firePropertyChange(PROP_FORMULA, old, formula);
    }

    /** The name, numbered when the entity has a field of that name. */
    public String normalizeDFItemName(String name) {
        return freeName(name);
    }

    @Override
    protected String fieldType() {
        return DBFieldChemicalTerms.TYPE_PREFIX + getDataType().getImplName();
    }

    /** Besides a free name and column: an expression on the entity's structures giving values of the type. */
    @Override
    protected String validate() {
        String msg = super.validate();
        if (msg == null && formula != null) {
            SGCAbstractEntity entity = (SGCAbstractEntity) getEntity();
            msg = new ChemicalTermsExpressionUtils(entity.getJchemTableType()).validateExpression(formula, type.getGenericType(), true, entity);
        }
        return msg;
    }

    /** Adds the column and the field, whose expression becomes the column's definition. */
    public DFField create(DFEnvironmentRW env) {
        DBFieldChemicalTerms field = (DBFieldChemicalTerms) create();
        field.setFormula(formula, env);
        return field;
    }
}

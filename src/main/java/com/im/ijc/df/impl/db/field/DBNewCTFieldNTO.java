/*
 * Extends the new-column options with a Chemical Terms type and expression. The chosen CTFieldType
 * sets the column's data type, and validation adds an expression check and a check against already
 * defined expressions, run only after the superclass checks pass. create first adds the column and
 * field through the superclass, then defines the column's expression in the structure table while
 * holding the entity's lock.
 */
package com.im.ijc.df.impl.db.field;

import beldetia.jchem.db.TableType;

import com.beldetia.dif.db.api.entity.DBEntityAbstractImpl;
import com.im.commons.progress.DFLock;
import com.im.commons.progress.EnvUtils;
import com.im.df.api.capabilities.JChemEntityCapability;
import com.im.df.api.capabilities.StructureEntityCapability;
import com.im.df.api.ddl.DFField;
import com.im.df.api.util.DIFUtilities;
import com.im.df.impl.db.field.DBDataType;
import com.im.df.impl.db.field.DBFieldChemicalTerms;
import com.im.df.util.CTFieldType;
import com.im.df.util.ChemicalTermsExpressionUtils;

import java.util.Properties;

import org.openide.util.NbBundle;

/**
 * The options of a new Chemical Terms field of a structure entity: a new column of the type of the
 * values and the expression that computes them from the structures. The expression must pass the
 * checker and must not be the expression of another column of the structure table. Changes fire
 * also "type" and "formula".
 */
public class DBNewCTFieldNTO extends DBNewFieldMimeTypeNTO {

    public static final String PROP_TYPE = "type";
    public static final String PROP_FORMULA = "formula";

    /**
     * Starts as FLOAT, matching the data type the constructor passes to the superclass.
     */
    private CTFieldType type = CTFieldType.FLOAT;
    private String formula = "";

    public DBNewCTFieldNTO(DBEntityAbstractImpl entity) {
        super(entity, DBDataType.FLOAT);
        // freeName turns the bundle name into one that no field of the entity already uses.
        setNewDFItemName(freeName(NbBundle.getMessage(DBNewCTFieldNTO.class, "NAME_NewCTField")));
    }

    /** The table type of the entity's structures. */
    public int getJchemTableType() {
        JChemEntityCapability cap = DIFUtilities.findCapability(getEntity(), JChemEntityCapability.class);
        // Without a JChem capability, the checker gets the legacy code of ANY_STRUCTURES as the
        // table type.
        return cap == null ? TableType.ANY_STRUCTURES.getLegacyCode() : cap.getJchemTableType();
    }

    public CTFieldType getType() {
        return type;
    }

    public void setType(CTFieldType type) {
        CTFieldType old = this.type;
        this.type = type;
        // Relies on DBDataType having a constant with the same name as each CTFieldType. valueOf
        // throws IllegalArgumentException for a name with no match. The column's SQL type and
        // length follow the new data type.
        setDataType(DBDataType.valueOf(type.name()));
        firePropertyChange(PROP_TYPE, old, type);
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        String old = this.formula;
        this.formula = formula;
        firePropertyChange(PROP_FORMULA, old, formula);
    }

    /** The superclass checks the options before this class's own are set. */
    @Override
    protected String validate() {
        String msg = super.validate();
        // With a null type, the expression checks are skipped.
        if (msg == null && type != null) {
            msg = new ChemicalTermsExpressionUtils(getJchemTableType()).validateExpression(formula, type.getGenericType(), true,
                    DIFUtilities.findCapability(getEntity(), StructureEntityCapability.class));
            // After the checker accepts the expression, an expression already contained in the
            // table set's definitions is rejected.
            if (msg == null && ChemicalTermsExpressionUtils.containsExpressionValue(formula,
                    getEntity().getTableSetInfo().getChemicalTermsDefinitions())) {
                msg = NbBundle.getMessage(DBNewCTFieldNTO.class, "MSG_CTFormulaTaken");
            }
        }
        return msg;
    }

    @Override
    protected String fieldType() {
        return DBFieldChemicalTerms.TYPE_PREFIX + getDataType().getImplName();
    }

    @Override
    protected void configure(Properties config) {
        config.setProperty(DBFieldChemicalTerms.CONFIG_FORMULA, formula);
    }

    /** Adds the column and the field, and defines the column in the structure table. */
    @Override
    public DFField create() {
        // The superclass validates and adds the column and field in its own transaction. The
        // definition below runs after that transaction, so a failure there leaves the field
        // created.
        DFField field = super.create();
        String reason = NbBundle.getMessage(DBNewCTFieldNTO.class, "LOCK_DefineCTColumn");
        // The lock is released in finally even when defining the column throws.
        DFLock lock = getEntity().obtainLock(reason);
        try {
            // The field's first column is the one the expression is defined for.
            DBFieldChemicalTerms.define(getEntity(), ((DBFieldChemicalTerms) field).getColumns().get(0).getColumnName(), formula,
                    EnvUtils.createDefaultEnvironmentRW(lock, reason, false));
        } finally {
            lock.release();
        }
        return field;
    }
}

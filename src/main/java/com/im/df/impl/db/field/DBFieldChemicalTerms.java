/*
 * Field whose column a Chemical Terms expression fills. The expression is kept in the field's
 * configuration and also, keyed by column name, in a definitions attribute of the owning entity.
 * setFormula and columnRenamed keep the two copies in step. define rewrites the whole attribute
 * from the entity's definitions map after each change.
 */
package com.im.df.impl.db.field;

import com.beldetia.dif.db.api.entity.DBEntityAbstractImpl;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.df.api.capabilities.DFFieldChemicalTermsCapability;
import com.im.df.impl.db.MetadataStore;

import java.util.Map;

/**
 * A field of a structure entity over a column whose values a Chemical Terms expression computes
 * from the structures; the configuration keeps the expression.
 */
public class DBFieldChemicalTerms extends DBFieldStandard implements DFFieldChemicalTermsCapability {

    public static final String TYPE_PREFIX = "IJC_Default_Implementation_v1_DBChemicalTermsField#";
    public static final String CONFIG_FORMULA = "formula";

    public DBFieldChemicalTerms(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        super(schema, row);
    }

    @Override
    public String getFormula() {
        return configValue(CONFIG_FORMULA);
    }

    /** Changes the expression, also as the definition of the column in the structure table. */
    @Override
    public void setFormula(String formula, DFEnvironmentRW env) {
        storeConfig(CONFIG_FORMULA, formula, env);
        // Keyed by the field's first column; the entity attribute is written after the field's
        // configuration.
        define(getEntityImpl(), getColumns().get(0).getColumnName(), formula, env);
    }

    /** Keeps the expression under the column's new name only. */
    @Override
    protected synchronized void columnRenamed(String oldName, DFEnvironmentRW env) {
        super.columnRenamed(oldName, env);
        // The entry under the old name is dropped before the new one is written, so after a rename
        // only the new name holds the expression.
        define(getEntityImpl(), oldName, null, env);
        define(getEntityImpl(), getColumns().get(0).getColumnName(), getFormula(), env);
    }

    /**
     * Keeps the expression of a Chemical Terms column of the entity's structure table; a null
     * expression drops the column's.
     */
    public static void define(DBEntityAbstractImpl entity, String column, String formula, DFEnvironmentRW env) {
        // The map returned is changed in place and then written out whole.
        Map<String, String> definitions = entity.getTableSetInfo().getChemicalTermsDefinitions();
        if (formula == null) {
            definitions.remove(column);
        } else {
            // Newlines become spaces because each definition is written as one line.
            definitions.put(column, formula.replace('\n', ' '));
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> d : definitions.entrySet()) {
            // Example: {LOGP=logp(), MASS=mass()} gives "LOGP=logp()\nMASS=mass()\n", in the map's
            // iteration order.
            sb.append(d.getKey()).append('=').append(d.getValue()).append('\n');
        }
        entity.putXAttribute(DBEntityAbstractImpl.XATTR_CT_DEFINITIONS, sb.toString(), env);
    }
}

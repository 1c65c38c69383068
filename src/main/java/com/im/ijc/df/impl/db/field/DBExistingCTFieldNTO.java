/*
 * Narrows the existing-column field options to columns that the entity's table set gives a
 * Chemical Terms definition. It types the field as a Chemical Terms field of the column's data
 * type and copies the column's expression into the field configuration.
 */
package com.im.ijc.df.impl.db.field;

import com.beldetia.dif.db.api.entity.DBEntityAbstractImpl;
import com.beldetia.dif.db.api.field.newtype.DBExistingFieldNTO;
import com.im.df.impl.db.field.DBDataType;
import com.im.df.impl.db.field.DBFieldChemicalTerms;

import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The options of a new Chemical Terms field over a Chemical Terms column of the structure table
 * that no field shows yet.
 */
public class DBExistingCTFieldNTO extends DBExistingFieldNTO {

    public DBExistingCTFieldNTO(DBEntityAbstractImpl entity) {
        super(entity);
    }

    /** The expression of each Chemical Terms column, by column name. */
    public Map<String, String> getChemicalTerms() {
        return getEntity().getTableSetInfo().getChemicalTermsDefinitions();
    }

    @Override
    public List<String> getCompatibleColumnNames() {
        List<String> names = super.getCompatibleColumnNames();
        // retainAll trims the list the superclass returned to the defined columns. For example,
        // columns [A, CT1] with definitions {CT1=...} leave [CT1].
        names.retainAll(getChemicalTerms().keySet());
        return names;
    }

    @Override
    protected String fieldType(DBDataType dataType) {
        return DBFieldChemicalTerms.TYPE_PREFIX + dataType.getImplName();
    }

    @Override
    protected void configure(Properties config, String column) {
        // Stores the expression the table set already defines for the chosen column.
        config.setProperty(DBFieldChemicalTerms.CONFIG_FORMULA, getChemicalTerms().get(column));
    }
}

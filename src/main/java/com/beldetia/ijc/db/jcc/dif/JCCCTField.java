/*
 * Chemical Terms field of a JChem cartridge entity, built from a metadata row exactly as its
 * superclass builds it.
 */
package com.beldetia.ijc.db.jcc.dif;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.df.impl.db.MetadataStore;
import com.im.df.impl.db.field.DBFieldChemicalTerms;

/**
 * A Chemical Terms field of a JChem cartridge entity.
 */
public class JCCCTField extends DBFieldChemicalTerms {

    public JCCCTField(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        super(schema, row);
    }
}

/*
 * Chemical Terms field of a PostgreSQL cartridge entity, built from a metadata row exactly as its
 * superclass builds it.
 */
package com.beldetia.ijc.db.jpc.dif;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.df.impl.db.MetadataStore;
import com.im.df.impl.db.field.DBFieldChemicalTerms;

/**
 * A Chemical Terms field of a PostgreSQL cartridge entity.
 */
public class JPCCTField extends DBFieldChemicalTerms {

    public JPCCTField(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        super(schema, row);
    }
}

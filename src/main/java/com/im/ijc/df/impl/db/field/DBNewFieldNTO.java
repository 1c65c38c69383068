/*
 * Uses the shared new-column options for a given data type but leaves out the MIME-type step, so
 * the configuration holds only the data type, the column and the required setting.
 */
package com.im.ijc.df.impl.db.field;

import com.beldetia.dif.db.api.entity.DBEntityAbstractImpl;
import com.im.df.impl.db.field.DBDataType;

import java.util.Properties;

/**
 * The options of a new field over a new column of a data type whose values have no MIME type.
 */
public class DBNewFieldNTO extends DBNewFieldMimeTypeNTO {

    public DBNewFieldNTO(DBEntityAbstractImpl entity, DBDataType dataType) {
        super(entity, dataType);
    }

    /** The MIME type the shared customizer sets is not kept. */
    @Override
    protected void configure(Properties config) {
    }
}

package com.im.ijc.df.impl.db.field;

import com.beldetia.dif.db.api.entity.DBEntityAbstractImpl;
import com.im.df.impl.db.field.DBDataType;

/**
 * The options of a new field over a new column of a data type whose values have no MIME type.
 */
public class DBNewFieldNTO extends DBNewFieldMimeTypeNTO {

    public DBNewFieldNTO(DBEntityAbstractImpl entity, DBDataType dataType) {
        super(entity, dataType);
    }

    @Override
    protected boolean keepsMimeType() {
        return false;
    }
}

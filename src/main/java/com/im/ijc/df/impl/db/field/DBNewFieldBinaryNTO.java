/*
 * Binds the shared new-column options to the BINARY data type, so the column's type and length,
 * the default name and the kept MIME type all come from DBNewFieldMimeTypeNTO.
 */
package com.im.ijc.df.impl.db.field;

import com.beldetia.dif.db.api.entity.DBEntityAbstractImpl;
import com.im.df.impl.db.field.DBDataType;

/**
 * The options of a new binary field, whose values are documents or images of a MIME type.
 */
public class DBNewFieldBinaryNTO extends DBNewFieldMimeTypeNTO {

    public DBNewFieldBinaryNTO(DBEntityAbstractImpl entity) {
        super(entity, DBDataType.BINARY);
    }
}

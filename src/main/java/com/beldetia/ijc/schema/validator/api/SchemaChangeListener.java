package com.beldetia.ijc.schema.validator.api;

import com.im.ijcs.api.ddl.dto.SchemaInfo;

/**
 * Told when the validation of a schema starts and ends.
 */
public interface SchemaChangeListener {

    /**
     * @param index the number of schemas done (at the end) or being done (at the start), from 1
     * @param total the number of schemas to validate
     */
    void onChange(SchemaInfo schema, boolean start, int index, int total);
}

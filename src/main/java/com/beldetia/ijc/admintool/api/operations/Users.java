/*
 * Wraps each username the store lists for the set schema in a user reference, keeping the store's
 * order; a schema with no users gives an empty list.
 */
package com.beldetia.ijc.admintool.api.operations;

import com.beldetia.ijc.admintool.api.Observer;
import com.beldetia.ijc.admintool.spi.StorageOperation;
import com.beldetia.ijc.commons.schemamodel.api.IjsUserRef;
import com.im.df.impl.db.MetadataStore;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the users of a schema.
 */
public final class Users extends StorageOperation<List<? extends IjsUserRef>> {

    private String schemaId;

    public void setSchemaId(String schemaId) {
        this.schemaId = schemaId;
    }

    @Override
    protected List<? extends IjsUserRef> perform(MetadataStore store, Observer observer) throws SQLException {
        List<IjsUserRef> result = new ArrayList<>();
        // The schema id must be set first; it is passed to the store as it is.
        for (String username : store.listUsers(schemaId)) {
            result.add(new IjsUserRef(username));
        }
        return result;
    }
}

/*
 * Checks the new name and looks up the schema, so an unknown id fails with an SQLException. It
 * then logs the old and new name and renames the schema through the store.
 */
package com.beldetia.ijc.admintool.api.operations;

import com.beldetia.ijc.admintool.api.Observer;
import com.beldetia.ijc.admintool.spi.StorageOperation;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.im.df.impl.db.MetadataStore;
import com.im.df.impl.db.MetadataStore.SchemaRow;

import java.sql.SQLException;

/**
 * Gives a schema a new name.
 */
public final class Rename extends StorageOperation<Void> {

    private String schemaId;
    private String newName;

    public String getSchemaId() {
        return schemaId;
    }

    public void setSchemaId(String schemaId) {
        this.schemaId = schemaId;
    }

    public String getNewName() {
        return newName;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    @Override
    protected Void perform(MetadataStore store, Observer observer) throws SQLException {
        // Checked before any store access, so a null or empty name fails with
        // IllegalArgumentException even for an unknown schema.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(newName), SchemasOperation.message("noName"));
        // The lookup serves the existence check and the old name in the report.
        SchemaRow schema = SchemasOperation.findSchema(store, schemaId);
        observer.log(SchemasOperation.message("Rename.renaming", schema.name, newName));
        store.renameSchema(schemaId, newName);
        return null;
    }
}

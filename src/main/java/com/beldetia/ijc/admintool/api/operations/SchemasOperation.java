/*
 * Base for operations applied to a list of schema ids: perform looks up each schema in order,
 * reports progress and hands the row to the subclass step. It also holds helpers shared with
 * single-schema operations: a schema lookup that fails on unknown ids, extra-attribute copying
 * with value mapping, and bundle messages.
 */
package com.beldetia.ijc.admintool.api.operations;

import com.beldetia.ijc.admintool.api.Observer;
import com.beldetia.ijc.admintool.spi.StorageOperation;
import com.im.df.impl.db.MetadataStore;
import com.im.df.impl.db.MetadataStore.SchemaRow;

import java.sql.SQLException;
import java.util.Map;
import java.util.function.UnaryOperator;

import org.openide.util.NbBundle;

/**
 * An operation on several schemas of a database, done to one after another.
 */
public abstract class SchemasOperation extends StorageOperation<Void> {

    private String[] schemaIds = new String[0];

    public void setSchemaIds(String[] schemaIds) {
        this.schemaIds = schemaIds.clone();
    }

    @Override
    protected Void perform(MetadataStore store, Observer observer) throws SQLException {
        // Progress counts from 1: with three ids it reports 1/3, 2/3 and 3/3. An unknown id throws
        // and stops the loop after the earlier schemas were processed.
        for (int i = 0; i < schemaIds.length; i++) {
            SchemaRow schema = findSchema(store, schemaIds[i]);
            observer.progress(schema.name, i + 1, schemaIds.length);
            perform(store, schema, observer);
        }
        return null;
    }

    protected abstract void perform(MetadataStore store, SchemaRow schema, Observer observer) throws SQLException;

    static SchemaRow findSchema(MetadataStore store, String schemaId) throws SQLException {
        SchemaRow schema = store.findSchema(schemaId);
        if (schema == null) {
            throw new SQLException(message("noSchema", schemaId));
        }
        return schema;
    }

    /** Makes the extra attributes of the target item those of the source item, mapping the values. */
    static void copyXAttributes(MetadataStore from, String fromId, MetadataStore to, String toId,
            UnaryOperator<String> mapping) throws SQLException {
        Map<String, String> attributes = from.getXAttributes(fromId);
        // Target names absent from the source are first set to null. Then every source value is
        // written through the mapping, so no target-only name keeps its old value.
        for (String name : to.getXAttributes(toId).keySet()) {
            if (!attributes.containsKey(name)) {
                to.putXAttribute(toId, name, null);
            }
        }
        for (Map.Entry<String, String> e : attributes.entrySet()) {
            to.putXAttribute(toId, e.getKey(), mapping.apply(e.getValue()));
        }
    }

    static String message(String key, Object... args) {
        return NbBundle.getMessage(SchemasOperation.class, key, args);
    }
}

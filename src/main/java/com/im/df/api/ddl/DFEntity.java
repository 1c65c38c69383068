/*
 * Describes an entity: its fields, the field that holds record ids, and whether its table matches
 * the metadata.
 */
package com.im.df.api.ddl;

/**
 * A kind of record of the schema, kept in a table (or computed by SQL); its fields are the columns.
 */
public interface DFEntity extends DFItem {

    DFItems<DFField> getFields();

    /** The field of the record ids. */
    DFField getIdField();

    /** Whether the entity's table and columns are as the metadata says. */
    boolean isValid();
}

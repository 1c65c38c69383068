/*
 * Wraps a field as a criterion subject; its text is the entity name and the field name joined by a
 * dot, as in Compounds.Name.
 */
package com.im.df.api.dml;

import com.im.df.api.ddl.DFField;

/**
 * A field operand: the values of the field are compared.
 */
public final class DFTermField implements DFTerm {

    private final DFField field;

    public DFTermField(DFField field) {
        this.field = field;
    }

    public DFField getField() {
        return field;
    }

    @Override
    public String toString() {
        return field.getEntity().getName() + "." + field.getName();
    }
}

/*
 * Adds a stored field to the operator widget: subclasses set it with setField, and getField
 * returns it, or null until it is set.
 */
package com.beldetia.df.ui.query.impl;

import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFField;

abstract class AbstractFieldOperatorValueQueryWidget extends AbstractFieldOperatorQueryWidget {

    private DFField field;

    public AbstractFieldOperatorValueQueryWidget(DFDataTree dataTree) {
        super(dataTree);
    }

    protected void setField(DFField field) {
        this.field = field;
    }

    @Override
    protected final DFField getField() {
        return field;
    }


}

/*
 * Registered as a QueryTermProvider at position 1000. For a given field it creates a
 * field-operator-value term that uses the field's default operator and a null value.
 */
package com.beldetia.df.ui.query.impl;

import com.beldetia.dif.query.ui.spi.QueryTermProvider;
import com.im.df.api.ddl.DFField;
import com.im.df.api.dml.DFOperator;
import com.im.df.api.dml.DFTermExpression;
import com.im.df.api.dml.DFTermsFactory;
import com.im.df.api.dml.Operators;

import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = QueryTermProvider.class, position = 1000)
public final class FieldOperatorValueQueryTermFactory implements QueryTermProvider {

    @Override
    public DFTermExpression createQueryTerm(DFField field) {
        DFOperator op = Operators.getDefaultOperatorFor(field);
        DFTermExpression qt = DFTermsFactory.createFieldOperatorValueExpr(op, field, null);
        return qt;
    }
}

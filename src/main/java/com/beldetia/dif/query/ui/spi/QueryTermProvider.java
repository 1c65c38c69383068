/*
 * Provider contract polled by QueryFactories, where returning null means the field is not handled.
 */
package com.beldetia.dif.query.ui.spi;

import com.im.df.api.ddl.DFField;
import com.im.df.api.dml.DFTermExpression;

public interface QueryTermProvider {

    DFTermExpression createQueryTerm(DFField field);

}

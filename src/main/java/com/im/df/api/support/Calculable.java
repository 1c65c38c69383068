package com.im.df.api.support;

import com.im.df.api.ddl.DFField;

/**
 * How the values of a calculated field are computed from other fields.
 */
public interface Calculable {

    /** The fields the values are computed from. */
    DFField[] getParams();

    /** Computes the value from the values of the parameter fields, in their order. */
    Object calculate(Object[] values);
}

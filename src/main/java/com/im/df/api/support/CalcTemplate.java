/*
 * Computes a calculated value by filling a MessageFormat pattern with the parameter values in
 * field order. The field array is copied on the way in and on the way out, so callers cannot
 * change it.
 */
package com.im.df.api.support;

import com.im.df.api.ddl.DFField;

import java.text.MessageFormat;

/**
 * A calculation that formats the parameter values with a {@link MessageFormat} pattern: {0} is the
 * first parameter field.
 */
public class CalcTemplate implements Calculable {

    private final String formatPattern;
    private final DFField[] params;

    public CalcTemplate(String formatPattern, DFField[] params) {
        this.formatPattern = formatPattern;
        this.params = params.clone();
    }

    public String getFormatPattern() {
        return formatPattern;
    }

    @Override
    public DFField[] getParams() {
        return params.clone();
    }

    @Override
    public Object calculate(Object[] values) {
        // A new MessageFormat is built on every call; with "{0} ({1})" and the values "A" and 5
        // the result is "A (5)", and single quotes in the pattern quote text.
        return new MessageFormat(formatPattern).format(values);
    }
}

/*
 * Hands out strict date formats, with or without the time of day, built from the two fixed
 * patterns.
 */
package com.im.df.util.ui;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * The formats in which dates are typed and shown; the same ones are used to read typed dates.
 */
public final class DateFormatProvider {

    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private DateFormatProvider() {
    }

    /** A new, strict format of dates, with the time of day when asked. */
    public static DateFormat getDateFormat(boolean withTime) {
        // A new instance on each call, because a SimpleDateFormat keeps state while parsing and
        // one must not be shared between threads.
        DateFormat format = new SimpleDateFormat(withTime ? DATE_TIME : DATE);
        // Strict parsing makes an input such as month 13 fail with a ParseException instead of
        // rolling over into the next year.
        format.setLenient(false);
        return format;
    }
}

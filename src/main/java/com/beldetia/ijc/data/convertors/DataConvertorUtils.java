/*
 * Static helper that turns a value into an optional date, passing Date objects through and parsing
 * anything else as trimmed text against one or two formats.
 */
package com.beldetia.ijc.data.convertors;

import com.google.common.base.Optional;
import com.im.df.util.ui.DateFormatProvider;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

/**
 * Conversions of values typed or shown by the program.
 */
public final class DataConvertorUtils {

    private DataConvertorUtils() {
    }

    /**
     * A date from a value: a Date as it is, a text read with the format (or, when null, with the
     * date-and-time then the date format of {@link DateFormatProvider}).
     * @return absent for null or empty text
     * @throws IllegalArgumentException with a {@link ParseException} cause when the text is no date
     */
    public static Optional<Date> convertDate(Object value, DateFormat format) {
        if (value instanceof Date) {
            return Optional.of((Date) value);
        }
        // Non-date values go through toString and are trimmed, so null, "" and "  " all give
        // absent.
        String text = value == null ? "" : value.toString().trim();
        if (text.isEmpty()) {
            return Optional.absent();
        }
        // Without a format, date-and-time is tried before date alone, and the first format that
        // reads the whole text wins.
        DateFormat[] formats = format != null ? new DateFormat[]{format}
                : new DateFormat[]{DateFormatProvider.getDateFormat(true), DateFormatProvider.getDateFormat(false)};
        for (DateFormat f : formats) {
            // A fresh position per attempt, so a failed try does not shift the start of the next.
            ParsePosition pos = new ParsePosition(0);
            Date date = f.parse(text, pos);
            // The whole text must be consumed: a format that reads only a leading date of "text
            // plus extra" is rejected.
            if (date != null && pos.getIndex() == text.length()) {
                return Optional.of(date);
            }
        }
        // The checked ParseException rides as the cause of an unchecked exception, so the method
        // needs no throws clause.
        throw new IllegalArgumentException(new ParseException("Not a date: " + text, 0));
    }
}

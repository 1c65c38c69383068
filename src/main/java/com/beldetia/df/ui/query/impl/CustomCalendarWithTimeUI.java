/*
 * Extends the basic calendar pane look with an hours-minutes-seconds spinner in grid row 4, below
 * the calendar parts. User edits of the spinner call the pane's timeChanged. setTime updates the
 * spinner with the settingTime flag raised, so programmatic updates are not reported back as
 * edits.
 */
package com.beldetia.df.ui.query.impl;

import com.michaelbaranov.microba.calendar.ui.basic.BasicCalendarPaneUI;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * The calendar with a time spinner under it. Edits of the time are reported to the pane.
 */
final class CustomCalendarWithTimeUI extends BasicCalendarPaneUI {

    private final JSpinner timeSpinner = new JSpinner(new SpinnerDateModel());
    private boolean settingTime;

    CustomCalendarWithTimeUI(final CustomCalendarPane pane) {
        // A 24-hour pattern with seconds, so the spinner edits only the time of its date value.
        timeSpinner.setEditor(new JSpinner.DateEditor(timeSpinner, "HH:mm:ss"));
        timeSpinner.addChangeListener(e -> {
            if (!settingTime) {
                pane.timeChanged();
            }
        });
    }

    @Override
    protected void addNestedComponents() {
        super.addNestedComponents();
        // Row 4, spanning two columns and stretching horizontally. It is added after the super
        // call, so the calendar's own parts are already in place.
        peer.add(timeSpinner, new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 0), 0, 0));
    }

    void setTime(Date time) {
        settingTime = true;
        try {
            timeSpinner.setValue(time);
        } finally {
            // Reset in finally, so an exception from setValue cannot leave later user edits
            // unreported.
            settingTime = false;
        }
    }

    /** The time of day shown (its date part is of no use). */
    Calendar getTime() {
        // Uses the default time zone and locale, the same ones the spinner's date editor displays.
        Calendar cal = Calendar.getInstance();
        cal.setTime((Date) timeSpinner.getValue());
        return cal;
    }
}

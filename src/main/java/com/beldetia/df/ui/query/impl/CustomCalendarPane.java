package com.beldetia.df.ui.query.impl;

import com.michaelbaranov.microba.calendar.CalendarPane;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar pane that can carry a time part. When it is built with timeComponent, it installs
 * CustomCalendarWithTimeUI and passes time reads and writes to it; otherwise it behaves as a plain
 * CalendarPane. timeChanged lets the UI report time edits as a "time" property change.
 */
public class CustomCalendarPane extends CalendarPane {

    private CustomCalendarWithTimeUI calendarUI;
    static final String PROPERTY_NAME_TIME = "time";

    CustomCalendarPane(int style) {
        this(style, false);
    }

    CustomCalendarPane(int style, boolean timeComponent) {
        super(style);
        if (timeComponent) {
            calendarUI = new CustomCalendarWithTimeUI(this);
            updateUI();
        }
    }

    @Override
    public void updateUI() {
        // While calendarUI is null, the default UI is installed. The time constructor calls
        // updateUI again after assigning calendarUI so that the custom UI replaces the default
        // one.
        if (calendarUI != null) {
            setUI(calendarUI);
            invalidate();
        } else {
            super.updateUI();
        }
    }



    /**
     * Only a time pane accepts setTime; getCalendarTime returns null on any other pane.
     */
    void setTime(Date time) {
        if (calendarUI != null) {
            calendarUI.setTime(time);
        } else {
            throw new IllegalStateException("Not allowed set time if component isn't time component");
        }
    }

    Calendar getCalendarTime() {
        return calendarUI != null ? calendarUI.getTime() : null;
    }

    void timeChanged() {
        Date date = this.getDate();
        // Because the old value is null, the event fires even when the date has not changed.
        firePropertyChange(PROPERTY_NAME_TIME, null, date);
    }
}

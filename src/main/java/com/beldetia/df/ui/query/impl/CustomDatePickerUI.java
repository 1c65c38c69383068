/*
 * Date picker UI made of a text field and a button that opens a popup calendar. Dates are
 * formatted with DateFormatProvider, and time is included when timeComponent is set. Peer property
 * changes are pushed into the calendar and the field. ModifiedComponentListener syncs the other
 * way: calendar picks are written into the field, and field edits move the calendar. Each sync
 * removes componentListener from the component it sets and adds it back afterwards, so a change
 * does not echo back. installComponents must run first, because it creates the field, button,
 * calendar, popup and listener that every other method uses.
 */
package com.beldetia.df.ui.query.impl;

import com.beldetia.ijc.data.convertors.DataConvertorUtils;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.im.df.util.ui.DateFormatProvider;
import com.michaelbaranov.microba.calendar.CalendarPane;
import com.michaelbaranov.microba.calendar.ui.basic.BasicDatePickerUI;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JPopupMenu;
import javax.swing.text.DefaultFormatterFactory;

final class CustomDatePickerUI extends BasicDatePickerUI {

    private static final Logger LOG = Logger.getLogger(CustomDatePickerUI.class.getName());

    /**
     * Set once at construction. It chooses the date-time format and whether the popup pane gets a
     * time part.
     */
    private final boolean timeComponent;

    CustomDatePickerUI() {
        this(false);
    }

    CustomDatePickerUI(boolean timeComponent) {
        this.timeComponent = timeComponent;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Locale, date-format and zone changes each install a fresh formatter factory so the field
        // text is re-rendered. Property names not handled here fall through to BasicDatePickerUI.
        if (evt.getPropertyName().equals("date")) {
            Date newValue = (Date) evt.getNewValue();

            peerDateChanged(newValue);
        } else if (evt.getPropertyName().equals("locale")) {
            field.setFormatterFactory(createFormatterFactory());
            calendarPane.setLocale(peer.getLocale());
        } else if (evt.getPropertyName().equals("dateFormat")) {
            field.setFormatterFactory(createFormatterFactory());
        } else if (evt.getPropertyName().equals("zone")) {
            field.setFormatterFactory(createFormatterFactory());
            calendarPane.setZone((TimeZone) evt.getNewValue());
        } else {
            super.propertyChange(evt);
        }
    }

    /**
     * The listener is detached while the calendar date is set, so the calendar's own "date" event
     * does not reach ModifiedComponentListener, which would close the popup and rewrite the field.
     * A veto is logged at FINEST, and the field is still updated afterwards.
     */
    private void peerDateChanged(Date newValue) {
        try {
            calendarPane.removePropertyChangeListener(componentListener);
            calendarPane.setDate(newValue);
            calendarPane.addPropertyChangeListener(componentListener);
        } catch (PropertyVetoException e) {
            LOG.log(Level.FINEST, "PropertyVetoException when trying to set date, {0}", e.getLocalizedMessage());
        }

        final DefaultFormatterFactory dff = createFormatterFactory();

        field.removePropertyChangeListener(componentListener);
        try {
            // The field receives the formatted string, not the Date. Its "value" event is not
            // handled, because the listener is detached until the next line.
            field.setValue(dff.getFormatter(field).valueToString(newValue));
        } catch (ParseException ex) {
            LOG.log(Level.FINEST, "Could not parse date: {0}", ex.getLocalizedMessage());
        }
        field.addPropertyChangeListener(componentListener);
    }

    /**
     * stringToValue returns the text unchanged, so typed input stays a String until
     * DataConvertorUtils.convertDate parses it. valueToString formats a Date with the date or
     * date-time format, passes null through as null, and uses toString for anything else, so a
     * String already in the field is shown as is.
     */
    private DefaultFormatterFactory createFormatterFactory() {
        return new DefaultFormatterFactory(new JFormattedTextField.AbstractFormatter() {
            @Override
            public Object stringToValue(String text) throws ParseException {
                return text;
            }

            @Override
            public String valueToString(Object value) throws ParseException {
                if (value instanceof Date) {
                    return DateFormatProvider.getDateFormat(timeComponent).format((Date) value);
                } else {
                    return (value == null) ? null : value.toString();
                }
            }
        });
    }

    protected void installComponents() {

        field = new JFormattedTextField(createFormatterFactory());
        // The peer's Date is shown as text through the formatter factory created just above.
        field.setValue(peer.getDate());
        field.setFocusLostBehavior(peer.getFocusLostBehavior());
        field.setEditable(peer.isFieldEditable());
        field.setToolTipText(peer.getToolTipText());
        field.setLocale(peer.getLocale());

        button = new JButton();
        button.setFocusable(false);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setToolTipText(peer.getToolTipText());
        setSimpeLook(false);

        this.calendarPane = new CustomCalendarPane(peer.getStyle(), timeComponent);
        calendarPane.setShowTodayButton(peer.isShowTodayButton());
        calendarPane.setFocusLostBehavior(2);
        calendarPane.setFocusCycleRoot(true);
        calendarPane.setBorder(BorderFactory.createEmptyBorder(1, 3, 0, 3));
        // Time of day is kept on calendar dates, which the keep-time merge in the listener relies
        // on.
        calendarPane.setStripTime(false);
        calendarPane.setLocale(peer.getLocale());
        calendarPane.setZone(peer.getZone());
        calendarPane.setFocusable(peer.isDropdownFocusable());
        calendarPane.setColorOverrideMap(peer.getColorOverrideMap());

        popup = new JPopupMenu();
        popup.setLayout(new BorderLayout());
        popup.add(calendarPane, BorderLayout.CENTER);
        popup.setLightWeightPopupEnabled(true);

        peer.setLayout(new BorderLayout());

        // The first supported style adds both the field and the button, the second adds only the
        // button, and any other style throws UnsupportedOperationException.
        switch (peer.getPickerStyle()) {
            case 272:
                peer.add(field, BorderLayout.CENTER);
                peer.add(button, BorderLayout.EAST);
                break;
            case 288:
                peer.add(button, BorderLayout.EAST);
                break;
            default:
                throw new UnsupportedOperationException("Unknown Picker style");
        }

        peer.revalidate();
        peer.repaint();

        // One listener instance serves the button, the field and the calendar. The sync code
        // removes and re-adds this same instance.
        componentListener = new ModifiedComponentListener();

        button.addActionListener(componentListener);

        field.addPropertyChangeListener(componentListener);

        calendarPane.addPropertyChangeListener(componentListener);
        calendarPane.addCommitListener(componentListener);
        calendarPane.addActionListener(componentListener);
    }

    /**
     * Listener that routes button presses to the popup and keeps the field and the calendar in
     * step.
     */
    private class ModifiedComponentListener extends ComponentListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // A button press opens the popup; action events from the calendar itself are ignored.
            if (e.getSource() != calendarPane) {
                showPopup(true);
            }
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getSource() == calendarPane) {
                String propertyName = evt.getPropertyName();
                // A picked date closes the popup, but a "time" change leaves it open so more time
                // edits can follow.
                boolean dateChanged = "date".equals(propertyName);
                if (dateChanged || CustomCalendarPane.PROPERTY_NAME_TIME.equals(propertyName)) {

                    if (dateChanged) {
                        showPopup(false);
                    }
                    Optional<Date> date = DataConvertorUtils.convertDate(field.getValue(), null);
                    // Nothing changes only when the field holds no parsable date and the event
                    // carries no new value.
                    if (date.isPresent() || evt.getNewValue() != null) {
                        // The merge runs only with keep-time on and both a field date and a new
                        // value present. It takes the era, year, month and day from the calendar
                        // and the time of day from the field, or from the time pane when
                        // timeComponent is set. For example, a field showing 14:30 that is given a
                        // new day still shows 14:30.
                        if (peer.isKeepTime() && date.isPresent() && evt.getNewValue() != null) {
                            Calendar fieldCal = Calendar.getInstance(peer.getZone(), peer.getLocale());
                            fieldCal.setTime(date.get());

                            Calendar valueCal = Calendar.getInstance(peer.getZone(), peer.getLocale());
                            valueCal.setTime((Date) evt.getNewValue());

                            fieldCal.set(Calendar.ERA, valueCal.get(Calendar.ERA));
                            fieldCal.set(Calendar.YEAR, valueCal.get(Calendar.YEAR));
                            fieldCal.set(Calendar.MONTH, valueCal.get(Calendar.MONTH));
                            fieldCal.set(Calendar.DAY_OF_MONTH, valueCal.get(Calendar.DAY_OF_MONTH));

                            if (timeComponent) {
                                Calendar calendarTime = ((CustomCalendarPane) calendarPane).getCalendarTime();
                                // getCalendarTime is non-null here, because a time-component pane
                                // always has its time UI installed.
                                fieldCal.set(Calendar.HOUR_OF_DAY, calendarTime.get(Calendar.HOUR_OF_DAY));
                                fieldCal.set(Calendar.MINUTE, calendarTime.get(Calendar.MINUTE));
                                fieldCal.set(Calendar.SECOND, calendarTime.get(Calendar.SECOND));
                            }

                            // Setting the field fires its "value" event, which reaches the field
                            // branch below and moves the calendar with the listener detached.
                            field.setValue(fieldCal.getTime());
                        } else {
                            // Otherwise the picked date is used with the time set to 12:00:00 in
                            // the default zone. If the new value is null, the field is left
                            // unchanged.
                            final Date newDate = (Date) evt.getNewValue();
                            if (newDate != null) {
                                final Calendar cal = Calendar.getInstance();
                                cal.setTime(newDate);
                                cal.set(Calendar.HOUR_OF_DAY, 12);
                                cal.set(Calendar.MINUTE, 0);
                                cal.set(Calendar.SECOND, 0);
                                field.setValue(cal.getTime());
                            }
                        }
                    }
                }

            } else if (evt.getSource() == field && "value".equals(evt.getPropertyName())) {

                // A parsable field value moves the calendar, and the time pane too when
                // timeComponent is set. A veto resets the field to the peer's date. An
                // IllegalArgumentException caused by a ParseException is swallowed; any other
                // cause is rethrown.
                try {
                    Optional<Date> value = DataConvertorUtils.convertDate(field.getValue(), null);
                    if (value.isPresent()) {
                        calendarPane.removePropertyChangeListener(componentListener);
                        calendarPane.setDate(value.get());
                        calendarPane.addPropertyChangeListener(componentListener);
                        if (timeComponent) {
                            ((CustomCalendarPane) calendarPane).setTime(value.get());
                        }
                    }

                } catch (PropertyVetoException e) {
                    field.setValue(peer.getDate());
                } catch (IllegalArgumentException ex) {
                    // unparsable text is ignored
                    if (!(ex.getCause() instanceof ParseException)) {
                        throw ex;
                    }
                }
            }

        }
    }

    /**
     * Gives callers the picker's text field.
     */
    public JFormattedTextField getField() {
        return field;
    }

    /**
     * Returns the calendar pane inside the popup.
     *
     * @return the internal calendar pane component.
     */
    @VisibleForTesting
    CalendarPane getCalendarPane() {
        return calendarPane;
    }

    /**
     * Shows (or hides) the drop down.
     */
    public void showPopup(boolean visible) {
        // With keep-time on, the calendar is first synced from the field's current text, not its
        // committed value, so the popup opens at what was typed. The listener is detached during
        // that sync. The popup is then placed just below the peer, and focus is requested for the
        // calendar.
        if (visible) {

            if (peer.isKeepTime()) {
                try {

                    Optional<Date> value = DataConvertorUtils.convertDate(field.getText(), null);
                    if (value.isPresent()) {
                        calendarPane.removePropertyChangeListener(componentListener);
                        calendarPane.setDate(value.get());
                        if (timeComponent) {
                            ((CustomCalendarPane) calendarPane).setTime(value.get());
                        }
                        calendarPane.addPropertyChangeListener(componentListener);
                    }

                } catch (IllegalArgumentException ex) {
                    // unparsable text is ignored
                    if (!(ex.getCause() instanceof ParseException)) {
                        throw ex;
                    }
                } catch (PropertyVetoException e) {
                    LOG.log(Level.FINEST, "PropertyVetoException when trying to set date, {0}", e.getLocalizedMessage());
                }
            }

            popup.show(peer, 0, peer.getHeight());
            calendarPane.requestFocus(false);
        } else {
            popup.setVisible(false);
        }
    }

    public boolean isTimeComponent() {
        return timeComponent;
    }

}

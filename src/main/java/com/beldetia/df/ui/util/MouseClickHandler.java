/*
 * Tells single clicks from double clicks and offers static checks for mouse events. A double click
 * runs its action at once and sets a shared flag. A single click is deferred by the multi-click
 * interval, and then skipped if a double click arrived in the meantime.
 */
package com.beldetia.df.ui.util;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.Timer;

public class MouseClickHandler {

    /**
     * Shared between the click handler and the timer callback; it is set by a double click and
     * cleared by the next pending single-click timer.
     */
    private volatile boolean wasDoubleClick = false;
    private static Integer TIMER_INTERVAL;

    static {
        // Uses the platform multi-click interval in milliseconds, or 500 ms when the toolkit does
        // not supply one.
        Integer interval = (Integer) Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval"); //NOI18N
        if (interval != null) {
            TIMER_INTERVAL = interval;
        } else {
            TIMER_INTERVAL = 500;
        }
    }

    public void mouseClicked(final MouseEvent e, final Runnable singleClickRunnable, final Runnable doubleClickRunnable) {

        if (isDoubleClick(e)) {
            setWasDoubleClick(true);
            if (doubleClickRunnable != null) {
                doubleClickRunnable.run();
            }

        } else {
            // For a double click, the first event (click count 1) starts this timer and the second
            // event sets the flag. When the timer fires, it clears the flag and suppresses the
            // single-click action.
            final Timer timer = new Timer(TIMER_INTERVAL, new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    if (wasDoubleClick) {
                        setWasDoubleClick(false);
                    } else if (singleClickRunnable != null && isLeftClick(e)) {
                        singleClickRunnable.run();
                    }
                }
            });
            timer.setRepeats(false);
            timer.start();
        }
    }

    public void setWasDoubleClick(boolean wasDoubleClick) {
        this.wasDoubleClick = wasDoubleClick;
    }

    public static boolean canStartTableCellEditing(EventObject anEvent) {
        if (anEvent instanceof MouseEvent) {
            return isDoubleClick((MouseEvent) anEvent);
        } else {
            // Events that are not mouse events, such as keyboard events, may always start editing.
            return true;
        }
    }

    public static boolean isDoubleClick(MouseEvent e) {
        // Only an unmodified left-button event with a click count of exactly 2 counts; a third
        // click in the sequence has a count of 3 and is excluded.
        return e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1
                && !e.isControlDown() && !e.isShiftDown();
    }

    public static boolean isDoubleClick(EventObject e) {
        if (e instanceof MouseEvent) {
            return isDoubleClick((MouseEvent) e);
        }
        return false;
    }

    public static boolean isRightClick(MouseEvent e) {
        return e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON3
                && !e.isControlDown() && !e.isShiftDown();
    }

    public static boolean isLeftClick(MouseEvent e) {
        return e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON1
                && !e.isControlDown() && !e.isShiftDown();
    }
}

/*
 * Wraps a list in a scroll pane and puts a message line below it. The line is visible only while
 * it holds text.
 */
package com.beldetia.ijc.admintool.gui;

import com.google.common.base.Strings;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A scrolled list with a message line under it.
 */
public class JListWithBottomBorderMessage extends JPanel {

    /**
     * One list instance for the panel's lifetime; callers configure it through getJList.
     */
    private final JList jList = new JList();
    private final JLabel messageLabel = new JLabel();

    public JListWithBottomBorderMessage() {
        super(new BorderLayout());
        // A JLabel is not opaque by default, so without this the background colour would not be
        // painted.
        messageLabel.setOpaque(true);
        // Pads the message 2 pixels top and bottom and 4 pixels left and right.
        messageLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        messageLabel.setVisible(false);
        add(new JScrollPane(jList), BorderLayout.CENTER);
        add(messageLabel, BorderLayout.SOUTH);
    }

    public JList getJList() {
        return jList;
    }

    /** Shows the message in the colours; an empty message hides the line. */
    public void setMessageToList(String msg, Color fg, Color bg) {
        messageLabel.setText(msg);
        messageLabel.setForeground(fg);
        messageLabel.setBackground(bg);
        // A null or empty message hides the line, so the list gets the freed space back.
        messageLabel.setVisible(!Strings.isNullOrEmpty(msg));
        // Showing or hiding the label changes the layout, so the panel is laid out again.
        revalidate();
    }
}

/*
 * Funnels the three DocumentListener callbacks (insert, remove and attribute change) into the one
 * abstract change method, so a subclass reacts the same way to any edit.
 */
package com.im.commons.ui.beans;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A document listener that handles every kind of change in one method.
 */
public abstract class DocumentAdapter implements DocumentListener {

    /**
     * Receives every event, whatever its kind.
     */
    public abstract void change(DocumentEvent e);

    @Override
    public void insertUpdate(DocumentEvent e) {
        change(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        change(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        change(e);
    }
}

/*
 * Keeps two modifier flags, fed by the key events of the component it is attached to, for callers
 * to poll through the getters.
 */
package com.beldetia.ijc.admintool.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Ez a KeyAdapter nyilvántartja, hogy a Shift ill. a Control (vagy Meta)
 * billentyű éppen le van-e nyomva.
 */
public class CheckBoxedJListKeyAdapter extends KeyAdapter {

    /**
     * Both flags start false and only change on key events this listener receives, so each keeps
     * its last value until a matching release arrives.
     */
    private boolean shiftPressed = false;
    private boolean controlPressed = false;

    @Override
    public void keyPressed(KeyEvent e) {
        super.keyPressed(e);
        if(e.getKeyCode() == KeyEvent.VK_SHIFT) {
            shiftPressed = true;
        }
        // Control and Meta share one flag, so Command on macOS counts as Control; releasing either
        // key clears it even if the other is still held.
        if(e.getKeyCode() == KeyEvent.VK_CONTROL || e.getKeyCode() == KeyEvent.VK_META) {
            controlPressed = true;
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
        super.keyReleased(e);
        if(e.getKeyCode() == KeyEvent.VK_SHIFT) {
            shiftPressed = false;
        }
        if(e.getKeyCode() == KeyEvent.VK_CONTROL || e.getKeyCode() == KeyEvent.VK_META) {
            controlPressed = false;
        }
    }

    public boolean isShiftPressed() {
        return shiftPressed;
    }

    public boolean isControlPressed() {
        return controlPressed;
    }
}

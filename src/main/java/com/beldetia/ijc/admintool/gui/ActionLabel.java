/*
 * Drives one clickable action link from two flags fixed at construction. The owner calls
 * refreshLabel whenever the schema selection or the role changes, and that call alone sets the
 * enabled state. The mouse listener reads the owning top component's help viewer on every hover,
 * so the help shown follows the pointer even over a disabled link.
 */
package com.beldetia.ijc.admintool.gui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * A link that starts an action of the Admin Tool. It is enabled for the schema selections the
 * action takes, and shows the action's short help while the mouse is over it.
 */
public class ActionLabel extends JLabel {

    /**
     * Fixed at construction; refreshLabel reads both flags on every call.
     */
    private final boolean multiSelectionAllowed;
    private final boolean advancedRoleNeeded;

    /**
     * @param helpId the help topic shown while the mouse is over the label
     * @param multiSelectionAllowed whether the action takes more than one schema
     * @param advancedRoleNeeded whether the action needs the advanced role of the connection
     */
    public ActionLabel(final String helpId, boolean multiSelectionAllowed, boolean advancedRoleNeeded,
            final AdminToolTopComponent at) {
        this.multiSelectionAllowed = multiSelectionAllowed;
        this.advancedRoleNeeded = advancedRoleNeeded;
        // Blue text is the only thing that marks the label as a link; no underline is set.
        setForeground(Color.BLUE);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                // The help viewer may be null, for example before the help panel exists, so it is
                // looked up again on each hover instead of being cached.
                if (at.getHelpViewer() != null) {
                    at.getHelpViewer().setCurrentID(helpId);
                }
                // The hand cursor is shown only while enabled, so a disabled link still updates
                // the help but gives no click cue.
                if (isEnabled()) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                // Resetting on every exit means a hand cursor set while the link was enabled never
                // stays after it is disabled.
                setCursor(Cursor.getDefaultCursor());
            }
        });
    }

    /**
     * @param advancedRole whether the connection has the advanced role
     * @param selectionMode -1 when no schema is selected, 0 for one, 1 for more than one
     */
    public void refreshLabel(boolean advancedRole, int selectionMode) {
        // Enabled only for a valid selection and a satisfied role. For example, mode 1 with
        // multiSelectionAllowed false disables the link, and mode -1 always disables it. An
        // advancedRoleNeeded link with advancedRole false is disabled in every mode.
        setEnabled((selectionMode == 0 || (selectionMode == 1 && multiSelectionAllowed))
                && (advancedRole || !advancedRoleNeeded));
    }
}

/*
 * Draws each row of the connection list by reusing one panel: every call clears it and rebuilds it
 * for the given value. A Connection row gets a connected or disconnected icon on the left, its
 * display label in the middle and, when a parent component exists, edit, connect or disconnect,
 * and remove buttons on the right. The buttons are built once, and their actions pass the parent
 * the Connection rendered most recently. String values are passed to the base class's info-row
 * rendering, and unselected rows get their colour from the base class based on their index.
 */
package com.beldetia.ijc.admintool.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

public class ConnectionCellRenderer extends AListCellRendererWIthProgressBar {

    private final Color oddRowColor = new Color(240, 240, 240);
    private final Color evenRowColor = Color.WHITE;
    private static final int TEXT_PANEL_WIDTH = 130;
    private static final int TEXT_PANEL_HEIGHT = 30;
    private static final int BUTTON_WIDTH = 30;
    private static final int BUTTON_HEIGHT = 30;
    private static final Color BK_SEL_COLOR = new Color(180, 180, 180);
    private static final Color BK_NONSEL_COLOR = Color.white;
    
    
    
    /**
     * The icon labels are static, so every renderer instance shares them; adding one to leftPanel
     * takes it out of any earlier parent, which is harmless here because leftPanel is cleared on
     * every call.
     */
    private static final javax.swing.JLabel CONNECTION_CONNECTED_IMAGE = new javax.swing.JLabel(ImageUtilities.loadImageIcon("com/beldetia/ijc/admintool/gui/images/connection24.png", true));
    private static final javax.swing.JLabel CONNECTION_DISCONNECTED_IMAGE = new javax.swing.JLabel(ImageUtilities.loadImageIcon("com/beldetia/ijc/admintool/gui/images/disconnected_connection24.png",true));
    private static final ImageIcon CONNECT_ICON = ImageUtilities.loadImageIcon("com/beldetia/ijc/admintool/gui/images/connect24.png", true);
    private static final ImageIcon DISCONNECT_ICON = ImageUtilities.loadImageIcon("com/beldetia/ijc/admintool/gui/images/disconnect24.png", true);
    private static final ImageIcon REMOVE_ICON = ImageUtilities.loadImageIcon("com/beldetia/ijc/admintool/gui/images/delete_connection24.png", true);
    private static final ImageIcon EDIT_ICON = ImageUtilities.loadImageIcon("com/beldetia/ijc/admintool/gui/images/edit24.png", true);

    private final AdminToolTopComponent parentPanel;
    private final JPanel rightPanel;
    private final JPanel leftPanel;

    private JButton removeButton = null;
    private JButton connectButton = null;
    private JButton disconnectButton = null;
    private JButton editButton = null;

    private final JLabel textLabel;
    /**
     * Set on each rendering of a Connection row and read by all four button actions, so a button
     * acts on whichever connection was rendered last.
     */
    private Connection conn;

    /**
     * Incremented by every addButton call and never reset.
     */
    private int nextGridY;

    /**
     * The buttons exist only when parentPanel is not null; with a null parent, rows show only the
     * icon and the label, and the enable and disable helpers are never reached.
     */
    public ConnectionCellRenderer(final AdminToolTopComponent parentPanel, JScrollPane sp) {
        super(sp);
        this.parentPanel = parentPanel;
        leftPanel = new JPanel(new BorderLayout());
        rightPanel = new JPanel();
        textLabel = new JLabel();
        textLabel.setPreferredSize(new Dimension(TEXT_PANEL_WIDTH, TEXT_PANEL_HEIGHT));

        if (parentPanel != null) {
            connectButton = new JButton(CONNECT_ICON);
            connectButton.setPreferredSize(new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT));
            connectButton.setToolTipText(NbBundle.getMessage(ConnectionCellRenderer.class, "ConnectionCellRenderer.connectButton.tooltip"));
            connectButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    parentPanel.connectToDatabase(conn, null);
                }

            });

            disconnectButton = new JButton(DISCONNECT_ICON);
            disconnectButton.setPreferredSize(new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT));
            disconnectButton.setToolTipText(NbBundle.getMessage(ConnectionCellRenderer.class, "ConnectionCellRenderer.disconnectButton.tooltip"));
            disconnectButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    parentPanel.disconnectFromDatabase(conn);
                }
            });

            removeButton = new JButton(REMOVE_ICON);
            removeButton.setPreferredSize(new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT));
            removeButton.setToolTipText(NbBundle.getMessage(ConnectionCellRenderer.class, "ConnectionCellRenderer.removeButton.tooltip"));
            removeButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    parentPanel.removeConnection(conn);
                }

            });

            editButton = new JButton(EDIT_ICON);
            editButton.setPreferredSize(new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT));
            editButton.setToolTipText(NbBundle.getMessage(ConnectionCellRenderer.class, "ConnectionCellRenderer.editButton.tooltip"));
            editButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    parentPanel.editConnection(conn);
                }
            });
        }
    }

    @Override
    public java.awt.Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The same panel is returned for every row, so the children from the previous row must be
        // removed first or they would pile up.
        removeAll();
        rightPanel.removeAll();
        leftPanel.removeAll();
        setBackground(isSelected ? BK_SEL_COLOR : BK_NONSEL_COLOR);
        rightPanel.setBackground(isSelected ? BK_SEL_COLOR : BK_NONSEL_COLOR);
        leftPanel.setBackground(isSelected ? BK_SEL_COLOR : BK_NONSEL_COLOR);
        textLabel.setBackground(isSelected ? BK_SEL_COLOR : BK_NONSEL_COLOR);
        setBorder(null);
        setPreferredSize(new Dimension(180, 37));
        // The instanceof test already rejects null; any value that is neither a Connection nor a
        // String leaves the panel empty.
        if (value != null && value instanceof Connection) {
            setLayout(new BorderLayout());
            conn = (Connection) value;
            if (parentPanel != null) {
                addButton(editButton);
                if (conn.isConnected()) {
                    leftPanel.add(CONNECTION_CONNECTED_IMAGE, BorderLayout.CENTER);
                    addButton(disconnectButton);
                } else {
                    leftPanel.add(CONNECTION_DISCONNECTED_IMAGE, BorderLayout.CENTER);
                    addButton(connectButton);
                }
                addButton(removeButton);
                // While a connection is being edited, all of its buttons are disabled.
                if (conn.isIsEdited()) {
                    disableButtons();
                } else {
                    enableButtons();
                }

            }
            textLabel.setText(conn.getDisplayLabel());
            add(leftPanel, BorderLayout.WEST);
            add(textLabel, BorderLayout.CENTER);
            add(rightPanel, BorderLayout.EAST);
        } else if (value != null && value instanceof String) {
            getInfoRow((String) value, false);
        }
        // Selected rows keep the selection grey; only unselected rows are recoloured by the base
        // class using the row index.
        if (!isSelected) {
            getOddEvenColor(this, index);
        }
        return this;
    }

    public JPanel getMainPanel() {
        return this;
    }

    /**
     * Only called when parentPanel is not null, so every button field here has been created.
     */
    private void enableButtons() {
        connectButton.setEnabled(true);
        disconnectButton.setEnabled(true);
        removeButton.setEnabled(true);
        editButton.setEnabled(true);
    }

    private void disableButtons() {
        connectButton.setEnabled(false);
        disconnectButton.setEnabled(false);
        removeButton.setEnabled(false);
        editButton.setEnabled(false);
    }

    /**
     * Each call takes the next value of nextGridY as the button's grid row and lets the button
     * fill horizontally.
     */
    private void addButton(Component button) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = nextGridY++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        rightPanel.add(button, gbc);
    }

}

/*
 * Subclasses reuse this panel as the renderer component. getInfoRow rebuilds it into a grey
 * message row, optionally with an indeterminate bar under it, sized to the list's visible width.
 * getOddEvenColor stripes the normal rows. The text and bar panels are transparent, so the row
 * background shows through them.
 */
package com.beldetia.ijc.admintool.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

/**
 * A list renderer that can also paint a message row, with a running progress bar while something
 * loads.
 */
public abstract class AListCellRendererWIthProgressBar extends JPanel implements ListCellRenderer {

    private static final Color ODD_ROW_COLOR = new Color(240, 240, 240);
    private static final int INFO_ROW_HEIGHT = 30;

    protected final JPanel textPanel = new JPanel(new BorderLayout());
    protected final JPanel progressBarPanel = new JPanel(new BorderLayout());
    private final JLabel infoLabel = new JLabel();
    private final JProgressBar progressBar = new JProgressBar();
    private final JScrollPane scrollPane;

    /**
     * @param sp the scroll pane of the list, whose width the message rows take; may be null
     */
    protected AListCellRendererWIthProgressBar(JScrollPane sp) {
        this.scrollPane = sp;
        textPanel.setOpaque(false);
        progressBarPanel.setOpaque(false);
        // The 4-pixel bottom border is matched by the 4 added to the row height below.
        progressBarPanel.setBorder(BorderFactory.createEmptyBorder(0, 6, 4, 6));
        infoLabel.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 6));
        infoLabel.setForeground(Color.GRAY);
        progressBar.setIndeterminate(true);
    }

    /** Fills this panel with a message row, with a running progress bar under it when asked. */
    protected void getInfoRow(String text, boolean showProgress) {
        // All rows share this panel, so every call clears what the last row left before adding the
        // label.
        removeAll();
        textPanel.removeAll();
        progressBarPanel.removeAll();
        setLayout(new BorderLayout());
        infoLabel.setText(text);
        textPanel.add(infoLabel, BorderLayout.CENTER);
        add(textPanel, BorderLayout.CENTER);
        int height = INFO_ROW_HEIGHT;
        if (showProgress) {
            progressBarPanel.add(progressBar, BorderLayout.CENTER);
            add(progressBarPanel, BorderLayout.SOUTH);
            // E.g. a bar with a preferred height of 12 makes the row 30 + 12 + 4 = 46 pixels.
            height += progressBar.getPreferredSize().height + 4;
        }
        int width = scrollPane == null ? 0 : scrollPane.getViewport().getWidth();
        // With no scroll pane, or before the viewport has a width, the width falls back to 80.
        setPreferredSize(new Dimension(Math.max(width, 80), height));
    }

    /** Stripes the rows: odd rows light grey, even rows white. */
    protected void getOddEvenColor(JComponent c, int index) {
        // Index 0 is white, 1 grey, 2 white. Children get the color too, so opaque children don't
        // hide the stripe.
        Color color = index % 2 == 1 ? ODD_ROW_COLOR : Color.WHITE;
        c.setBackground(color);
        for (Component child : c.getComponents()) {
            child.setBackground(color);
        }
    }
}

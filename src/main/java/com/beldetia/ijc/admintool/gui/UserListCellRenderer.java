/*
 * Draws each row of a user list, with the parent panel's options controlling how user rows look.
 * The loading and no-users messages become info rows through getInfoRow, with true passed for
 * loading and false for none found. Any other string becomes a user row with a checkbox, an icon
 * and the name. That checkbox tracks list selection only while the parent panel enables
 * specific-user options, and otherwise it is unchecked, disabled and the text is greyed.
 */
package com.beldetia.ijc.admintool.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

public class UserListCellRenderer extends AListCellRendererWIthProgressBar {

    private static final String DIR = "com/beldetia/ijc/admintool/gui/images/";
    private final JLabel textLabel;
    private final JPanel leftPanel;
    private final JLabel userImageLabel;
    private final JCheckBox selectedCheckBox;
    /**
     * Message texts from this bundle are compared with the cell value to detect the two info rows.
     */
    private final ResourceBundle bundle = NbBundle.getBundle(UserListCellRenderer.class);
    private final MigrateVisualPanel visualPanel;

    public UserListCellRenderer(MigrateVisualPanel parentPanel, JScrollPane scrollPane) {

        super(scrollPane);
        this.visualPanel = parentPanel;
        leftPanel = new JPanel(new BorderLayout());
        textLabel = new JLabel();
        selectedCheckBox = new JCheckBox();

        leftPanel.setBackground(Color.white);
        setBackground(Color.white);
        userImageLabel = new JLabel(ImageUtilities.loadImageIcon(DIR + "user24.png", true));
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

        // A null or non-String value skips the rebuild, so the component keeps its previous
        // contents and only the row colouring is applied.
        if (value != null && value instanceof String) {

            removeAll();

            leftPanel.setBackground(Color.WHITE);

            String text = (String) value;
            removeAll();
            leftPanel.removeAll();
            textPanel.removeAll();
            progressBarPanel.removeAll();
            setBorder(null);
            // Every rebuilt row is sized to 80 by 30 pixels.
            setPreferredSize(new Dimension(80, 30));
            textLabel.setText(text);
            if (bundle.getString("MigrateVisualPanel.usersLoading").equals(text)) {
                getInfoRow(text, true);
            } else if (bundle.getString("MigrateVisualPanel.noUsersFound").equals(text)) {
                getInfoRow(text, false);
            } else {

                setLayout(new BorderLayout());
                // With options disabled, the lines below override this and force the box
                // unchecked, so list selection has no visible effect.
                selectedCheckBox.setSelected(isSelected);

                if (visualPanel.specUserOptionsEnabled()) {
                    selectedCheckBox.setSelected(isSelected);
                    selectedCheckBox.setEnabled(true);
                    textLabel.setForeground(Color.BLACK);
                } else {
                    textLabel.setForeground(UIManager.getColor("Label.disabledShadow"));
                    selectedCheckBox.setEnabled(false);
                    selectedCheckBox.setSelected(false);
                }

                leftPanel.add(selectedCheckBox, BorderLayout.WEST);
                leftPanel.add(userImageLabel, BorderLayout.EAST);
                add(leftPanel, BorderLayout.WEST);
                add(textLabel, BorderLayout.CENTER);
            }

        }
        // Applied to every call, including non-string values.
        getOddEvenColor(this, index);
        return this;
    }
}

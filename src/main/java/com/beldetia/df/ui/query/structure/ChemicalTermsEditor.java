/*
 * An editor for a Chemical Terms expression, made of a text field and a fixed-size icon button
 * that opens a detail editor popup. The two can be wrapped together in a BorderLayout panel. Every
 * document edit revalidates the text against the current ChemicalTermsExpressionUtils and entity,
 * colours the field, sets its tooltip and errorMessage, and then notifies the registered
 * ChangeListeners. The same table type and entity feed both the validator and the popup, so set
 * them before the user edits.
 */
package com.beldetia.df.ui.query.structure;

import com.beldetia.df.ui.util.ChemicalTermsFieldPanel;
import com.im.commons.ui.UIUtilities;
import com.im.df.api.capabilities.StructureEntityCapability;
import com.im.df.util.ChemicalTermsExpressionUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.util.ImageUtilities;

final class ChemicalTermsEditor {

    /**
     * Rebuilt whenever the table type changes; the constructor starts it with table type 0.
     */
    private volatile ChemicalTermsExpressionUtils ctUtils;

    private volatile int jchemTableType = 0;

    private volatile StructureEntityCapability entity;

    /**
     * Shared by all instances and loaded on the first call to getEditIcon.
     */
    private static ImageIcon editIcon;

    private final JButton button;

    private final JTextField textField;

    /**
     * Created on the first getEditorComponent call and reused after that, so the button and text
     * field go into a panel only if a client asks for one.
     */
    private JPanel component;

    /**
     * Holds the last result of validateExpression: null when the text was valid or empty,
     * otherwise the validator's message. It is left unchanged while the field is not showing.
     */
    private String errorMessage;

    /**
     * Insertion-ordered and free of duplicates, so a listener added twice is notified only once,
     * and listeners fire in the order they were added.
     */
    private final Set<ChangeListener> changeListeners = new LinkedHashSet<>();

    public ChemicalTermsEditor() {
        button = new JButton(getEditIcon());
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setFocusable(false);
        textField = new JTextField(8);

        // The same 15 by 19 pixel size is used as preferred, minimum and maximum, which keeps the
        // button from stretching in the panel's EAST slot.
        final Dimension bDim = new Dimension(15, 19);
        button.setPreferredSize(bDim);
        button.setMinimumSize(bDim);
        button.setMaximumSize(bDim);

        addValidationListener(textField);
        final ComponentListener componentListener = new ComponentListener();
        button.addActionListener(componentListener);

        ctUtils = new ChemicalTermsExpressionUtils(jchemTableType);
    }

    public void addChangeListener(ChangeListener listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        changeListeners.remove(listener);
    }

    /**
     * Sends one shared ChangeEvent, with this editor as its source, to each listener.
     */
    private void fireChangeEvent() {
        final Iterator<ChangeListener> it = changeListeners.iterator();
        final ChangeEvent e = new ChangeEvent(this);
        while (it.hasNext()) {
            it.next().stateChanged(e);
        }
    }

    /**
     * Returns null if there is no error.
     *
     * @return null or error message
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Returns the complete component containing a text field and a button.
     * Clients can just place this component in their GUIs.
     *
     * @return the editor component
     */
    public JComponent getEditorComponent() {
        if (component == null) {
            component = new JPanel();
            component.setLayout(new BorderLayout());
            component.add(button, BorderLayout.EAST);
            component.add(textField, BorderLayout.CENTER);
        }
        return component;
    }

    /**
     * Returns the button component for bringing up the detail editor window.
     *
     * @return the button
     */
    public JButton getButton() {
        return button;
    }

    /**
     * Returns the text field. It's possible for clients to place this component
     * in their GUIs rather than getEditorComponent().
     *
     * @return the text field
     */
    public JTextField getTextField() {
        return textField;
    }

    private static ImageIcon getEditIcon() {
        if (editIcon == null) {
            editIcon = new ImageIcon(ImageUtilities.loadImage("com/im/df/resources/icons/edit.png"));
        }
        return editIcon;
    }

    public String getExpression() {
        return textField.getText();
    }

    public void setExpression(String ctExpr) {
        textField.setText(ctExpr);
    }

    // Returns false if the shown expression is invalid
    protected boolean validateExpression() {
        // Must run on the event dispatch thread. Text is checked only while the field is on
        // screen; when it is hidden, true is returned and the colour, tooltip and errorMessage
        // stay as they were. Empty text counts as valid. Text the validator rejects turns the
        // field red, puts the message in the tooltip and errorMessage, and returns false.
        UIUtilities.checkEDT();
        boolean valid = true;

        if (textField.isShowing()) {
            final String text = textField.getText();

            if (text != null && text.length() > 0) {
                // The expression is checked against the current entity, expecting a Boolean
                // result.
                final String err = ctUtils.validateExpression(text, Boolean.class, true, entity);
                if (err == null) {
                    textField.setForeground(Color.black);
                    textField.setToolTipText(null);
                    errorMessage = null;
                } else {
                    textField.setForeground(Color.red);
                    textField.setToolTipText(err);
                    valid = false;
                    errorMessage = err;
                }
            } else { //empty
                textField.setForeground(Color.black);
                textField.setToolTipText(null);
                errorMessage = null;
            }
        }
        return valid;
    }

    public void showChemTermsEditorPopup() {
        // The popup is seeded with the current text, and a null result leaves the field untouched.
        // A new expression replaces the text, and the document listener then revalidates it and
        // notifies the change listeners.
        final String nueExpr = ChemicalTermsFieldPanel.showChemTermsEditorPopup(textField.getText(), jchemTableType, entity);
        if (nueExpr != null) {
            textField.setText(nueExpr);
            textField.setCaretPosition(0);
            textField.requestFocus(false);
        }
    }

    public void setJchemTableType(int type) {
        UIUtilities.checkEDT();
        this.jchemTableType = type;
        // Rebuilt so that later validations use the new table type; the text already shown is not
        // revalidated until its next edit.
        ctUtils = new ChemicalTermsExpressionUtils(jchemTableType);
    }

    public void setEntity(StructureEntityCapability entity) {
        this.entity = entity;
    }

    protected void addValidationListener(JTextField jtf) {
        // All three document event kinds go to the same update. It validates before notifying, so
        // listeners that call getErrorMessage see the result for the new text.
        textField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                update();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                update();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                update();
            }

            private void update() {
                validateExpression();
                fireChangeEvent();
            }
        });
    }

    /**
     * Attached to the button in the constructor; each click opens the detail editor popup.
     */
    protected class ComponentListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            showChemTermsEditorPopup();
        }
    }
}

/*
 * Shows a column's name, SQL type, length and scale in text fields, and writes edits to the name,
 * length and scale back into the column as they are typed. The column's property changes redraw
 * the fields. One shared writing flag stops the two directions from feeding each other: writing to
 * the column fires its listener, and setting a field's text fires the document listener. Until
 * setObject is called, edits are ignored. Only the length and scale fields that are enabled are
 * ever written.
 */
package com.beldetia.df.ui.cust;

import com.im.commons.ui.MacUtil;
import com.im.commons.ui.beans.DocumentAdapter;
import com.im.df.api.support.DFNewTypeWellKnownOptions;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Edits the column of a new field: its name and, for types that have them, its length and scale.
 * The SQL type is shown. Edits are written into the column at once; a length or scale that is not
 * a number is written as -1.
 */
public final class NTOColumnInfoPanel extends JPanel {

    private final JLabel nameL = new JLabel();
    private final JTextField nameTF = new JTextField();
    private final JLabel typeL = new JLabel();
    private final JTextField typeTF = new JTextField();
    private final JLabel lengthL = new JLabel();
    private final JTextField lengthTF = new JTextField();
    private final JLabel scaleL = new JLabel();
    private final JTextField scaleTF = new JTextField();
    /**
     * Kept in a field so that setObject can remove this same listener instance from the previous
     * column.
     */
    private final PropertyChangeListener columnListener = e -> showColumn();
    private DFNewTypeWellKnownOptions.DBColumnInfo column;
    /**
     * True while values are being copied in either direction, so that the event caused by the copy
     * is not copied back.
     */
    private boolean writing;

    public NTOColumnInfoPanel() {
        initComponents();
        DocumentAdapter edits = new DocumentAdapter() {
            @Override
            public void change(DocumentEvent e) {
                writeColumn();
            }
        };
        nameTF.getDocument().addDocumentListener(edits);
        lengthTF.getDocument().addDocumentListener(edits);
        scaleTF.getDocument().addDocumentListener(edits);
        MacUtil.setTransparent(this);
    }

    /**
     * The column must not be null, because its listener is added without a check. A column shown
     * earlier stops updating this panel.
     */
    public void setObject(DFNewTypeWellKnownOptions.DBColumnInfo column) {
        if (this.column != null) {
            this.column.removePropertyChangeListener(columnListener);
        }
        this.column = column;
        column.addPropertyChangeListener(columnListener);
        showColumn();
        // The enabled states are fixed here from the column's values at the time it is set. For
        // example, a length of 0 disables the length field, and that field is then never written
        // back.
        lengthTF.setEnabled(column.getLength() > 0);
        scaleTF.setEnabled(column.getScale() > 0);
    }

    private void showColumn() {
        if (writing) {
            return;
        }
        writing = true;
        try {
            setText(nameTF, column.getColumnName());
            setText(typeTF, column.getSqlType());
            setText(lengthTF, Integer.toString(column.getLength()));
            setText(scaleTF, Integer.toString(column.getScale()));
        } finally {
            writing = false;
        }
    }

    /**
     * Leaves the field alone when it already shows the text, so no document event is fired and the
     * caret of a field being typed in does not move.
     */
    private static void setText(JTextField tf, String text) {
        if (!tf.getText().equals(text)) {
            tf.setText(text);
        }
    }

    private void writeColumn() {
        // The column is null before setObject, so edits made before then are dropped.
        if (writing || column == null) {
            return;
        }
        writing = true;
        try {
            column.setColumnName(nameTF.getText());
            // A disabled field is skipped, so the column keeps its own length or scale.
            if (lengthTF.isEnabled()) {
                column.setLength(number(lengthTF));
            }
            if (scaleTF.isEnabled()) {
                column.setScale(number(scaleTF));
            }
        } finally {
            writing = false;
        }
    }

    /**
     * Surrounding blanks are ignored, so " 12 " gives 12. Empty text, letters, or a number too big
     * for an int, such as "99999999999", all give -1.
     */
    private static int number(JTextField tf) {
        try {
            return Integer.parseInt(tf.getText().trim());
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    private void initComponents() {
        Mnemonics.setLocalizedText(nameL, NbBundle.getMessage(NTOColumnInfoPanel.class, "LBL_dbColName"));
        nameL.setLabelFor(nameTF);
        Mnemonics.setLocalizedText(typeL, NbBundle.getMessage(NTOColumnInfoPanel.class, "LBL_colDef"));
        typeTF.setEditable(false);
        Mnemonics.setLocalizedText(lengthL, NbBundle.getMessage(NTOColumnInfoPanel.class, "LBL_length"));
        lengthL.setLabelFor(lengthTF);
        Mnemonics.setLocalizedText(scaleL, NbBundle.getMessage(NTOColumnInfoPanel.class, "LBL_scale"));
        scaleL.setLabelFor(scaleTF);

        // The length and scale pairs share the third row. The name and type fields stretch to fill
        // the width that is left.
        RowsLayout.layout(this, new JComponent[]{nameL, nameTF}, new JComponent[]{typeL, typeTF},
                new JComponent[]{lengthL, lengthTF, scaleL, scaleTF});
        scaleTF.setColumns(4);
    }
}

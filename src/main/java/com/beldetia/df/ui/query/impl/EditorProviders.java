/*
 * Builds the value editors that a StandardQueryWidget shows for a field's one or two operand
 * values: free text areas, a relative date made of a number and a period, or a pair of date
 * pickers. Each provider exposes two components and reads and writes their contents as strings. It
 * also listens to its text documents, and every edit goes through a shared update step. Unless the
 * widget is already updating, that step swaps an IGNORE operator for the default one, refocuses
 * the edited editor and asks the widget to refresh its query. Callers get providers only through
 * the three static factory methods.
 */
package com.beldetia.df.ui.query.impl;

import com.im.commons.ui.UIUtilities;
import com.im.df.api.ddl.DFFields;
import com.im.df.api.dml.DFOperator;
import com.im.df.api.dml.Operators;
import com.im.df.util.ui.DateFormatProvider;
import com.michaelbaranov.microba.calendar.DatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import org.openide.util.NbBundle;

/**
 * <p>Some common editor provider implementations.</p>
 */
final class EditorProviders {

    /**
     * Shared by the nested providers; it logs failed pastes at INFO and values that could not be
     * shown as dates at FINE.
     */
    private static final Logger LOG = Logger.getLogger(EditorProviders.class.getName());

    /**
     * Never instantiated; the providers are built only through the factory methods below.
     */
    private EditorProviders() {
    }

    static TextFieldEditorProvider newTextFieldEditorProvider(StandardQueryWidget widget) {
        return new TextFieldEditorProvider(widget);
    }

    static RelativeDateEditorProvider newRelativeDateEditorProvider(StandardQueryWidget widget) {
        return new RelativeDateEditorProvider(widget);
    }

    static DateFieldEditorProvider newDateFieldEditorProvider(StandardQueryWidget widget) {
        return new DateFieldEditorProvider(widget);
    }

    /**
     * Holds the owning widget and funnels all three DocumentListener callbacks into one update
     * method. Subclasses therefore react to every kind of document change in the same way, and the
     * final callbacks stop them from treating insert, remove and attribute changes differently.
     */
    private static abstract class AbstractEditorProvider implements StandardQueryWidget.EditorProvider, DocumentListener {

        private final StandardQueryWidget widget;

        AbstractEditorProvider(StandardQueryWidget widget) {
            this.widget = widget;
        }

        StandardQueryWidget getWidget() {
            return widget;
        }

        @Override
        public final void changedUpdate(DocumentEvent e) {
            update(e);
        }

        @Override
        public final void insertUpdate(DocumentEvent e) {
            update(e);
        }

        @Override
        public final void removeUpdate(DocumentEvent e) {
            update(e);
        }

        /**
         * Runs after every change in a listened document, including text set by setValue1 or
         * setValue2. Implementations return early while the widget isUpdatingDelegate, so text the
         * widget writes itself does not start another query update.
         */
        protected abstract void update(DocumentEvent e);
    }

    /**
     * Plain text editor made of two line-wrapping text areas, each wrapped in a scroll pane that
     * is returned as the component. The values read back are the trimmed text.
     */
    static final class TextFieldEditorProvider extends AbstractEditorProvider {

        private final JTextArea textArea1; //The value1 editor for strings
        private final JTextArea textArea2; //The value2 editor for strings

        private final JScrollPane scrollPane1 = new JScrollPane();
        private final JScrollPane scrollPane2 = new JScrollPane();

        private TextFieldEditorProvider(final StandardQueryWidget widget) {
            super(widget);
            // With IN_LIST or NOT_IN_LIST selected, paste swaps the clipboard text for
            // UIUtilities.convertForPaste of it, pastes, then puts the old contents back. With any
            // other operator, no operator, or no string flavor on the clipboard, it pastes
            // normally.
            textArea1 = new JTextArea() {
                @Override
                public void paste() {
                    DFOperator op = (DFOperator) getWidget().
                            getOperatorsCombo().getSelectedItem();
                    if (op == null
                            || (op != Operators.IN_LIST && op != Operators.NOT_IN_LIST)) {
                        super.paste();
                        return;
                    }

                    // super.paste reads from the system clipboard, so the converted text has to be
                    // placed there for the duration of the paste.
                    final Clipboard systemClipboard = getToolkit().getSystemClipboard();
                    Transferable contents = systemClipboard.getContents(this);
                    if (contents == null || !contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                        super.paste();
                        return;
                    }

                    try {
                        String originalClipContent = (String) contents
                                .getTransferData(DataFlavor.stringFlavor);
                        String clip = UIUtilities.convertForPaste(originalClipContent);
                        systemClipboard.setContents(new StringSelection(clip), null);

                        super.paste();
                    } catch (UnsupportedFlavorException | IOException ex) {
                        // If reading the transfer data fails, super.paste is never reached, so
                        // nothing is inserted and the failure is only logged.
                        LOG.log(Level.INFO, null, ex);
                    } finally {
                        // Runs on success and on failure alike, so after any IN_LIST paste the
                        // clipboard again holds what the user copied.
                        systemClipboard.setContents(contents, null);
                    }
                }
            };
            scrollPane1.setViewportView(textArea1);
            textArea1.setLineWrap(true);
            // Every area and scroll pane gets a fixed height of 75 pixels. The width comes from
            // textArea1's preferred width at this point, and scrollPane2 and textArea2 reuse it so
            // both editors line up.
            scrollPane1.setPreferredSize(new Dimension(textArea1.getPreferredSize().width, 75));
            textArea1.setPreferredSize(new Dimension(textArea1.getPreferredSize().width, 75));
            scrollPane2.setPreferredSize(new Dimension(textArea1.getPreferredSize().width, 75));

            textArea2 = new JTextArea();
            textArea2.setPreferredSize(new Dimension(textArea1.getPreferredSize().width, 75));
            // Same font recipe as every editor in this class: the current style with bold removed,
            // at two points smaller.
            textArea1.setFont(textArea1.getFont().
                    deriveFont(textArea1.getFont().getStyle() & ~Font.BOLD, textArea1.getFont().getSize() - 2));
            textArea2.setFont(textArea2.getFont().
                    deriveFont(textArea2.getFont().getStyle() & ~Font.BOLD, textArea2.getFont().getSize() - 2));
            textArea2.setLineWrap(true);
            textArea1.getDocument().addDocumentListener(this);
            textArea2.getDocument().addDocumentListener(this);
            scrollPane2.setViewportView(textArea2);
        }

        @Override
        public JComponent getComponent1() {
            return scrollPane1;
        }

        @Override
        public JComponent getComponent2() {
            return scrollPane2;
        }

        @Override
        public String getValue1() {
            return textArea1.getText().trim();//return with the loaded text from the textarea as a simple string.
        }

        @Override
        public String getValue2() {
            return textArea2.getText().trim();
        }

        /**
         * Null clears the area; anything else is shown through toString. Both cases fire document
         * events, and update ignores them only while the widget is updating.
         */
        @Override
        public void setValue1(Object value) {
            if (value == null) {
                textArea1.setText("");
            } else {
                textArea1.setText(value.toString());
            }
        }

        @Override
        public void setValue2(Object value) {
            if (value == null) {
                textArea2.setText("");
            } else {
                textArea2.setText(value.toString());
            }
        }

        @Override
        public void highlightComponent1(Color col) {
            textArea1.setForeground(col);
        }

        @Override
        public void highlightComponent2(Color col) {
            textArea2.setForeground(col);
        }

        /**
         * Only moves both carets back to offset 0; the text itself is left as it is.
         */
        @Override
        public void stopEditing() {
            textArea1.getCaret().setDot(0);
            textArea2.getCaret().setDot(0);
        }

        @Override
        protected void update(javax.swing.event.DocumentEvent e) {
            if (getWidget().isUpdatingDelegate()) {
                return;
            }
            // Typing into a value while the operator is IGNORE switches to the default operator,
            // so the term takes part in the query again. Focus is then requested for the area
            // whose document changed, so the user can go on typing there.
            if (getWidget().getOperatorsCombo().getSelectedItem() == Operators.IGNORE) {
                getWidget().selectDefaultOperator();
                Document source = e.getDocument();
                if (textArea1 != null && textArea1.getDocument() == source) {
                    textArea1.requestFocus();
                } else if (textArea2 != null && textArea2.getDocument() == source) {
                    textArea2.requestFocus();
                }
            }
            // Reached for every edit that the widget did not cause itself, whatever operator is
            // selected.
            getWidget().queryUpdatedDelegate();
        }
    }

    /**
     * Relative date editor. The spinner's text field holds a count, optionally followed by a
     * period. The combo lists the periods from RelativeDateOperator.getPeriods. getValue1 gives
     * the count part and getValue2 gives the selected period as a string.
     */
    static final class RelativeDateEditorProvider extends AbstractEditorProvider {

        private final JPanel textPanel = new JPanel();
        private final JSpinner spinner;
        private final JTextField textField;

        private final JPanel comboPanel = new JPanel();
        private final JComboBox comboBox;

        /**
         * Parse cache: lastParsed is the raw text last parsed and lastResult is the value1 it
         * produced, so repeated getValue calls on unchanged text neither split it again nor
         * reselect the combo.
         */
        private String lastParsed;
        private String lastResult;

        private RelativeDateEditorProvider(final StandardQueryWidget widget) {
            super(widget);
            comboPanel.setLayout(new BoxLayout(comboPanel, BoxLayout.Y_AXIS));
            comboPanel.setBackground(Color.white);
            comboBox = new JComboBox(Operators.RelativeDateOperator.getPeriods());
            // The first period is preselected, so getValue2 is not empty until setValue2 clears
            // the selection.
            comboBox.setSelectedIndex(0);
            // Any period change, including one made by parseInputText, triggers a query update.
            // Unlike document edits, it does not check isUpdatingDelegate or the IGNORE operator.
            comboBox.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    RelativeDateEditorProvider.this.getWidget().queryUpdatedDelegate();
                }
            });
            comboBox.setBackground(Color.white);
            comboBox.setFont(comboBox.getFont().
                    deriveFont(comboBox.getFont().getStyle() & ~Font.BOLD, comboBox.getFont().getSize() - 2));
            comboBox.setMaximumRowCount(20);

            textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.Y_AXIS));
            textPanel.setBackground(Color.white);
            spinner = new JSpinner();
            // Input is read from the spinner's own editor text field, and that field's document is
            // what drives update.
            textField = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
            textField.setHorizontalAlignment(SwingConstants.LEFT);
            textField.setText("");

            spinner.setFont(spinner.getFont().
                    deriveFont(spinner.getFont().getStyle() & ~Font.BOLD, spinner.getFont().getSize() - 2));

            textField.getDocument().addDocumentListener(this);

            textPanel.add(spinner);
            comboPanel.add(comboBox);
            // Spinner, combo and both panels share a fixed 100 by 22 size.
            spinner.setPreferredSize(new Dimension(100, 22));
            textPanel.setPreferredSize(new Dimension(100, 22));
            comboBox.setPreferredSize(new Dimension(100, 22));
            comboPanel.setPreferredSize(new Dimension(100, 22));
        }

        @Override
        public JComponent getComponent1() {
            return textPanel;
        }

        @Override
        public JComponent getComponent2() {
            return comboPanel;
        }

        /**
         * Splits the trimmed text with splitOperands and indexes the result at 0 and 1, so it
         * relies on at least two parts. If the second part matches a Period, the combo is set to
         * it, which fires its item listener, and the first part is returned. Otherwise the whole
         * trimmed text is returned and the combo keeps its selection.
         */
        private String parseInputText() {
            // lastParsed starts as null and never equals the text, so the first call always
            // parses.
            if (textField.getText().equals(lastParsed)) {
                return lastResult;
            }

            lastParsed = textField.getText();

            String[] values = Operators.RelativeDateOperator.splitOperands(textField.getText().trim());
            lastResult = values[0];
            Operators.RelativeDateOperator.Period p = Operators.RelativeDateOperator.match(values[1]);
            if (p != null) {
                comboBox.setSelectedItem(p);
            } else {
                lastResult = lastParsed.trim();
            }

            return lastResult;
        }

        @Override
        public String getValue1() {
            return parseInputText();
        }

        @Override
        public String getValue2() {
            // parse the input so that a period contained in the text field is detected
            parseInputText();
            if (comboBox.getSelectedItem() != null) {
                return comboBox.getSelectedItem().toString();
            }
            return "";
        }

        @Override
        public void setValue1(Object value) {
            if (value == null) {
                textField.setText("");
            } else {
                textField.setText(value.toString());
            }
        }

        /**
         * Null, or a string that match does not resolve to a Period, leaves the combo with no
         * selection. A recognized name selects that period.
         */
        @Override
        public void setValue2(Object value) {
            if (value == null) {
                comboBox.setSelectedItem(null);
                return;
            }

            Operators.RelativeDateOperator.Period p = Operators.RelativeDateOperator.match(value.toString());
            if (p != null) {
                comboBox.setSelectedItem(p);
            } else {
                comboBox.setSelectedItem(null);
            }
        }

        @Override
        public void highlightComponent1(Color col) {
            textField.setForeground(col);
        }

        @Override
        public void highlightComponent2(Color col) {
            comboBox.setForeground(col);
        }

        /**
         * Only the text field has a caret to reset; the combo keeps its selection.
         */
        @Override
        public void stopEditing() {
            textField.getCaret().setDot(0);
        }

        /**
         * Same flow as the text editor's update, but there is only one listened document to
         * refocus.
         */
        @Override
        protected void update(javax.swing.event.DocumentEvent e) {
            if (getWidget().isUpdatingDelegate()) {
                return;
            }
            if (getWidget().getOperatorsCombo().getSelectedItem() == Operators.IGNORE) {
                getWidget().selectDefaultOperator();
                Document source = e.getDocument();
                if (textField != null && textField.getDocument() == source) {
                    textField.requestFocus();
                }
            }
            getWidget().queryUpdatedDelegate();
        }
    }

    /**
     * Date editor built from two DatePickers whose default UI is replaced by CustomDatePickerUI.
     * Values are read and written through the custom UI's text field, and parsing uses a date or
     * date-time format depending on the field.
     */
    static final class DateFieldEditorProvider extends AbstractEditorProvider {

        private final DatePicker picker1;
        private final DatePicker picker2;

        private final CustomDatePickerUI picker1ui;
        private final CustomDatePickerUI picker2ui;

        private DateFieldEditorProvider(StandardQueryWidget widget) {
            super(widget);
            picker1 = new DatePicker();
            picker2 = new DatePicker();
            // Each default UI is removed before the custom one is installed, so only the custom UI
            // stays attached to the picker.
            picker1.getUI().uninstallUI(picker1);
            picker2.getUI().uninstallUI(picker2);
            // Whether times are shown is decided once here, from the widget's field, and both
            // pickers use the same choice.
            final boolean hasTime = DFFields.isDateTime(widget.getField());
            picker1ui = new CustomDatePickerUI(hasTime);
            picker2ui = new CustomDatePickerUI(hasTime);
            picker1ui.installUI(picker1);
            picker2ui.installUI(picker2);

            picker1ui.getField().
                    setFont(picker1ui.getField().getFont().
                    deriveFont(picker1ui.getField().getFont().getStyle() & ~Font.BOLD,
                    picker1ui.getField().getFont().getSize() - 2));
            picker2ui.getField().
                    setFont(picker2ui.getField().getFont().
                    deriveFont(picker2ui.getField().getFont().getStyle() & ~Font.BOLD,
                    picker2ui.getField().getFont().getSize() - 2));

            picker1.setName(NbBundle.getMessage(StandardQueryWidget.class, "NAME_date_picker1"));
            picker2.setName(NbBundle.getMessage(StandardQueryWidget.class, "NAME_date_picker2"));
            picker1ui.getField().
                    setName(NbBundle.getMessage(StandardQueryWidget.class, "NAME_date_field1"));
            picker2ui.getField().
                    setName(NbBundle.getMessage(StandardQueryWidget.class, "NAME_date_field2"));

            // The custom UI's text fields are listened to rather than the pickers, so typed
            // characters reach update before any commit.
            picker1ui.getField().getDocument().addDocumentListener(this);
            picker2ui.getField().getDocument().addDocumentListener(this);
        }

        @Override
        public JComponent getComponent1() {
            return picker1;
        }

        @Override
        public JComponent getComponent2() {
            return picker2;
        }

        /**
         * Returns the raw field text, not a parsed date, so text that is not a valid date is
         * passed through unchanged.
         */
        @Override
        public String getValue1() {
            return picker1ui.getField().getText();
        }

        @Override
        public String getValue2() {
            return picker2ui.getField().getText();
        }

        @Override
        public void setValue1(Object value) {
            tryToSetDateToWidget(value, picker1, picker1ui);
        }

        @Override
        public void setValue2(Object value) {
            tryToSetDateToWidget(value, picker2, picker2ui);
        }

        /**
         * Null clears the field. Any other value is parsed with DateFormatProvider's format for
         * the UI's time setting and then set on the picker. If parsing fails or the picker vetoes
         * the date, the raw toString is written into the field instead, so a value such as
         * "yesterday" stays visible as text.
         */
        private void tryToSetDateToWidget(Object value,
                DatePicker picker,
                CustomDatePickerUI ui) {
            boolean bException = false;
            if (value == null) {
                ui.getField().setText("");
            } else {
                try {
                    Date date = DateFormatProvider.getDateFormat(
                            ui.isTimeComponent()).parse(value.toString());
                    picker.setDate(date);
                } catch (PropertyVetoException | ParseException ex) {
                    bException = true;
                }
                if (bException) {
                    LOG.log(Level.FINE, "Failed to set date as {0}", value);
                    ui.getField().setText(value.toString());
                }
            }
        }

        @Override
        public void highlightComponent1(Color col) {
            picker1ui.getField().setForeground(col);
        }

        @Override
        public void highlightComponent2(Color col) {
            picker2ui.getField().setForeground(col);
        }

        /**
         * Commits whatever is typed in either picker's editor into its date.
         */
        @Override
        public void stopEditing() {
            picker1.commitEdit();
            picker2.commitEdit();
        }

        /**
         * Same flow as the other editors, but focus is requested for the picker that owns the
         * changed field rather than for the field itself.
         */
        @Override
        protected void update(javax.swing.event.DocumentEvent evt) {
            if (getWidget().isUpdatingDelegate()) {
                return;
            }
            if (getWidget().getOperatorsCombo().getSelectedItem() == Operators.IGNORE) {
                getWidget().selectDefaultOperator();
                if (picker1ui.getField().getDocument() == evt.getDocument()) {
                    picker1.requestFocus();
                } else if (picker2ui.getField().getDocument() == evt.getDocument()) {
                    picker2.requestFocus();
                }
            }
            getWidget().queryUpdatedDelegate();
        }
    }
}

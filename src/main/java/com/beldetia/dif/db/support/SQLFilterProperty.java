/*
 * Adds an optional SQL row condition to items of the class a subclass names, kept under the extra
 * attribute name "sqlFilter". isCompatible limits it to instances of getFilterClass(), and the
 * display texts come from this class's resource bundle. createCustomizer builds a text-area panel
 * seeded with the current value. Both parse and the panel's getValue turn blank or whitespace-only
 * text into null, so an empty condition is stored as absent. Any other text is kept as typed,
 * untrimmed.
 */
package com.beldetia.dif.db.support;

import com.im.commons.ui.beans.DocumentAdapter;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.friend.extraproperties.AbstractProperty;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;

import org.openide.util.NbBundle;

/**
 * An SQL condition that limits the rows an item brings, kept as the item's extra attribute
 * "sqlFilter".
 */
public abstract class SQLFilterProperty<T extends DFItem> extends AbstractProperty<T, String> {

    public static final String PROPERTY_NAME = "sqlFilter";

    /** The class of the items that have the property. */
    protected abstract Class<T> getFilterClass();

    @Override
    public boolean isCompatible(DFItem item) {
        // isInstance also returns false for null, so a null item is never compatible.
        return getFilterClass().isInstance(item);
    }

    @Override
    public String getPropertyName() {
        return PROPERTY_NAME;
    }

    @Override
    public String getDisplayName() {
        return NbBundle.getMessage(SQLFilterProperty.class, "SQLFilterProperty.displayName");
    }

    @Override
    public String getShortDescription() {
        return NbBundle.getMessage(SQLFilterProperty.class, "SQLFilterProperty.shortDesc");
    }

    @Override
    public Customizer<String> createCustomizer(T item, String value) {
        return new FilterCustomizer(value);
    }

    @Override
    public String parse(T item, String text) {
        // Example: "  " gives null, while " A = 1 " is returned unchanged with its spaces.
        return text == null || text.trim().isEmpty() ? null : text;
    }

    /** Edits the condition as text. */
    private static final class FilterCustomizer extends JPanel implements Customizer<String> {

        /**
         * Five rows by forty columns is only the preferred size; the scroll pane lets longer
         * conditions go past it.
         */
        private final JTextArea text = new JTextArea(5, 40);

        FilterCustomizer(String value) {
            JLabel label = new JLabel(NbBundle.getMessage(SQLFilterProperty.class, "SQLFilterProperty.label"));
            // Ties the label to the area, so accessibility tools and the label's mnemonic refer to
            // the text area.
            label.setLabelFor(text);
            JScrollPane scroll = new JScrollPane(text);
            GroupLayout layout = new GroupLayout(this);
            setLayout(layout);
            layout.setAutoCreateGaps(true);
            layout.setAutoCreateContainerGaps(true);
            layout.setHorizontalGroup(layout.createParallelGroup().addComponent(label).addComponent(scroll));
            layout.setVerticalGroup(layout.createSequentialGroup().addComponent(label).addComponent(scroll));
            // The text is set before the listener is added, so loading the initial value fires no
            // change event.
            text.setText(value);
            text.getDocument().addDocumentListener(new DocumentAdapter() {
                @Override
                public void change(DocumentEvent e) {
                    // With a null old value the event fires on every edit, because a property
                    // change is only skipped when old and new are equal and non-null.
                    firePropertyChange(PROP_VALUE, null, getValue());
                }
            });
        }

        @Override
        public JComponent getComponent() {
            return this;
        }

        @Override
        public String getValue() {
            return text.getText().trim().isEmpty() ? null : text.getText();
        }

        @Override
        public boolean isValueValid() {
            // Any text is accepted, including none; the condition is not checked here.
            return true;
        }
    }
}

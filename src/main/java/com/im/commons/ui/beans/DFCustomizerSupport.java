/*
 * Links a customizer's widgets to its bean's properties in both directions. Edits made through a
 * mapped widget set modified and call widgetValueChanged. Bean events for a mapped name call
 * propertyValueChanged, unless they are being ignored. Modified, valid and error message are
 * stored as client properties of the owner, which makes the owner fire them as property changes.
 * The support must be added as the bean's listener for bean events to arrive.
 */
package com.im.commons.ui.beans;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.event.DocumentEvent;
import javax.swing.text.JTextComponent;

/**
 * Joins the widgets of a customizer to the properties of its bean. Widget edits call
 * {@link #widgetValueChanged} and mark the customizer modified; bean events named like a mapped
 * property call {@link #propertyValueChanged}. The state (valid, modified, error message) is fired
 * as property changes of the owner component.
 */
public class DFCustomizerSupport implements PropertyChangeListener {

    private static final Logger LOG = Logger.getLogger(DFCustomizerSupport.class.getName());

    private final JComponent owner;
    /**
     * Keys are turned to strings for the listeners, while propertyChange looks up by event name,
     * so String keys are needed for both directions to work.
     */
    private final Map<?, ?> propertyToWidget;
    /**
     * Set while code fills the widgets, so programmatic updates are not taken as user edits.
     */
    private boolean ignoreWidgetChanges;
    /**
     * Set while the customizer writes to the bean, so its own changes do not echo back into the
     * widgets.
     */
    private boolean ignoreBeanChanges;
    private String ignoredProperty;
    private boolean modified;
    /**
     * Starts valid, so a customizer that never validates can still be applied.
     */
    private boolean dataValid = true;
    private String errorMessage;

    /**
     * @param owner the customizer component, which fires the state changes
     * @param propertyToWidget the bean property names and the widgets that show them
     */
    public DFCustomizerSupport(JComponent owner, Map<?, ?> propertyToWidget) {
        this.owner = owner;
        this.propertyToWidget = propertyToWidget;
        // Listeners are attached once here; widgets added to the map later are not watched.
        for (Map.Entry<?, ?> e : propertyToWidget.entrySet()) {
            listenTo(String.valueOf(e.getKey()), e.getValue());
        }
    }

    private void listenTo(final String property, Object widget) {
        // Widget types not listed get no listener and never mark the customizer modified.
        if (widget instanceof JTextComponent) {
            final JTextComponent tc = (JTextComponent) widget;
            // The listener is on the document current at construction; a document replaced later
            // is not followed.
            tc.getDocument().addDocumentListener(new DocumentAdapter() {
                @Override
                public void change(DocumentEvent e) {
                    widgetChanged(property, tc);
                }
            });
        } else if (widget instanceof JComboBox) {
            final JComboBox<?> combo = (JComboBox<?>) widget;
            combo.addActionListener(e -> widgetChanged(property, combo));
        } else if (widget instanceof AbstractButton) {
            final AbstractButton button = (AbstractButton) widget;
            button.addItemListener(e -> widgetChanged(property, button));
        } else if (widget instanceof JList) {
            final JList<?> list = (JList<?>) widget;
            list.addListSelectionListener(e -> {
                // Intermediate events while the selection is still moving are skipped, so one drag
                // counts once.
                if (!e.getValueIsAdjusting()) {
                    widgetChanged(property, list);
                }
            });
        } else if (widget instanceof JTable) {
            final JTable table = (JTable) widget;
            // Any model change counts as an edit, including ones made by code; the model set later
            // through setModel is not followed.
            table.getModel().addTableModelListener(e -> widgetChanged(property, table));
        } else if (widget instanceof JSpinner) {
            final JSpinner spinner = (JSpinner) widget;
            spinner.addChangeListener(e -> widgetChanged(property, spinner));
        }
    }

    private void widgetChanged(String property, JComponent widget) {
        // Marks modified before calling the hook, so the hook already sees isModified true.
        if (!ignoreWidgetChanges) {
            setModified(true);
            widgetValueChanged(property, widget);
        }
    }

    /** Called after the user changed the widget of the property. */
    protected void widgetValueChanged(String propertyName, JComponent widget) {
    }

    /** Called after the bean changed the property; the widget should show the new value. */
    protected void propertyValueChanged(String propertyName, JComponent widget) {
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String name = evt.getPropertyName();
        // Events with a null name, meaning several properties changed, are ignored, as are all
        // events while bean changes are ignored.
        if (name == null || ignoreBeanChanges || name.equals(ignoredProperty)) {
            return;
        }
        // A property with no widget, or whose widget is not a JComponent, is ignored.
        Object widget = propertyToWidget.get(name);
        if (widget instanceof JComponent) {
            propertyValueChanged(name, (JComponent) widget);
        }
    }

    public void setIgnoreWidgetChanges(boolean ignore) {
        this.ignoreWidgetChanges = ignore;
    }

    /** Ignores all bean events, or none; this also ends ignoring a single property. */
    public void setIgnoreBeanChanges(boolean ignore) {
        this.ignoreBeanChanges = ignore;
        // Clearing the single ignored property here means setIgnoreBeanChanges(false) ends both
        // kinds of ignoring.
        this.ignoredProperty = null;
    }

    /** Ignores the bean events of one property until {@link #setIgnoreBeanChanges} is called. */
    public void setIgnoreBeanChangesForThisPropertyOnly(String propertyName) {
        this.ignoredProperty = propertyName;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
        // JComponent fires a property change named "modified" only when the stored value changes,
        // so repeated set calls with the same value notify no one.
        owner.putClientProperty(DFCustomizer.PROP_MODIFIED, modified);
    }

    public boolean isDataValid() {
        return dataValid;
    }

    public void setDataValid(boolean dataValid) {
        this.dataValid = dataValid;
        owner.putClientProperty(DFCustomizer.PROP_DATA_VALID, dataValid);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        owner.putClientProperty(DFCustomizer.PROP_ERROR_MESSAGE, errorMessage);
    }

    /**
     * @return whether the changes may be applied now: the data is valid; a call on invalid data is
     *     logged and ignored
     */
    public boolean checkApplyCall() {
        // Invalid data is only logged; the caller must act on the returned false.
        if (!dataValid) {
            LOG.warning("applyChanges() called while the data is not valid: " + errorMessage);
        }
        return dataValid;
    }

    /** Whether the owner's "forceReadOnly" client property is true. */
    public boolean isForceReadOnly() {
        // Any value other than Boolean.TRUE, including none, means not forced.
        return Boolean.TRUE.equals(owner.getClientProperty("forceReadOnly"));
    }
}

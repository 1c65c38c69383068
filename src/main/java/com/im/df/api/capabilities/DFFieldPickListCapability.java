/*
 * Describes a field's pick list: where its values come from, the constant items, the loader script
 * and the cache settings, with setters that write through an environment. getListAsText and
 * parseValuesFromText turn constant lists into text and back. getAll loads the values in the
 * background. The static helpers find a pick list in use and filter items by typed text.
 */
package com.im.df.api.capabilities;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListenableFuture;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.df.api.ddl.DFCapability;
import com.im.df.api.ddl.DFField;
import com.im.df.api.util.DIFUtilities;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.openide.util.NbBundle;

/**
 * The pick list of a field: the values offered when the user types one. Constant lists are text,
 * one value a line, each line a value or "value=label".
 */
public interface DFFieldPickListCapability extends DFCapability {

    DFField getField();

    PickListType getSelectedType();

    void setSelectedType(PickListType type, DFEnvironmentRW env);

    ImmutableList<Item> getConstantList();

    void setConstantList(List<Item> items, DFEnvironmentRW env);

    String getListAsText(List<Item> items);

    List<Item> parseValuesFromText(String text);

    /** The Groovy script that returns the values, or "" when none is set. */
    String getLoaderScript();

    void setLoaderScript(String script, DFEnvironmentRW env);

    boolean isAddingNewValuesAllowed();

    void setAddingNewValuesAllowed(boolean allowed, DFEnvironmentRW env);

    /** How long loaded values are kept, in seconds; 0 means for ever. */
    int getCacheTimeoutInSec();

    void setCacheTimeoutInSec(int seconds, DFEnvironmentRW env);

    /** The distinct values of the field in the database. */
    ImmutableList<Item> loadExistingValuesForField();

    /**
     * Runs a loader script.
     * @throws Exception when the script fails or does not return values
     */
    ImmutableList<Item> executeScript(String script) throws Exception;

    /** The values of the pick list, loaded in the background. */
    ListenableFuture<ImmutableList<Item>> getAll();

    /** The pick list of the field, or null when it has none in use. */
    static DFFieldPickListCapability getPickListIfUsed(DFField field) {
        DFFieldPickListCapability cap = DIFUtilities.findCapability(field, DFFieldPickListCapability.class);
        // Null both for a field with no pick list capability and for one set to NOT_USED, so
        // callers need only check for null.
        return cap == null || cap.getSelectedType() == PickListType.NOT_USED ? null : cap;
    }

    /** The items whose label or value contains the text, ignoring case. */
    static ImmutableList<Item> filter(ImmutableList<Item> items, String text) {
        if (text == null || text.isEmpty()) {
            // A null or empty text returns the same list, unfiltered.
            return items;
        }
        // Both sides are lowercased with English rules, so matching does not depend on the default
        // locale.
        String t = text.toLowerCase(Locale.ENGLISH);
        ImmutableList.Builder<Item> b = ImmutableList.builder();
        for (Item i : items) {
            // Matching the label-with-value text lets a typed value find its item too: value 5
            // with label "Five" gives "Five (5)", which both "5" and "fiv" match.
            if (i.getLabelWithValue().toLowerCase(Locale.ENGLISH).contains(t)) {
                b.add(i);
            }
        }
        return b.build();
    }

    /** Where the values come from. */
    enum PickListType {
        NOT_USED,
        FIELD_VALUES,
        CONSTANT_LIST,
        LOADER_SCRIPT;

        public String getDisplayName() {
            // The bundle key is "PickListType." plus the constant name, such as
            // "PickListType.CONSTANT_LIST".
            return NbBundle.getMessage(DFFieldPickListCapability.class, "PickListType." + name());
        }
    }

    /** One value of a pick list, with the label it is shown with. */
    final class Item {

        private final Object value;
        private final String label;

        public Item(Object value, String label) {
            this.value = value;
            // Without a label, the value's text is used: new Item(7, null) has the label "7", and
            // a null value gives "null".
            this.label = label == null ? String.valueOf(value) : label;
        }

        public Object getValue() {
            return value;
        }

        public String getLabel() {
            return label;
        }

        /** The label, followed by the value when they differ. */
        public String getLabelWithValue() {
            String v = String.valueOf(value);
            // Value "A" with label "A" gives "A"; value "A" with label "Alpha" gives "Alpha (A)".
            return label.equals(v) ? label : label + " (" + v + ")";
        }

        @Override
        public boolean equals(Object obj) {
            // Items are equal only when both value and label match; values are compared
            // null-safely.
            return obj instanceof Item && Objects.equals(((Item) obj).value, value) && ((Item) obj).label.equals(label);
        }

        @Override
        public int hashCode() {
            return Objects.hash(value, label);
        }

        @Override
        public String toString() {
            return label;
        }
    }
}

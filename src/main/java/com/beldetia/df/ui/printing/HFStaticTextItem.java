/*
 * Holds a fixed piece of header or footer text and renders it in three forms: plain text, a quoted
 * string literal for a text-field expression, and a memento with dollar signs doubled. Null or
 * empty text counts as empty and takes no height.
 */
package com.beldetia.df.ui.printing;

import com.google.common.base.Objects;
import com.google.common.base.Strings;

public final class HFStaticTextItem implements HFItem {

    private final String text;

    private HFStaticTextItem(String text) {
        this.text = text;
    }

    public static HFStaticTextItem create(String text) {
        return new HFStaticTextItem(text);
    }

    @Override
    public String getAsString(HFEnvironment context) {
        return text;
    }
    
    @Override
    public int getHeight() {
        return isEmpty() ? 0 : 20;
    }
    
    @Override
    public String getTextFieldExpression() {
        // Backslashes are escaped before quotes, because the reverse order would double the
        // backslashes added for the quotes; for example a"b\ becomes "a\"b\\". Null text becomes
        // the literal "null".
        return "\"" + String.valueOf(text).replace("\\", "\\\\").replace("\"", "\\\"") + '"'; //NOI18N
    }

    @Override
    public boolean isEmpty() {
        return Strings.isNullOrEmpty(text);
    }

    @Override
    public String toMemento() {
        // Doubles each dollar, so $5 becomes $$5 and fromMemento reads it back as text rather than
        // as a field.
        return text.replaceAll("\\$", "\\$\\$"); //NOI18N
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final HFStaticTextItem other = (HFStaticTextItem) obj;
        return Objects.equal(text, other.text);
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 89 * hash + (this.text != null ? this.text.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        return "HFStaticTextItem{" + "text=" + text + '}'; //NOI18N
    }

}

/*
 * Defines the shared shape of header and footer items and converts a list of them to and from one
 * memento string. In that string, fields appear as ${NAME} and static text appears as itself with
 * each dollar sign doubled. fromMemento splits the string back into those two kinds, keeping their
 * order.
 */
package com.beldetia.df.ui.printing;

import java.util.ArrayList;
import java.util.List;

public interface HFItem {

    String toMemento();

    String getAsString(HFEnvironment context);

    String getTextFieldExpression();

    public int getHeight();
    
    public boolean isEmpty();

    /**
     * Joins the item mementos with no separator; an empty list gives an empty string.
     */
    static String toMemento(List<HFItem> items) {
        StringBuilder sb = new StringBuilder();
        for (HFItem i : items) {
            sb.append(i.toMemento());
        }
        return sb.toString();
    }

    /**
     * Scans one character at a time and collects literal text in sb, which is flushed as a static
     * item before each field and at the end. Example: Page ${PAGE_NUMBER} $$1 yields static "Page
     * ", field PAGE_NUMBER, then static " $1".
     */
    static List<HFItem> fromMemento(String memento) {
        List<HFItem> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < memento.length(); i++) {
            char c = memento.charAt(i);
            if (c == '$') {
                char next = memento.charAt(++i);
                if (next == '{') { // field
                    if (sb.length() > 0) {
                        result.add(HFStaticTextItem.create(sb.toString()));
                        sb.setLength(0);
                    }
                    int end = memento.indexOf('}', i + 1);
                    String itemName = memento.substring(i + 1, end);
                    result.add(HFFieldItem.valueOf(itemName));
                    i = end;
                } else if (next == '$') { //escape
                    sb.append(c);
                } else { // not understand
                    // Any other character after a dollar is kept, together with that dollar, as
                    // literal text.
                    sb.append(c).append(next);
                }
            } else { // regular characters
                sb.append(c);
            }
        }
        if (sb.length() > 0) {
            result.add(HFStaticTextItem.create(sb.toString()));
            sb.setLength(0);
        }
        return result;
    }

}

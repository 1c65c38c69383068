/*
 * Distinguishes header from footer, giving each a tag name. Its three sections are derived by
 * filtering HFSection on type.
 */
package com.beldetia.df.ui.printing;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains the type of Pageheader and footer.
 */
public enum HFType {

    HEADER("pageHeader"), //NOI18N
    FOOTER("pageFooter"); //NOI18N

    private final String tagName;

    private HFType(String tagName) {
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }

    /**
     * Builds a new list on each call, in HFSection declaration order; HEADER, for example, gives
     * left, center and right.
     */
    public Iterable<HFSection> getSections() {
        List<HFSection> result = new ArrayList<>();
        for (HFSection section : HFSection.values()) {
            if (section.getType() == this) {
                result.add(section);
            }
        }
        return result;
    }
}

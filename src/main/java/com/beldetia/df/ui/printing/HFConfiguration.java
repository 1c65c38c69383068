/*
 * Holds, for every header and footer section, an ordered list of items to print, and derives
 * section and header or footer heights from those items. From construction every section is
 * present in the map with an immutable empty list, so getItems does not return null for any
 * section. setConfig stores a new ArrayList copy of the given list. Two configurations are equal
 * when each section holds equal items in the same order.
 */
package com.beldetia.df.ui.printing;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.openide.util.NbBundle;

public final class HFConfiguration {

    /**
     * Upper bound that getHeight(HFSection) applies to any single section.
     */
    final static int HEADER_FOOTER_MAX_HEIGHT = 60;
    final static int HEADER_FOOTER_IMAGE_HEIGHT = 50;
    final static int HEADER_FOOTER_TEXT_HEIGHT = 20;

    /**
     * EnumMap keeps sections in enum declaration order, which also fixes iteration order for
     * equals and hashCode.
     */
    private final Map<HFSection, List<HFItem>> sectionToItems = new EnumMap<HFSection, List<HFItem>>(HFSection.class);

    private HFConfiguration() {
        for (HFSection section : HFSection.values()) {
            sectionToItems.put(section, Collections.<HFItem>emptyList());
        }
    }

    public static HFConfiguration createEmpty() {
        return new HFConfiguration();
    }

    /**
     * Fills four sections: the logo at header left, the datatree name at header right, date,
     * joining text and time at footer left, and page text plus page number at footer right. Every
     * other section stays empty.
     */
    public static HFConfiguration createDefault() {
        HFConfiguration config = new HFConfiguration();
        config.setConfig(HFSection.HEADER_LEFT, Lists.<HFItem>newArrayList(HFFieldItem.BELDETIA_LOGO));
        config.setConfig(HFSection.HEADER_RIGHT, Lists.<HFItem>newArrayList(HFFieldItem.DATATREE_NAME));
        config.setConfig(HFSection.FOOTER_LEFT, Lists.<HFItem>newArrayList(HFFieldItem.DATE_MEDIUM,
                HFStaticTextItem.create(getMsg("MSG_DATE_TIME_JOIN")), HFFieldItem.TIME_SHORT));
        config.setConfig(HFSection.FOOTER_RIGHT, Lists.newArrayList(HFStaticTextItem.create(getMsg("MSG_Page")),
                HFFieldItem.PAGE_NUMBER));

        return config;
    }

    /**
     * Compares column count, row count and print order; printOrder1 must not be null, or equals
     * throws NullPointerException.
     */
    public static boolean equal(int columnCount1, int rowCount1, String printOrder1, int columnCount2, int rowCount2,
            String printOrder2) {
        return columnCount1 == columnCount2 && rowCount1 == rowCount2 && printOrder1.equals(printOrder2);
    }

    /**
     * configuration1 and imagePath1 must be non-null, because equals is called on each of them.
     */
    public static boolean equal(HFConfiguration configuration1, String imagePath1, HFConfiguration configuration2,
            String imagePath2) {
        return configuration1.equals(configuration2) && imagePath1.equals(imagePath2);
    }

    public void setConfig(HFSection section, List<HFItem> items) {
        sectionToItems.put(section, new ArrayList<HFItem>(items));
    }

    /**
     * The tallest of the type's sections, or 0 when all of them are empty.
     */
    public int getHeight(HFType type) {
        int maxHeight = 0;
        for (HFSection section : type.getSections()) {
            int h = getHeight(section);
            if (h > maxHeight) {
                maxHeight = h;
            }
        }
        return maxHeight;
    }

    /**
     * Tallest item height, capped at HEADER_FOOTER_MAX_HEIGHT; for example items of height 20 and
     * 70 give 70, which is capped to 60.
     */
    public int getHeight(HFSection section) {
        List<HFItem> items = getItems(section);
        if (items.isEmpty()) {
            return 0;
        }

        int maxHeight = 0;
        for (HFItem item : items) {
            int h = item.getHeight();
            if (h > maxHeight) {
                maxHeight = h;
            }
        }

        return Math.min(maxHeight, HEADER_FOOTER_MAX_HEIGHT);
    }

    public List<HFItem> getItems(HFSection section) {
        return sectionToItems.get(section);
    }

    /**
     * Also true for a section whose items all report themselves empty, so a section can hold items
     * and still count as empty.
     */
    public boolean isEmpty(HFSection section) {
        for (HFItem item : getItems(section)) {
            if (!item.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Matches only the three logo constants by list membership.
     */
    public boolean containsImage(HFSection section) {
        List<HFItem> items = getItems(section);

        return items.contains(HFFieldItem.BELDETIA_LOGO) || items.contains(HFFieldItem.BELDETIA_LOGO_BW)
                || items.contains(HFFieldItem.LOGO_CUSTOM);
    }

    private static String getMsg(String bundle) {
        return NbBundle.getMessage(HFConfiguration.class, bundle);
    }

    /**
     * Uses an exact class check, and hashCode hashes the same map, so the two stay consistent.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final HFConfiguration other = (HFConfiguration) obj;
        return sectionToItems.equals(other.sectionToItems);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(sectionToItems);
    }
}

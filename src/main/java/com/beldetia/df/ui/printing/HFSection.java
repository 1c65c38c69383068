/*
 * Names the six header and footer slots. Each slot is paired with its type and an alignment index
 * of 0, 1 or 2 for left, center and right, and the index restarts within each type.
 */
package com.beldetia.df.ui.printing;

/**
 * This contains the sections of Pageheader and footer.
 */
public enum HFSection {

    HEADER_LEFT(0, HFType.HEADER),
    HEADER_CENTER(1, HFType.HEADER),
    HEADER_RIGHT(2, HFType.HEADER),
    FOOTER_LEFT(0, HFType.FOOTER),
    FOOTER_CENTER(1, HFType.FOOTER),
    FOOTER_RIGHT(2, HFType.FOOTER);

    private final int alignInDoc;

    private final HFType hfType;

    private HFSection(int alignInDoc, HFType type) {
        this.alignInDoc = alignInDoc;
        this.hfType = type;
    }

    public HFType getType() {
        return hfType;
    }

    public int getAlignInDoc() {
        return alignInDoc;
    }

}

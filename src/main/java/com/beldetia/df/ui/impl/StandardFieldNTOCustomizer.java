/*
 * Reuses the URL field form for plain new fields: it hides the MIME type widgets and clears the
 * switchCustomizer property before every load.
 */
package com.beldetia.df.ui.impl;

/**
 * Customizer of the options of a new field over a new column whose values have no MIME type: the
 * URL field form without the MIME type and without the switch to dynamic URLs.
 */
public class StandardFieldNTOCustomizer extends URLFieldNTOCustomizer {

    public StandardFieldNTOCustomizer() {
        mimeTypeLBL1.setVisible(false);
        mimeTypeCB.setVisible(false);
    }

    @Override
    public void setObject(Object bean) {
        // Cleared before super.setObject, so the parent form finds no switch target while loading.
        putClientProperty("switchCustomizer", null);
        super.setObject(bean);
    }
}

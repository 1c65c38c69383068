package com.beldetia.df.ui.cust;

/**
 * Shared property names; not instantiable.
 */
public final class Constants {
    /**
     * Name of the property fired when a step is confirmed.
     */
    public static final String PROP_STEP_CONFIRMED = "stepConfirmed";

    private Constants() {
    }
}

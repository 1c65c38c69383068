package com.im.ijc.widgets.common;

import com.im.df.api.ddl.DFField;

import java.util.List;

/**
 * Tells a message to show as the tooltip of a widget bound to fields. Registered in the default
 * Lookup.
 */
public interface TooltipMessageProvider {

    /**
     * @return the message, or null when this provider has none for the fields
     */
    String getTooltipMessage(List<? extends DFField> boundFields);
}

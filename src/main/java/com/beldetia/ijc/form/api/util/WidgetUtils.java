/*
 * Collects the widgets of a view that are of a given type.
 */
package com.beldetia.ijc.form.api.util;

import com.beldetia.ijc.form.api.AbstractWidget;
import com.beldetia.ijc.form.api.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the widgets of a view.
 */
public final class WidgetUtils {

    private WidgetUtils() {
    }

    /** The widgets of the view that are of the type, in their order. */
    public static <T> List<T> findWidgetsOfType(View view, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (AbstractWidget w : view.getWidgets()) {
            // isInstance also matches subclasses, and a new list is built on each call, so
            // changing the list leaves the view untouched.
            if (type.isInstance(w)) {
                result.add(type.cast(w));
            }
        }
        return result;
    }
}

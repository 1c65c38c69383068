/*
 * Stand-in for the vendor's chemistry toolkit (not the vendor's code): one action of a
 * standardizer configuration, an XML element with its attributes as properties.
 */
package com.beldetia.alchemist.configbuilder;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Item {

    private final String element;
    private final Map<String, String> properties;

    public Item(String element, Map<String, String> properties) {
        this.element = element;
        this.properties = new LinkedHashMap<>(properties);
    }

    /** The element name of the action. */
    public String getElement() {
        return element;
    }

    public String getProperty(String name) {
        String value = properties.get(name);
        return value == null ? "" : value;
    }

    public Map<String, String> getProperties() {
        return Collections.unmodifiableMap(properties);
    }

    /** An action is on unless its "enabled" attribute says false. */
    public boolean isEnabled() {
        return !"false".equalsIgnoreCase(properties.get("enabled"));
    }
}

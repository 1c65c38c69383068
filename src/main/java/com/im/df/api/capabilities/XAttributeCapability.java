/*
 * Stores named text attributes on an item; reads are direct, while writes and removals go through
 * a write environment.
 */
package com.im.df.api.capabilities;

import com.im.commons.progress.DFEnvironmentRW;
import com.im.df.api.ddl.DFCapability;

/**
 * Extra attributes of an item: named texts kept with it.
 */
public interface XAttributeCapability extends DFCapability {

    /** @return the value, or null when not set */
    String getXAttribute(String name);

    void putXAttribute(String name, String value, DFEnvironmentRW env);

    void clearXAttribute(String name, DFEnvironmentRW env);
}

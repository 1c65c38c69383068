/*
 * Holds the options of a new Chemical Terms field of a cartridge entity. The type is chosen by the
 * class of its values, and names are made free through the parent's freeName.
 */
package com.beldetia.ijc.db.sgc.dif;

import com.im.df.util.CTFieldType;
import com.im.ijc.df.impl.db.field.DBNewCTFieldNTO;

/**
 * The options of a new Chemical Terms field of a cartridge entity, as its customizer sets them:
 * the type by the class of its values, the name made free. Type changes also fire "genericType".
 */
public class SGCNewCTFieldNTO extends DBNewCTFieldNTO {

    public static final String PROP_GENERIC_TYPE = "genericType";

    public SGCNewCTFieldNTO(SGCAbstractEntity entity) {
        super(entity);
    }

    /** Chooses the type whose values are of the class. */
    public void setGenericType(Class<?> genericType) {
        CTFieldType old = getType();
        // Scans every CTFieldType without stopping, so when several have the class, the last in
        // declaration order is set. When none matches, the type stays as it was and the event
        // carries the same old and new value.
        for (CTFieldType t : CTFieldType.values()) {
            if (t.getGenericType() == genericType) {
                setType(t);
            }
        }
        firePropertyChange(PROP_GENERIC_TYPE, old, getType());
    }

    /** The name, numbered when the entity has a field of that name. */
    public String normalizeDFItemName(String name) {
        return freeName(name);
    }
}

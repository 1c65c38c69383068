/*
 * Pairs each field data type with its capability class and the Java class of its values, and shows
 * a localized name through toString.
 */
package com.im.df.util;

import com.im.df.api.capabilities.DFFieldBooleanCapability;
import com.im.df.api.capabilities.DFFieldDataTypeCapability;
import com.im.df.api.capabilities.DFFieldFloatCapability;
import com.im.df.api.capabilities.DFFieldIntegerCapability;
import com.im.df.api.capabilities.DFFieldTextCapability;

import org.openide.util.NbBundle;

/**
 * The data types a Chemical Terms field can have.
 */
public enum CTFieldType {
    /**
     * Double is a Number subclass, so ChemicalTermsExpressionUtils treats FLOAT, like INTEGER, as
     * its NUMBER type when checking result classes.
     */
    FLOAT(DFFieldFloatCapability.class, Double.class),
    INTEGER(DFFieldIntegerCapability.class, Integer.class),
    BOOLEAN(DFFieldBooleanCapability.class, Boolean.class),
    TEXT(DFFieldTextCapability.class, String.class);

    private final Class<? extends DFFieldDataTypeCapability> capability;
    private final Class<?> genericType;

    CTFieldType(Class<? extends DFFieldDataTypeCapability> capability, Class<?> genericType) {
        this.capability = capability;
        this.genericType = genericType;
    }

    /** The capability of the fields of this type. */
    public Class<? extends DFFieldDataTypeCapability> getCapabilityClassForType() {
        return capability;
    }

    /** The class of the values of this type. */
    public Class<?> getGenericType() {
        return genericType;
    }

    @Override
    public String toString() {
        // The bundle key is "CTFieldType." plus the constant's name, for example
        // CTFieldType.FLOAT, so renaming a constant needs a matching bundle key.
        return NbBundle.getMessage(CTFieldType.class, "CTFieldType." + name());
    }
}

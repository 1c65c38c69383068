/*
 * Registers, through the NetBeans lookup, an optional boolean property for integer fields. The
 * property is kept under the key in PROP_LONG_NEEDED and edited through a
 * BooleanPropertyCustomizer.
 */
package com.beldetia.df.ui.impl.db.field;

import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFFields;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.friend.extraproperties.AbstractProperty;
import com.im.df.api.util.ExtraDFItemProperty;

import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

/**
 * The {@link ExtraDFItemProperty} for the long needed property of integer fields
 *
 */
@ServiceProvider(service = ExtraDFItemProperty.class)
public class LongNeededProperty extends AbstractProperty<DFField, Boolean> {
    
    /**
     * Visible within the package; getPropertyName returns it unchanged as this property's key.
     */
    static final String PROP_LONG_NEEDED = "prop_long_needed";

    public boolean isCompatible(DFItem field) {
        // Only integer fields qualify; the instanceof test runs first so the cast is reached only
        // for fields.
        return (field instanceof DFField)  && DFFields.isInteger((DFField)field); 
    }

    public String getPropertyName() {
        return PROP_LONG_NEEDED;
    }

    public String getDisplayName() {
        // The display name reuses the customizer's label key, so the property sheet and the
        // customizer show the same text.
        return NbBundle.getMessage(LongNeededProperty.class, "LongNeededPropertyCustomiser.label");
    }

    public String getShortDescription() {
        return NbBundle.getMessage(LongNeededProperty.class, "LongNeededPropertyCustomiser.desc");
    }

    @Override
    public ExtraDFItemProperty.Customizer<Boolean> createCustomizer(DFField item, Boolean value) {
        return new BooleanPropertyCustomizer(
                NbBundle.getMessage(LongNeededProperty.class, "LongNeededPropertyCustomiser.label"),
                value);
    }

    @Override
    public Boolean parse(DFField item, String value) {
        // Blank or null text yields null, meaning unset, rather than false. Other text follows
        // Boolean.valueOf, so "TRUE" gives true and "no" gives false.
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        
        return Boolean.valueOf(value);
    }
}

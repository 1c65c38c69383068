/*
 * Registers, through the NetBeans lookup, the boolean property hideInNewRowDialog on fields that
 * are not required. True means the field is hidden and false means it is shown. Editing uses a
 * ShowHidePropertyCustomizer, and the displayed text is a localized hide or show word.
 */
package com.beldetia.df.ui.impl.db.field;

import com.beldetia.df.ui.impl.ShowHidePropertyCustomizer;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.friend.extraproperties.AbstractProperty;
import com.im.df.api.util.ExtraDFItemProperty;

import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

/**
 * The {@code ExtraDFItemProperty} implementation for {@code "hideInNewRowDialog"} property.
 *
 */
@ServiceProvider(service = ExtraDFItemProperty.class)
public final class ShowInNewRowProperty extends AbstractProperty<DFField, Boolean> {
    
    public boolean isCompatible(DFItem item) {
        if (item instanceof DFField) {
            DFField field = (DFField) item;
            // Only fields qualify, and only when getRequired() is neither TRUE nor AUTO; any other
            // item kind is rejected below.
            return field.getRequired() != DFField.Required.TRUE && field.getRequired() != DFField.Required.AUTO;
        }
        
        return false;
    }

    public String getPropertyName() {
        return "hideInNewRowDialog";
    }

    public String getDisplayName() {
        return NbBundle.getMessage(ShowInNewRowProperty.class, "ShowInNewRowProperty.displayName");
    }

    public String getShortDescription() {
        return NbBundle.getMessage(ShowInNewRowProperty.class, "ShowInNewRowProperty.shortDesc");
    }

    @Override
    public ExtraDFItemProperty.Customizer<Boolean> createCustomizer(DFField item, Boolean value) {
        return new ShowHidePropertyCustomizer(
                NbBundle.getMessage(ShowInNewRowProperty.class, "ShowInNewRowProperty.displayName"), value);
    }

    @Override
    public String getDisplayValue(Boolean value) {
        // True maps to the VALUE_hide text and false to the VALUE_show text from the bundle.
        return value ? NbBundle.getMessage(ShowInNewRowProperty.class, "VALUE_hide")
                : NbBundle.getMessage(ShowInNewRowProperty.class, "VALUE_show");
    }
    
    @Override
    public Boolean parse(DFField item, String value) {
        // Unlike the other boolean properties here there is no blank check, so null or blank text
        // parses to false, meaning shown, rather than to null.
        return Boolean.valueOf(value);
    }

}

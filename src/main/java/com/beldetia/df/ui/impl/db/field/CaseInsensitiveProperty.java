/*
 * Registers, through the NetBeans lookup, an optional boolean property stored under
 * case_insensitive_search for plain text fields. It is edited with a BooleanPropertyCustomizer
 * whose label comes from the package bundle.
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
 * The {@link ExtraDFItemProperty} for the case_insensitive property
 *
 */
@ServiceProvider(service = ExtraDFItemProperty.class)
public final class CaseInsensitiveProperty extends AbstractProperty<DFField, Boolean> {

    /**
     * A field qualifies only when it is text and is neither calculated nor chemical terms. The
     * instanceof test short-circuits first, so the casts only ever see fields.
     */
    public boolean isCompatible(DFItem field) {
        return field instanceof DFField &&
                DFFields.isText((DFField)field) && 
                !DFFields.isCalculated((DFField)field) && 
                !DFFields.isChemicalTerms((DFField)field);
    }

    public String getPropertyName() {
        return "case_insensitive_search";
    }

    public String getDisplayName() {
        return NbBundle.getMessage(CaseInsensitiveProperty.class, "CaseInsensitiveProperty.msg.displayName");
    }

    public String getShortDescription() {
        return NbBundle.getMessage(CaseInsensitiveProperty.class, "CaseInsensitiveProperty.msg.shortDesc");
    }

    @Override
    public ExtraDFItemProperty.Customizer<Boolean> createCustomizer(DFField field, Boolean value) {
        return new BooleanPropertyCustomizer(NbBundle.getMessage(CaseInsensitiveProperty.class, "CaseInsensitivePropertyCustomizer.label"), value);
    }

    @Override
    public Boolean parse(DFField item, String value) {
        // Null or blank text means the property is unset and yields null. Any other text goes to
        // Boolean.valueOf, which gives true only for "true" in any letter case, so "yes" or "1"
        // yields false.
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        return Boolean.valueOf(value);
    }
}

package com.beldetia.df.ui.impl;

import com.google.common.collect.ImmutableSet;
import com.im.df.api.support.WellKnownMimeTypeXAttributes;

import java.util.Set;

public class BinaryFieldNTOCustomizer extends URLFieldNTOCustomizer
{

    // Set of MIME types that will only allowed as binary content.
    private static final Set<WellKnownMimeTypeXAttributes> ALLOWED_MIME_TYPES =
            ImmutableSet.of(WellKnownMimeTypeXAttributes.IMAGE);

    /**
     * Creates new form BinaryFieldNTOCustomizer
     */
    public BinaryFieldNTOCustomizer()
    {
        super();
    }

    @Override
    public void setObject(Object bean)
    {
        // Binary fields have no dynamic variant to switch to.
        putClientProperty("switchCustomizer", null);
        super.setObject(bean);

        // Runs after super.setObject on every call, so each new bean is limited to these types;
        // currently only IMAGE.
        String[] mimeNames = WellKnownMimeTypeXAttributes.getDisplayNames(ALLOWED_MIME_TYPES.toArray(new WellKnownMimeTypeXAttributes[ALLOWED_MIME_TYPES.size()]));
        setAllowedMimeTypes(mimeNames);
    }
}

package com.beldetia.dif.ws.api.entity;

import java.awt.Image;

/**
 * What a kind of web service adds to its entities: the icons of the field types it defines.
 */
public interface WSEntityHandler {

    /**
     * @return the icon of a field of a type the handler defines, or null
     */
    Image findFieldIcon(String fieldType, int iconKind);
}

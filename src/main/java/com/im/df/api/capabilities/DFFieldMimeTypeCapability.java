/*
 * Gives the MIME type of a field's values, such as "image/png".
 */
package com.im.df.api.capabilities;

import com.im.df.api.ddl.DFCapability;

/**
 * A field whose values have a MIME type (URLs, binary documents, images).
 */
public interface DFFieldMimeTypeCapability extends DFCapability {

    String getMimeType();
}

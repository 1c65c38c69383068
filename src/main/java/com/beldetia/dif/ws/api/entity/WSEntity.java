/*
 * Adds to a data entity the handler of the web service behind it.
 */
package com.beldetia.dif.ws.api.entity;

import com.im.df.api.ddl.DFEntity;

/**
 * An entity whose rows come from a web service.
 */
public interface WSEntity extends DFEntity {

    WSEntityHandler getHandler();
}

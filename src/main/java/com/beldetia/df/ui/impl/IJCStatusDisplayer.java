/*
 * Forwards status-bar text, with or without a display time, to the platform's default
 * StatusDisplayer, and is registered through the service lookup as the DFStatusDisplayer
 * implementation.
 */
package com.beldetia.df.ui.impl;

import com.im.commons.progress.DFStatusDisplayer;

import org.openide.awt.StatusDisplayer;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service=DFStatusDisplayer.class)
public class IJCStatusDisplayer extends DFStatusDisplayer {

    @Override
    public void setStatusText(String text) {
        StatusDisplayer.getDefault().setStatusText(text);
    }

    @Override
    public void setStatusText(String text, int time) {
        StatusDisplayer.getDefault().setStatusText(text, time);
    }
}

/*
 * Supplies the Admin Tool's help set to the platform by registering it as a HelpSet service in the
 * global lookup.
 */
package com.beldetia.ijc.admintool.gui;

import javax.help.HelpSet;
import javax.help.HelpSetException;

import org.openide.util.lookup.ServiceProvider;

/**
 * The help of the Admin Tool, shown in its description panel.
 */
@ServiceProvider(service = HelpSet.class)
public final class AdminToolHelpSet extends HelpSet {

    /**
     * Loads help/admintool.hs next to this class; a help set that cannot be read fails
     * construction with HelpSetException.
     */
    public AdminToolHelpSet() throws HelpSetException {
        super(AdminToolHelpSet.class.getClassLoader(), AdminToolHelpSet.class.getResource("help/admintool.hs"));
    }
}

/*
 * Gives the schema validation action its short description, the text shown as its tooltip, from
 * the message bundle.
 */
package com.im.ijc.core.api.actions;

import javax.swing.Action;

import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;

/**
 * The schema validation action of the program; its implementation sets itself up here.
 */
public final class ValidateSchemaAction {

    private ValidateSchemaAction() {
    }

    /** Gives the implementing action the description of schema validation. */
    public static void initAction(SystemAction action) {
        action.putValue(Action.SHORT_DESCRIPTION, NbBundle.getMessage(ValidateSchemaAction.class, "HINT_ValidateSchema"));
    }
}

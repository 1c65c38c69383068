package com.beldetia.df.ui.impl.db;

import com.im.commons.progress.DFEnvironmentRO;
import com.im.commons.progress.DFFeedback;
import com.im.commons.sharing.Roles;
import com.im.df.api.capabilities.IJCUserLoginService;
import com.im.df.api.ddl.DFSchema;
import com.im.df.api.util.DIFUtilities;
import com.im.df.impl.db.SchemaErrorInfo;
import com.im.df.impl.db.SchemaErrorLogger;

import java.util.Collection;
import java.util.concurrent.Callable;

import javax.swing.JButton;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.springframework.security.core.GrantedAuthority;

/**
 * IJC implementation for {@link SchemaErrorLogger}. Informs the user that something went wrong with an item, related to another item that doesn't exists anymore.
 * Gives the user the opportunity to fix the broken reference.
 */
public class IJCSchemaErrorLogger extends SchemaErrorLogger {

    /**
     * Adds a confirmation dialog right after the exception message about the error. If the user agrees, he can fix the problem by calling the {@link SchemaErrorInfo#fix()} method.
     * @param info the error info
     * @param env environment
     */
    @Override
    public void log(final SchemaErrorInfo info, DFEnvironmentRO env) {
        final String msgConfirmButton;
        final String msgConfirmQuestion;
        final String msgConfirmTitle;
        final String msgAlreadyFixed;
        // All texts are prepared here as final locals so the anonymous Callable below can capture
        // them.
        if (info.isDelete()) {
            // In case of delete
            msgConfirmButton = NbBundle.getMessage(IJCSchemaErrorLogger.class, "LBL_RefErrFix_DeleteButton");
            msgConfirmQuestion = NbBundle.getMessage(IJCSchemaErrorLogger.class, "MSG_RefErrFix_ConfirmDelete", info.getType(), info.getItemName(), info.getItemId());
            msgConfirmTitle = NbBundle.getMessage(IJCSchemaErrorLogger.class, "MSG_RefErrFix_ConfirmDeleteTitle");
            msgAlreadyFixed = NbBundle.getMessage(IJCSchemaErrorLogger.class, "MSG_RefErrFix_AlreadyDeleted", info.getType(), info.getItemName(), info.getItemId());
        } else {
            // In case of fix
            msgConfirmButton = NbBundle.getMessage(IJCSchemaErrorLogger.class, "LBL_RefErrFix_UpdateButton");
            msgConfirmQuestion = NbBundle.getMessage(IJCSchemaErrorLogger.class, "MSG_RefErrFix_ConfirmUpdate", info.getType(), info.getItemName(), info.getItemId());
            msgConfirmTitle = NbBundle.getMessage(IJCSchemaErrorLogger.class, "MSG_RefErrFix_ConfirmUpdateTitle");
            msgAlreadyFixed = NbBundle.getMessage(IJCSchemaErrorLogger.class, "MSG_RefErrFix_AlreadyUpdated", info.getType(), info.getItemName(), info.getItemId());
        }

        // Log error
        env.getFeedback().addMessage(DFFeedback.Type.INFO, new Callable() {
            @Override
            public Object call() throws Exception {
                // Checked when the Callable runs, so an error fixed in the meantime gets only an
                // informational notice.
                if (info.isFixed()) {
                    final DialogDescriptor dialog = new DialogDescriptor(msgAlreadyFixed, msgConfirmTitle, true, new Object[] {DialogDescriptor.OK_OPTION}, DialogDescriptor.OK_OPTION, 0, HelpCtx.DEFAULT_HELP, null);
                    dialog.setMessageType(DialogDescriptor.INFORMATION_MESSAGE);
                    DialogDisplayer.getDefault().notify(dialog);
                } else {
                    // Permission is also evaluated when the Callable runs, not when the error is
                    // logged.
                    if (canEditSchema(info.getSchema())) {
                        final JButton confirmButton = new JButton(msgConfirmButton);
                        final DialogDescriptor dialog = new DialogDescriptor(msgConfirmQuestion, msgConfirmTitle, true, new Object[] {confirmButton, DialogDescriptor.CANCEL_OPTION}, confirmButton, 0, HelpCtx.DEFAULT_HELP, null);
                        dialog.setMessageType(DialogDescriptor.QUESTION_MESSAGE);
                        final Object result = DialogDisplayer.getDefault().notify(dialog);
                        // Only the explicit confirm button triggers the fix; Cancel or closing the
                        // dialog does nothing.
                        if (result == confirmButton) {
                            info.fix();
                        }
                    } else {
                        final DialogDescriptor dialog = new DialogDescriptor(NbBundle.getMessage(IJCSchemaErrorLogger.class, "MSG_RefErrFix_NoPermission"), msgConfirmTitle, true, new Object[] {DialogDescriptor.OK_OPTION}, DialogDescriptor.OK_OPTION, 0, HelpCtx.DEFAULT_HELP, null);
                        dialog.setMessageType(DialogDescriptor.WARNING_MESSAGE);
                        DialogDisplayer.getDefault().notify(dialog);
                    }
                }
                return null;
            }

            @Override
            public String toString() {
                // The entry's text comes from the error info.
                return info.toString();
            }
        }, null);

        // Empty line
        env.getFeedback().addMessage(DFFeedback.Type.INFO, "", null);
    }

    /**
     * Returns {@code true}, if the user is admin OR has the EDIT_SCHEMA role on the specified schema. Returns {@code false}, otherwise.
     * @param schema the schema to check
     * @return {@code true}, if the user is admin OR has the EDIT_SCHEMA role on the specified schema. Returns {@code false}, otherwise.
     */
    private static boolean canEditSchema(final DFSchema schema) {
        final IJCUserLoginService loginService = (IJCUserLoginService) DIFUtilities.findCapability(schema, IJCUserLoginService.class);
        // Without a login service the user is treated as lacking permission and gets the warning
        // dialog.
        if (loginService != null) {
            final Collection<? extends GrantedAuthority> myRoles = loginService.getMe().getRoles();
            // Either role is enough.
            return myRoles.contains(Roles.EDIT_SCHEMA) || myRoles.contains(Roles.ADMIN);
        } else {
            return false;
        }
    }
}

/*
 * Returns a message that a pivoting license is needed when no such license is present, at least
 * one bound field is a pivot field, and the first field's schema is not a sample project; in every
 * other case it returns null.
 */
package com.beldetia.dif.pivot.ui;

import com.beldetia.dif.pivot.impl.Pivoting;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFSchemas;
import com.im.df.api.friend.commons.IJCLicenses;
import com.im.ijc.widgets.common.TooltipMessageProvider;

import java.util.List;

import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = TooltipMessageProvider.class)
public class PivotTooltipMessageProvider implements TooltipMessageProvider {

    @Override
    public String getTooltipMessage(List<? extends DFField> boundFields) {
        String msg = null;
        if (!IJCLicenses.hasPivotingLicense() && hasPivotField(boundFields)) {
            // get(0) is reached only when hasPivotField found a field, so the list is non-empty;
            // only the first field's schema is checked.
            if (!DFSchemas.isSampleProject(boundFields.get(0).getEntity().getSchema())) {
                msg = NbBundle.getMessage(PivotTooltipMessageProvider.class, "MSG_PivotLicense_Needed");
            }
        }
        return msg;
    }

    private boolean hasPivotField(List<? extends DFField> boundFields) {
        boolean isPivot = false;
        // Stops at the first pivot field; an empty list yields false.
        for (DFField field : boundFields) {
            if (Pivoting.isPivotField(field)) {
                isPivot = true;
                break;
            }
        }
        return isPivot;
    }
}

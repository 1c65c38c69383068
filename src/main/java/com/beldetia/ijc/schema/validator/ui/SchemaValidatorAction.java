/*
 * Menu action that opens the schema validation wizard and positions its dialog before showing it.
 * performAction builds a Wizard from a ValidatorWizardIterator and centres the dialog on its
 * parent window. It falls back to the screen origin when there is no parent or when the centred
 * top-left corner would not fall on any display. The dialog is stored in the wizard's "dialog"
 * property before showDialog is called.
 */
package com.beldetia.ijc.schema.validator.ui;

import com.im.commons.ui.UIUtilities;
import com.im.commons.ui.wizard.Wizard;
import com.im.ijc.core.api.actions.ValidateSchemaAction;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

public final class SchemaValidatorAction extends CallableSystemAction {

    /**
     * These margins require the top-left corner to lie more than 100 pixels from a screen's right
     * and bottom edges, so part of the dialog remains on that screen.
     */
    private static final int RIGHT_SIDE_MARGIN_FOR_WINDOW = 100;
    private static final int BOTTOM_SIDE_MARGIN_FOR_WINDOW = 100;

    public SchemaValidatorAction() {
        ValidateSchemaAction.initAction(this);
    }

    /**
     * Displays the Validation Wizard
     */
    @Override
    public void performAction() {
        UIUtilities.checkEDT(); //Checking if perform action is indeed called from the EDT 
        Wizard wizard = new Wizard(new ValidatorWizardIterator(this));

        Dialog d = wizard.createDialog(NbBundle.getMessage(SchemaValidatorAction.class, "SchemaValidator_Title"));
        Container parent = d.getParent();
        if (parent != null) {
            Dimension parentDimension = parent.getSize();
            Dimension dialogDimension = d.getSize();
            Point parentLocation = parent.getLocation();
            // Centres the dialog on its parent. A parent at x 100 with width 1000 and a dialog 400
            // wide gives 100 + 500 - 200 = 400.
            double xPosition = parentLocation.getX() + (parentDimension.getWidth() / 2) - (dialogDimension.getWidth() / 2);
            double yPosition = parentLocation.getY() + (parentDimension.getHeight() / 2) - (dialogDimension.getHeight() / 2);

            // The centred position is kept only if its top-left corner lands on some screen;
            // otherwise 0,0 is used.
            boolean inside = isVisibleOnDisplay(xPosition, yPosition);

            if (inside) {
                d.setLocation((int) xPosition, (int) yPosition);
            } else {
                d.setLocation(0, 0);
            }
        } else {
            d.setLocation(0, 0);
        }

        // The dialog is stored before showDialog so that it is available through this property
        // while the wizard runs.
        wizard.putProperty("dialog", d);
        wizard.showDialog();

    }

    /**
     * In case of having multiple monitors it checks if the window would be
     * visible on the monitors or not
     *
     * @param xPos x coordinate of the window's left upper corner
     * @param yPos y coordinate of the window's left upper corner
     */
    private boolean isVisibleOnDisplay(double xPos, double yPos) {
        boolean inside = false;
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] devices = ge.getScreenDevices();
        for (GraphicsDevice device : devices) {
            GraphicsConfiguration gc = device.getDefaultConfiguration();
            Rectangle bounds = gc.getBounds();
            // The comparisons are strict, so a corner exactly on a screen edge counts as outside.
            // On a 1920 by 1080 screen at 0,0, x must lie strictly between 0 and 1820 and y
            // strictly between 0 and 980.
            boolean xInside = bounds.x < xPos && xPos < bounds.x + bounds.width - RIGHT_SIDE_MARGIN_FOR_WINDOW;
            boolean yInside = bounds.y < yPos && yPos < bounds.y + bounds.height - BOTTOM_SIDE_MARGIN_FOR_WINDOW;
            // One screen containing the point is enough, because later screens cannot reset the
            // result to false.
            inside = inside || (xInside && yInside);
        }

        return inside;
    }

    @Override
    protected boolean asynchronous() {
        // Returning false makes the action run performAction synchronously, which matches the EDT
        // check at its start.
        return false;
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(SchemaValidatorAction.class, "CTL_SchemaValidator");
    }

    @Override
    protected String iconResource() {
        return "com/beldetia/ijc/schema/validator/ui/images/checklist.png";
    }

    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
}

/*
 * Stand-in for the vendor's chemistry toolkit (not the vendor's code): the viewer's colours, which
 * the text cells of the stand-in viewer do not use.
 */
package beldetia.marvin.common;

import java.awt.Color;

public class UserSettings {

    public void setViewMolbg2d(Color color) {
        // not used by the text cells
    }

    public void setViewMolbg3d(Color color) {
        // not used by the text cells
    }
}

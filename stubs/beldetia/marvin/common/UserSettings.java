/*
 * Stand-in for the vendor's chemistry toolkit (not the vendor's code): the viewer's colours.
 */
package beldetia.marvin.common;

import java.awt.Color;

public class UserSettings {

    private Color viewMolbg2d;
    private Color viewMolbg3d;

    public void setViewMolbg2d(Color color) {
        this.viewMolbg2d = color;
    }

    public Color getViewMolbg2d() {
        return viewMolbg2d;
    }

    public void setViewMolbg3d(Color color) {
        this.viewMolbg3d = color;
    }

    public Color getViewMolbg3d() {
        return viewMolbg3d;
    }
}

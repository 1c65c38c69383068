package com.beldetia.df.ui.printing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.print.attribute.standard.PrinterResolution;
import javax.swing.ImageIcon;

/**
 * It will scale down the image from the desired DPI by a factor and use that scale in the ImageIcon
 *
 */
public class JRImageIcon extends ImageIcon {

    /**
     * The scale is 72 divided by the image DPI. The default is 72 / 600 = 0.12, so a
     * 600-pixel-wide image paints 72 units wide.
     */
    private static final double JAVA_DEFAULT_AND_FIX_DPI = 72.0;
    private static final double DESIRED_DPI = 600.0;
    private double scaleX = JAVA_DEFAULT_AND_FIX_DPI / DESIRED_DPI;
    private double scaleY = JAVA_DEFAULT_AND_FIX_DPI / DESIRED_DPI;
    private final Image theImage;
    private int yOffset = 0;

    public JRImageIcon(String fileName) {
        super(fileName);
        theImage = getImage();
    }

    public JRImageIcon(Image image) {
        super(image);
        theImage = image;
    }

    /**
     * Constructor which takes a printer resolution
     *
     * @param image the image object
     * @param printerResolution the resolution of the printer the logo will be
     * printed to
     */
    public JRImageIcon(Image image, PrinterResolution printerResolution) {
        // setDPI runs after the field initializers, replacing the 600-DPI default scale.
        super(image);
        theImage = image;
        setDPI(printerResolution);
    }

    /**
     * y is a fraction of the unscaled image height, rounded to the nearest int. With scale 0.12,
     * height 500 and y 0.5 give floor(30.5) = 30.
     */
    public void setAlignmentY(float y) {
        yOffset = (int) Math.floor((double) super.getIconHeight() * y * scaleY + 0.5);
    }

    @Override
    public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
        // Scaling a copy keeps the caller's Graphics transform unchanged; the copy is disposed
        // after drawing.
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.translate(x, y + yOffset);
        g2d.scale(scaleX, scaleY);
        g2d.drawImage(theImage, 0, 0, getImageObserver());
        g2d.dispose();
    }

    @Override
    public int getIconWidth() {
        // Rounded to nearest, so 1000 pixels at 0.12 reports 120.
        int w = (int) Math.floor(super.getIconWidth() * scaleX + 0.5);
        return w;
    }

    @Override
    public int getIconHeight() {
        int h = (int) Math.floor(super.getIconHeight() * scaleY + 0.5);
        return h;
    }

    /**
     * Index 0 is the cross-feed (horizontal) DPI and index 1 the feed (vertical) DPI. For example,
     * 300x600 DPI gives scaleX 0.24 and scaleY 0.12.
     */
    private void setDPI(PrinterResolution printerResolution) {
        scaleX = JAVA_DEFAULT_AND_FIX_DPI / printerResolution.getResolution(PrinterResolution.DPI)[0];
        scaleY = JAVA_DEFAULT_AND_FIX_DPI / printerResolution.getResolution(PrinterResolution.DPI)[1];
    }
}

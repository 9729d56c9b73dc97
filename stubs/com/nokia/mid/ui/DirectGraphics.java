/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.ui.DirectGraphics), which no registry serves.
 * getPixels reads the pixels of the Image that the Graphics draws into; the host's Graphics
 * hands that Image out through a public getImage(), reached by reflection.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectGraphics {
    private final Graphics graphics;

    DirectGraphics(Graphics g) {
        this.graphics = g;
    }

    public void getPixels(int[] pixels, int offset, int scanlength, int x, int y, int width, int height, int format) {
        try {
            Image img = (Image) graphics.getClass().getMethod("getImage", new Class[0]).invoke(graphics, new Object[0]);
            img.getRGB(pixels, offset, scanlength, x, y, width, height);
        } catch (Exception e) {
            throw new IllegalArgumentException("no image behind this Graphics: " + e);
        }
    }
}

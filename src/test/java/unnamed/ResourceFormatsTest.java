/*
 * Loads the game's utility classes through the emulator's class loader and calls their static
 * methods by name through Emulator.call, checking the results against the small fixed resources
 * t_box.p and t_box. The image tests check the decoded size, corner colours, a region read and
 * that a missing file gives null. The action-set test checks parsed counts and fields of poses and
 * a sequence, then draws pose 0 onto a black image and compares the drawn pixels with the source
 * image. All colour comparisons go through rgb, so alpha never takes part.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The byte formats the game reads (scrambled .p images, gzip'ed .n action sets) and pixels read back from images. */
public class ResourceFormatsTest {
    private static ClassLoader loader;

    @BeforeClass
    public static void boot() throws Exception {
        loader = Emulator.loader();
    }

    /**
     * Reads a single pixel and masks it to 24 bits, so the same colour with different alpha still
     * compares equal.
     */
    private static int rgb(Image img, int x, int y) {
        int[] px = new int[1];
        img.getRGB(px, 0, 1, x, y, 1, 1);
        return px[0] & 0xFFFFFF;
    }

    @Test
    public void pImageIsRebuiltFromItsReversedBlocks() throws Exception {
        Image img = (Image) Emulator.call(loader, "unnamed.GraphicsUtil", "loadPngImage", "/action/t_box.p");
        assertNotNull(img);
        assertEquals(12, img.getWidth());
        assertEquals(10, img.getHeight());
        // (0,0) and (11,9) are the first and last pixels of the 12 by 10 image, so both ends of
        // the rebuilt pixel data are checked.
        assertEquals(0x123456, rgb(img, 0, 0));
        assertEquals(0xABCDEF, rgb(img, 11, 9));
    }

    @Test
    public void pixelsOfAnImageRegionAreReadBack() throws Exception {
        Image img = (Image) Emulator.call(loader, "unnamed.GraphicsUtil", "loadPngImage", "/action/t_box.p");
        // A 3 by 3 block starting at (9,7) gives 9 values in row order: px[8] is (11,9), the
        // image's bottom-right pixel, and px[4] is the centre (10,8).
        int[] px = (int[]) Emulator.call(loader, "unnamed.GraphicsUtil", "getPixels", img, 9, 7, 3, 3);
        assertEquals(9, px.length);
        assertEquals(0xABCDEF, px[8] & 0xFFFFFF);
        assertEquals(rgb(img, 10, 8), px[4] & 0xFFFFFF);
    }

    @Test
    public void missingImageGivesNull() throws Exception {
        assertNull(Emulator.call(loader, "unnamed.GraphicsUtil", "loadPngImage", "/action/none.p"));
    }

    @Test
    public void actionSetIsReadThroughTheDecompressorAndDrawsItsPose() throws Exception {
        Object af = Emulator.call(loader, "unnamed.GameUtils", "loadActionFile", "t_box", new String[] {"t_box"}, Boolean.FALSE);
        assertNotNull(af);
        assertEquals((short) 2, Emulator.get(af, "sequenceCount"));
        assertEquals((short) 2, Emulator.get(af, "poseCount"));
        assertEquals(24, Emulator.get(af, "width"));
        Object[] poses = (Object[]) Emulator.get(af, "poses");
        assertEquals((short) 2, Emulator.get(poses[1], "size"));
        assertEquals((short) -3, ((short[]) Emulator.get(poses[1], "velocitiesX"))[1]);
        assertTrue(((boolean[]) Emulator.get(poses[1], "vulnerable"))[1]);
        Object seq = ((Object[]) Emulator.get(af, "sequences"))[0];
        Object attack = ((Object[]) Emulator.get(seq, "attackBoxes"))[0];
        assertEquals(3, Emulator.get(attack, "width"));
        assertEquals(-6, Emulator.get(Emulator.get(seq, "defaultFrame"), "y"));

        // pose 0 draws clip (2,1,8,6) of the image at (-4,-6) from the anchor
        Image canvas = Image.createImage(40, 40);
        Graphics g = canvas.getGraphics();
        // A black background means any pixel the pose does not draw reads 0, which the last
        // assertion relies on.
        g.setColor(0);
        g.fillRect(0, 0, 40, 40);
        af.getClass().getMethod("drawPose", Graphics.class, int.class, int.class, int.class, int.class)
                .invoke(af, g, 0, 0, 20, 20);
        Image img = (Image) Emulator.call(loader, "unnamed.GraphicsUtil", "loadPngImage", "/action/t_box.p");
        // With the anchor at (20,20) and the clip placed at (-4,-6), clip pixel (2,1) lands at
        // (16,14); its last pixel (2+7, 1+5) = (9,6) lands at (23,19), and (24,20), one step past
        // the clip in both directions, stays black.
        assertEquals(rgb(img, 2, 1), rgb(canvas, 16, 14));
        assertEquals(rgb(img, 9, 6), rgb(canvas, 23, 19));
        assertEquals(0, rgb(canvas, 24, 20));
    }
}

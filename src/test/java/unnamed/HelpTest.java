/*
 * Opens help from the title menu and checks that the open dialog holds the canvas's help text and
 * that bright pixels are drawn in its box. It then goes back with the right soft key and checks
 * that the dialog is gone.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Title menu, help: the help text shows in its text box; the right soft key goes back. */
public class HelpTest {

    /** Light (white, smoothed) text pixels inside the help text box. */
    private static int textPixels() {
        Image img = Emulator.screen();
        // A 150 x 140 region with its top left at (45, 90), read row by row with a scan length of
        // 150.
        int[] px = new int[150 * 140];
        img.getRGB(px, 0, 150, 45, 90, 150, 140);
        int n = 0;
        for (int i = 0; i < px.length; i++) {
            // A pixel counts only when its red, green and blue each exceed 0xC0.
            if ((px[i] >> 16 & 0xFF) > 0xC0 && (px[i] >> 8 & 0xFF) > 0xC0 && (px[i] & 0xFF) > 0xC0) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void helpShowsItsTextAndBackReturnsToTheMenu() throws Exception {
        Object canvas = Emulator.startToTitle(-7);
        // Four presses to the right from the first item, then the left soft key.
        for (int i = 0; i < 4; i++) {
            Emulator.press(-4);
        }
        Emulator.press(-6);
        assertTrue("help open", Emulator.waitForState(canvas, 1, 2));
        Object box = Emulator.get(canvas, "activeDialog");
        assertEquals(Emulator.get(canvas, "helpText"), Emulator.get(box, "text"));
        int text = textPixels();
        assertTrue("the text is drawn: " + text, text > 200);

        Emulator.press(-7);
        assertTrue("back to the title menu", Emulator.waitForState(canvas, 5, 2));
        assertNull(Emulator.get(canvas, "activeDialog"));
    }
}

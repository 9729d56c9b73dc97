/*
 * Starts with -5 and checks that music plays at level 2, the menu sprite is loaded and the title
 * screen is drawn.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The start as the emulator runs it: sound question, logo, intro, title menu. */
public class StartTest {

    @Test
    public void yesToSoundReachesTheTitleMenuWithMusic() throws Exception {
        Object canvas = Emulator.startToTitle(-5);
        Object bgm = Emulator.get(canvas.getClass(), "bgm");
        assertNotNull(bgm);
        assertEquals((byte) 2, Emulator.get(canvas.getClass(), "musicVolume"));
        assertNotNull(Emulator.get(canvas, "menuSprite"));
        int[] px = new int[1];
        // Reads the one pixel at (120, 100) into px; the mask drops alpha, so only a non-black
        // colour passes.
        Emulator.screen().getRGB(px, 0, 1, 120, 100, 1, 1);
        assertTrue("the title screen is drawn", (px[0] & 0xFFFFFF) != 0);
    }
}

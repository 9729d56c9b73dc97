/*
 * Drives the emulated game from the title menu into settings and reads state by reflection:
 * musicVolume and bgm as static fields of the canvas's class, potionThreshold on the canvas
 * itself. Each assertion depends on the values the previous steps left, so the order matters. The
 * music level goes from 2 down to 0, then up to 3. The threshold goes from 50 down to 10 and back
 * to 50.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Title menu, settings: left and right set the music volume, the touch zones set the automatic-potion
 * threshold (and the volume); the right soft key or the close zone goes back. */
public class SettingsTest {
    /**
     * Set by startToTitle at the start of the test; every helper below reads through it, so none
     * may run before that.
     */
    private Object canvas;

    private int musicVolume() throws Exception {
        return ((Number) Emulator.get(canvas.getClass(), "musicVolume")).intValue();
    }

    private int volume() throws Exception {
        Object bgm = Emulator.get(canvas.getClass(), "bgm");
        // At level 0 bgm is null (see the step to 0 below), so volume() may only be called while
        // the level is above 0.
        assertNotNull("music plays", bgm);
        return ((Number) Emulator.get(bgm, "volume")).intValue();
    }

    private int threshold() throws Exception {
        return ((Number) Emulator.get(canvas, "potionThreshold")).intValue();
    }

    @Test
    public void volumeAndThresholdStayInTheirBoundsAndBackReturnsToTheMenu() throws Exception {
        canvas = Emulator.startToTitle(-5);
        for (int i = 0; i < 3; i++) {
            Emulator.press(-4);
        }
        Emulator.press(-5);
        assertTrue("settings open", Emulator.waitForState(canvas, 3, 2));
        assertEquals(2, musicVolume());
        // Baseline at level 2, so the first step down can be compared with it.
        int before = volume();

        Emulator.press(-3);
        assertEquals(1, musicVolume());
        assertTrue("quieter", volume() < before && volume() > 0);
        Emulator.press(-3);
        assertEquals(0, musicVolume());
        assertNull("off at 0", Emulator.get(canvas.getClass(), "bgm"));
        // A press at level 0 leaves it at 0: the lower bound.
        Emulator.press(-3);
        assertEquals(0, musicVolume());

        // Starts at 0 because the music is off at level 0, so the first step up only needs a
        // positive volume.
        int last = 0;
        for (int level = 1; level <= 3; level++) {
            Emulator.press(-4);
            assertEquals(level, musicVolume());
            assertTrue("louder each step", volume() > last);
            last = volume();
        }
        // A press at level 3 changes neither the level nor the player's volume: the upper bound.
        Emulator.press(-4);
        assertEquals(3, musicVolume());
        assertEquals(last, volume());

        assertEquals(50, threshold());
        java.io.PrintStream err = System.err;
        java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
        // The autoflushing stream sends anything the taps print to System.err into log, so it can
        // be checked afterwards.
        System.setErr(new java.io.PrintStream(log, true));
        for (int i = 0; i < 5; i++) {
            Emulator.tap(87, 236); // the threshold's minus zone
        }
        // Five minus taps take 50 to 10, and five plus taps bring it back to exactly 50.
        assertEquals(10, threshold());
        for (int i = 0; i < 5; i++) {
            Emulator.tap(151, 236); // its plus zone
        }
        assertEquals(50, threshold());
        Emulator.tap(63, 126); // the volume's minus zone
        assertEquals(2, musicVolume());
        Emulator.tap(174, 126); // its plus zone
        assertEquals(3, musicVolume());
        // A second plus tap at 3 checks by touch the same upper bound the keys hit.
        Emulator.tap(174, 126);
        assertEquals(3, musicVolume());
        // Restored before the comparison, so later output goes to the real stream again.
        System.setErr(err);
        assertEquals("no error when a touch changes the row", "", log.toString());

        Emulator.press(-7);
        assertTrue("back to the title menu", Emulator.waitForState(canvas, 5, 2));
        // Leaving the settings keeps both values.
        assertEquals(3, musicVolume());
        assertEquals(50, threshold());

        Emulator.press(-5);
        assertTrue("settings open again", Emulator.waitForState(canvas, 3, 2));
        Emulator.tap(224, 306); // the close zone
        assertTrue("closed by touch", Emulator.waitForState(canvas, 5, 2));
    }
}

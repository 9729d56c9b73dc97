/*
 * Moves from the title menu to the exit item and confirms it, then checks that the MIDlet ends
 * with no URL requested and the static bgm field cleared.
 */
package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Title menu, exit: "yes" (left soft key) at the confirmation ends the MIDlet. */
public class ExitYesTest {

    @Test
    public void yesEndsTheGame() throws Exception {
        Object canvas = Emulator.startToTitle(-5);
        Emulator.press(-3);
        Emulator.press(-6);
        assertTrue("the confirmation", Emulator.waitForState(canvas, 25, 2));
        Emulator.press(-6);
        assertTrue("the MIDlet ends", Emulator.waitForEnd(canvas, 5));
        assertNull("no link was opened", Emulator.requestedUrl);
        assertNull("the music stopped", Emulator.get(canvas.getClass(), "bgm"));
    }
}

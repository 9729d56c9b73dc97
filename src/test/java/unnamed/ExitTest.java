package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Title menu, exit: the confirmation asks; "no" (right soft key) goes back to the menu and the game goes on. */
public class ExitTest {

    @Test
    public void exitAsksAndNoGoesBack() throws Exception {
        Object canvas = Emulator.startToTitle(-7);
        Emulator.press(-3); // left from the first item wraps to the last one, exit
        // 5 is the last of the menu's six entries.
        assertEquals(5, ((Number) Emulator.get(canvas, "menuIndex")).intValue());
        Emulator.press(-5);
        assertTrue("the confirmation", Emulator.waitForState(canvas, 25, 2));
        Emulator.press(-7);
        assertTrue("back to the title menu", Emulator.waitForState(canvas, 5, 2));
        // The MIDlet must not end within a second of "no".
        assertFalse("the game goes on", Emulator.waitForEnd(canvas, 1));
        // After "no", the confirmation can be reached again.
        Emulator.press(-5);
        assertTrue("it asks again", Emulator.waitForState(canvas, 25, 2));
    }
}

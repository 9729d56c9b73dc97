/*
 * Opens "continue" from the title menu and checks that both save slots are empty, that neither the
 * fire key nor the left soft key loads a game, and that back returns to the title.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Title menu, continue with no save: both slots are empty (无存档), picking either loads nothing; back returns. */
public class ContinueEmptyTest {

    @Test
    public void bothSlotsAreEmptyAndNothingLoads() throws Exception {
        Object canvas = Emulator.startToTitle(-7);
        // Down moves to "continue" and fire opens the slot screen, state 7.
        Emulator.press(-4);
        Emulator.press(-5);
        assertTrue("the save slots", Emulator.waitForState(canvas, 7, 2));
        String[] titles = (String[]) Emulator.get(canvas, "recordTitles");
        assertEquals("", titles[0]);
        assertEquals("", titles[1]);
        assertEquals("无存档", ((String[]) Emulator.get(canvas, "saveSlotLabels"))[0]);

        Emulator.press(-5);
        // State 9 never comes within a second, so nothing was loaded.
        assertFalse("the first slot loads nothing", Emulator.waitForState(canvas, 9, 1));
        // Down moves the cursor to the second slot.
        Emulator.press(-2);
        assertEquals(1, ((Number) Emulator.get(canvas, "menuCursor")).intValue());
        Emulator.press(-6);
        assertFalse("the second slot loads nothing", Emulator.waitForState(canvas, 9, 1));
        // The slot screen stays open and no hero was made.
        assertEquals(7, ((Number) Emulator.get(canvas, "state")).intValue());
        assertNull("no hero", Emulator.get(canvas, "hero"));

        // Back returns to the title menu, state 5.
        Emulator.press(-7);
        assertTrue("back to the title menu", Emulator.waitForState(canvas, 5, 2));
    }
}

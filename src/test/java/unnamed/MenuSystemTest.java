package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Menu, system tab: "settings" opens the settings screen and comes back; "back to title" asks, then shows the title menu. */
public class MenuSystemTest {
    @Test
    public void settingsAndBackToTitle() throws Exception {
        Object canvas = MenuHelper.toStage();
        Emulator.press(-6);
        assertTrue(Emulator.waitForState(canvas, 18, 3));
        MenuHelper.keys(-3, -5, -2, -2);         // left wraps to the system tab; save, load, settings
        assertEquals(5, MenuHelper.num(canvas, "cursorRow"));
        // Two downs from "save" at 0 give index 2, "settings".
        assertEquals(2, MenuHelper.num(canvas, "actionIndex"));
        Emulator.press(-5);
        assertTrue("settings", Emulator.waitForState(canvas, 3, 2));
        // The right soft key leaves the settings screen and returns to the menu, not to the stage.
        Emulator.press(-7);
        assertTrue("back in the menu", Emulator.waitForState(canvas, 18, 2));
        // One down from "settings" is "back to title".
        MenuHelper.keys(-2, -5);                 // back to the title
        assertTrue("asks", Emulator.waitForState(canvas, 36, 2));
        Emulator.press(-6);                      // yes
        assertTrue("title menu", Emulator.waitForState(canvas, 5, 10));
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A tile trigger on the first stage (100.s: call 36 3 14 "sign.s") runs its script when the hero steps on the tile. */
public class TileTriggerTest {

    @Test
    public void steppingOnTheTriggerTileRunsItsScript() throws Exception {
        Object canvas = Emulator.startToTitle(-7);
        assertTrue(Emulator.newGame(canvas));
        Object hero = Emulator.get(canvas, "hero");
        assertEquals(0, Emulator.variable(canvas, "sign"));

        // the hero starts in column 3, row 10; walking down he reaches row 14
        for (int i = 0; i < 20 && ((Number) Emulator.get(canvas, "state")).intValue() == 12; i++) {
            Emulator.hold(-2, 150);
        }
        // Tiles are 16 px; +8 rounds to the nearest row. E.g. posY 220 gives 228 / 16 = 14.
        int row = (((Number) Emulator.get(hero, "posY")).intValue() + 8) / 16;
        assertEquals("the sign's text shows (state 17) on row 14", 17, ((Number) Emulator.get(canvas, "state")).intValue());
        assertEquals(14, row);
        Emulator.press(-5);
        assertTrue(Emulator.waitForState(canvas, 12, 5));
        Thread.sleep(300);
        // sign.s sets the variable from 0 to 1 on its last step.
        assertEquals("sign.s ran to its end", 1, Emulator.variable(canvas, "sign"));
    }
}

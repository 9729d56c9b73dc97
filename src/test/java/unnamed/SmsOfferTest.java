package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The story's SMS offer: the third stage (200.s, opened from the world map once the villager's "好的" opened the way)
 * opens with script function 120, offer 3: its text and price. Confirm with the left soft key, "sending", and since the
 * host has no SMS service the send fails: the retry screen shows, a retry fails again, and the right soft key leads to
 * the title menu. Nothing is granted.
 */
public class SmsOfferTest {
    @Test
    public void theThirdStageOpensWithTheOfferWhoseSendFailsInTheHost() throws Exception {
        Object canvas = Emulator.startToTitle(-7);
        assertTrue("the first stage runs", Emulator.newGame(canvas));
        assertTrue("the world map", WorldMapTest.toWorldMap(canvas));
        // Two steps down from the first stage reach place 2, the third stage.
        Emulator.press(-2);
        Emulator.press(-2);
        assertEquals("the third stage", 2, MenuHelper.num(canvas, "mapPlace"));
        Emulator.press(-5);
        // State 32 is the offer; the stage loads first, so the wait is long.
        assertTrue("the offer", Emulator.waitForState(canvas, 32, 20));
        assertEquals("200.s", Emulator.get(canvas, "currentScript"));
        // Mode 3 is the offer number the script passed.
        assertEquals(3, MenuHelper.num(canvas, "mode"));
        String text = (String) Emulator.get(Emulator.get(canvas, "buttonPanel"), "text");
        assertTrue(text, text.startsWith("剑圣布伦达") && text.indexOf("资费2元") > 0);
        // Forces a draw, so painting the offer screen runs and must not throw.
        Emulator.screen(); // the offer draws

        // The left soft key confirms; with no SMS service the send fails and the retry screen
        // (state 35) shows.
        Emulator.press(-6);
        assertTrue("the send fails: retry screen", Emulator.waitForState(canvas, 35, 5));
        Emulator.screen();
        Emulator.press(-6);
        assertTrue("a retry fails again", Emulator.waitForState(canvas, 35, 5));
        // The reward is applied only after a successful send.
        assertEquals("nothing granted", Boolean.FALSE, Emulator.get(canvas, "hasTalked"));

        // The right soft key on the retry screen gives up and goes to the title menu.
        Emulator.press(-7);
        assertTrue("the title menu", Emulator.waitForState(canvas, 5, 5));
    }
}

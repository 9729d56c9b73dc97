package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * An SMS offer: its text, confirm with the left soft key, "sending", and since the host has no SMS service the send
 * fails: the retry screen shows, a retry fails again, the right soft key goes back. Nothing is granted.
 */
public class SmsOfferTest {
    @Test
    public void sendFailsInTheHostAndNothingIsGranted() throws Exception {
        Object canvas = Merchant.toStage();
        // the offers menu is on the right soft key of the SMS edition only (autoBuy, off in this build)
        Merchant.set(canvas, "autoBuy", Boolean.TRUE);
        Emulator.press(-7);
        assertTrue("the offers menu", Emulator.waitForState(canvas, 31, 3));
        assertEquals("购买金钱", ((String[]) Emulator.get(canvas, "helpLines2"))[0]);
        Emulator.screen(); // the menu draws

        Emulator.press(-5);
        assertTrue("the offer and its price", Emulator.waitForState(canvas, 32, 3));
        assertEquals(0, ((Number) Emulator.get(canvas, "mode")).intValue());
        Emulator.screen();

        Emulator.press(-6);
        assertTrue("the send fails: retry screen", Emulator.waitForState(canvas, 35, 5));
        Emulator.screen();
        assertEquals(0, Merchant.gold(canvas));

        Emulator.press(-6);
        assertTrue("a retry fails again", Emulator.waitForState(canvas, 35, 5));
        assertEquals(0, Merchant.gold(canvas));

        Emulator.press(-7);
        assertTrue("back to the offers menu", Emulator.waitForState(canvas, 31, 3));
        Emulator.press(-7);
        assertTrue("back to the game", Emulator.waitForState(canvas, 12, 3));
        assertEquals("nothing granted", 0, Merchant.gold(canvas));
    }
}

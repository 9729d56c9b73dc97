package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** A buy costs amount x price; without that much gold it is refused with "金钱不足！" and nothing changes hands. */
public class ShopNoGoldTest {
    @Test
    public void buyWithoutEnoughGoldIsRefused() throws Exception {
        Object canvas = Merchant.toStage();
        // 50 gold covers two potions at 20 (40) but not three (60).
        Merchant.setGold(canvas, 50);
        assertTrue("the shop opens", Merchant.open(canvas, Merchant.POTIONS));

        // the buy choice of 红药水 (item 0, 20 gold); three of them cost 60
        Merchant.press(-4, 2);
        assertEquals(3, ((Number) Emulator.get(canvas, "amount")).intValue());
        assertEquals(60, ((Number) Emulator.get(canvas, "totalPrice")).intValue());
        Emulator.press(-5);
        // State 17 is the refusal message; gold and bag stay untouched.
        assertTrue("refused with a message", Emulator.waitForState(canvas, 17, 3));
        assertEquals(50, Merchant.gold(canvas));
        assertEquals(0, Merchant.count(canvas, 0));
        Emulator.press(-5);
        assertTrue(Emulator.waitForState(canvas, 15, 3));

        // two cost 40: that goes through
        Emulator.press(-5);
        // Reopened, one step right gives an amount of 2: 50 − 40 = 10 gold left.
        Merchant.press(-4, 1);
        Emulator.press(-5);
        assertEquals(10, Merchant.gold(canvas));
        assertEquals(2, Merchant.count(canvas, 0));
    }
}

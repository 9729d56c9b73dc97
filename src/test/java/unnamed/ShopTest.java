package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** The merchant's shop: buying takes gold and puts the item in the bag; selling it gives gold back. */
public class ShopTest {
    @Test
    public void buyThenSellBack() throws Exception {
        Object canvas = Merchant.toStage();
        Merchant.setGold(canvas, 1000); // no key path earns gold outside combat
        assertTrue("the shop opens", Merchant.open(canvas, Merchant.EQUIPMENT));

        // the shop opens with the buy choice of the first piece, 短剑 (equip.tbd: price 100, sell 50)
        assertEquals(Boolean.TRUE, Emulator.get(canvas, "choicesOpen"));
        // Fire on the buy choice buys one piece at once: 1000 − 100 = 900.
        Emulator.press(-5);
        assertEquals("buying takes the price", 900, Merchant.gold(canvas));
        assertEquals(1, Merchant.equipment(canvas).size());
        Object sword = Merchant.equipment(canvas).elementAt(0);
        // Kind 0 is the first piece, the one just bought.
        assertEquals(0, ((Number) Emulator.get(Emulator.get(sword, "template"), "kind")).intValue());

        // past the last of the 4 pieces the cursor goes down into the bag: selling
        Merchant.press(-4, 4);
        assertEquals(Boolean.TRUE, Emulator.get(canvas, "dialogOpen"));
        // Fire opens the bag item's action list, whose first choice is 出售; the second fire sells
        // it: 900 + 50 = 950.
        Emulator.press(-5);
        assertEquals("出售", ((String[]) Emulator.get(canvas, "actionChoices"))[0]);
        Emulator.press(-5);
        assertEquals("selling gives the sell price back", 950, Merchant.gold(canvas));
        assertEquals(0, Merchant.bag(canvas).size());

        Emulator.press(-7);
        // State 12 is the running stage.
        assertTrue("the right soft key leaves the shop", Emulator.waitForState(canvas, 12, 3));
    }
}

/*
 * Buys a ring and two 强化石, then replaces the static random of GraphicsUtil with a Random whose
 * nextInt always returns 99, so each roll in the smithy fails. Levels 7 and 11 are written
 * straight into the ring by reflection. The finally block puts the original random back, so later
 * code in the same class loader gets it again.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Test;

/** A failed try from level 7 to 10 sets the level to 0 and takes all it had added; from level 11 up the piece breaks. */
public class EnhanceFailTest {
    @Test
    public void failureFromLevel7ResetsAndFromLevel11Breaks() throws Exception {
        Object canvas = Merchant.toStage();
        Merchant.setGold(canvas, 5000);
        assertTrue(Merchant.open(canvas, Merchant.EQUIPMENT));
        Merchant.buy(canvas, 3, 1); // 铜戒指
        Emulator.press(-7);
        assertTrue(Merchant.open(canvas, Merchant.GEMS));
        Merchant.buy(canvas, 16, 2); // 强化石
        Emulator.press(-7);
        Object ring = Merchant.equipment(canvas).elementAt(0);
        // The ring's hp before any enhancement; the failure from level 7 must bring it back to
        // this value.
        int hp = ((Number) Emulator.get(ring, "hp")).intValue();

        Class util = canvas.getClass().getClassLoader().loadClass("unnamed.GraphicsUtil");
        Object random = Emulator.get(util, "random");
        Merchant.set(util, "random", new Random() {
            public int nextInt() {
                return 99; // every roll fails
            }
        });
        try {
            assertTrue(Merchant.open(canvas, Merchant.SMITHY));
            // levels 7 and 11 take many successful tries: set them on the ring
            Merchant.set(ring, "enhanceLevel", new Byte((byte) 7));
            // A nonzero growth value, so that the reset to 0 can be seen.
            Merchant.set(ring, "growthHp", new Integer(700));
            Merchant.enhance(canvas, true);
            assertTrue(Emulator.waitForState(canvas, 17, 3));
            assertEquals("the level falls to 0", 0, ((Number) Emulator.get(ring, "enhanceLevel")).intValue());
            assertEquals(0, ((Number) Emulator.get(ring, "growthHp")).intValue());
            assertEquals(hp, ((Number) Emulator.get(ring, "hp")).intValue());
            // 612 is the price of a try at level 7: 360 + 36 x 7, by the rule that EnhanceTest
            // checks.
            assertEquals(5000 - 120 - 20 - 612, Merchant.gold(canvas));
            Emulator.press(-5);
            assertTrue(Emulator.waitForState(canvas, 27, 3));

            Merchant.set(ring, "enhanceLevel", new Byte((byte) 11));
            Merchant.enhance(canvas, false);
            assertTrue(Emulator.waitForState(canvas, 17, 3));
            assertEquals("the ring breaks", 0, Merchant.equipment(canvas).size());
            assertNull("and is no longer picked", Emulator.get(canvas, "cursor"));
            // Both stones are used up, one for each try.
            assertEquals(0, Merchant.count(canvas, 22));
        } finally {
            Merchant.set(util, "random", random);
        }
    }
}

package unnamed;

import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Test;

/**
 * The smithy: a piece of equipment and a 强化石 give a try at the next level, for gold. Below level 3 it always works;
 * from there the chance falls, and a failure below level 7 drops the level by one, back to the stats it had there.
 */
public class EnhanceTest {
    @Test
    public void successRaisesTheLevelAndFailureDropsIt() throws Exception {
        Object canvas = Merchant.toStage();
        Merchant.setGold(canvas, 5000);
        assertTrue(Merchant.open(canvas, Merchant.EQUIPMENT));
        Merchant.buy(canvas, 3, 1); // 铜戒指: each level adds 25 x level hp
        Emulator.press(-7);
        MenuHelper.giveItem(canvas, 4, 1); // the revive potion (category 8), before the stones in the bag, is no stone
        assertTrue(Merchant.open(canvas, Merchant.GEMS));
        Merchant.buy(canvas, 16, 4); // 强化石 (item 22)
        Emulator.press(-7);
        assertEquals(4, Merchant.count(canvas, 22));
        Object ring = Merchant.equipment(canvas).elementAt(0);
        MenuHelper.giveItem(canvas, 18, 1);      // 红宝石4级 in the ring's first socket: its hp share
        MenuHelper.invoke(ring, "setSlot", Byte.valueOf((byte) 0), Merchant.bag(canvas).lastElement());

        assertTrue("the smithy opens", Merchant.open(canvas, Merchant.SMITHY));
        // Added hp is 25 x level, summed over the levels: 25, then 25 + 50 = 75, then 75 + 75 =
        // 150.
        int[] growth = {25, 75, 150};
        int[] hpAt = new int[3];
        for (int level = 0; level < 3; level++) {
            int gold = Merchant.gold(canvas);
            // true only on the first try after the smithy opens; the later tries pass false.
            Merchant.enhance(canvas, level == 0);
            assertTrue("the result is shown", Emulator.waitForState(canvas, 17, 3));
            assertEquals(level + 1, ((Number) Emulator.get(ring, "enhanceLevel")).intValue());
            assertEquals(growth[level], ((Number) Emulator.get(ring, "growthHp")).intValue());
            // 360 + 36 x level gives 360, 396 and 432 for the three tries.
            assertEquals("the price", 360 + 36 * level, gold - Merchant.gold(canvas));
            // hp at each level, including the gem's share, for comparison after the drop.
            hpAt[level] = MenuHelper.num(ring, "hp");
            Emulator.press(-5);
            assertTrue(Emulator.waitForState(canvas, 27, 3));
        }
        // 4 stones bought, 3 tries made.
        assertEquals("each try uses a stone", 1, Merchant.count(canvas, 22));

        // at level 3 the chance is 93%: a roll of 99 fails
        Class util = canvas.getClass().getClassLoader().loadClass("unnamed.GraphicsUtil");
        // Kept so it can be put back in finally, because the field is static and shared by later
        // tests.
        Object random = Emulator.get(util, "random");
        Merchant.set(util, "random", new Random() {
            public int nextInt() {
                return 99;
            }
        });
        try {
            // The roll is made inside enhance, so the real generator can go back before the result
            // is awaited.
            Merchant.enhance(canvas, false);
            assertEquals(93, ((Number) Emulator.get(ring, "chance")).intValue());
        } finally {
            Merchant.set(util, "random", random);
        }
        assertTrue(Emulator.waitForState(canvas, 17, 3));
        assertEquals("the level drops", 2, ((Number) Emulator.get(ring, "enhanceLevel")).intValue());
        assertEquals("with the stats of level 2", 75, ((Number) Emulator.get(ring, "growthHp")).intValue());
        assertEquals("and the gem's share of them", hpAt[1], MenuHelper.num(ring, "hp"));
        assertTrue(Merchant.equipment(canvas).contains(ring));
        // A failed try still uses the last stone.
        assertEquals(0, Merchant.count(canvas, 22));
    }
}

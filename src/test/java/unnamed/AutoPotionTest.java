package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** A red potion in the bag is used by itself once HP falls below the threshold of the settings (50% by default). */
public class AutoPotionTest {
    @Test
    public void potionIsUsedBelowTheThreshold() throws Exception {
        Object canvas = MenuHelper.toStage();
        Object hero = Emulator.get(canvas, "hero");
        MenuHelper.giveItem(canvas, 0, 2);
        Object stack = ((java.util.Vector) Emulator.get(Emulator.get(hero, "inventory"), "items")).elementAt(0);
        int max = MenuHelper.num(hero, "totalMaxHp");
        assertEquals(50, MenuHelper.num(canvas, "potionThreshold"));
        // At 55% HP is above the 50% threshold, so no potion may be used.
        MenuHelper.set(hero, "hp", Integer.valueOf(max * 55 / 100));
        // Gives the game loop time to check HP.
        Thread.sleep(800);
        assertEquals("above the threshold: kept", 2, MenuHelper.num(stack, "count"));
        MenuHelper.set(hero, "hp", Integer.valueOf(max * 40 / 100));
        Thread.sleep(800);
        assertEquals(1, MenuHelper.num(stack, "count"));
        // One potion adds 30% of max HP to the 40% left.
        assertEquals(max * 40 / 100 + max * 30 / 100, MenuHelper.num(hero, "hp"));
    }
}

package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/** Menu, bag: a red potion eaten from the bag restores HP; set on quick slot 1 from the bag, key 1 uses the next one. */
public class BagPotionTest {
    @Test
    public void potionFromBagAndFromQuickSlotRestoresHp() throws Exception {
        Object canvas = MenuHelper.toStage();
        Object hero = Emulator.get(canvas, "hero");
        MenuHelper.giveItem(canvas, 0, 3);       // item.tbd 0: red potion, 30% of max HP
        int max = MenuHelper.num(hero, "totalMaxHp");
        // HP is set above the threshold so the auto-potion does not take one first.
        MenuHelper.set(hero, "hp", Integer.valueOf(max * 2 / 3));   // above the auto-potion threshold (50%)
        Emulator.press(-6);
        assertTrue(Emulator.waitForState(canvas, 18, 3));
        MenuHelper.keys(-4, -5, -2);             // equipment tab, slot 0, down into the bag
        assertEquals(2, MenuHelper.num(canvas, "equipView"));
        MenuHelper.keys(-5, -5);                 // the potion's action list, "eat"
        assertEquals(max * 2 / 3 + max * 30 / 100, MenuHelper.num(hero, "hp"));
        Object stack = ((Vector) Emulator.get(Emulator.get(hero, "inventory"), "items")).elementAt(0);
        assertEquals(2, MenuHelper.num(stack, "count"));

        MenuHelper.keys(-5, -2, -2, -5, -5);     // action list, "quick key", slot 1
        int[] slot = ((int[][]) Emulator.get(hero, "skillSlots"))[0];
        assertNotNull(slot);
        assertEquals(0, slot[0]);
        assertEquals(2, slot[1]);
        // Leaves the menu in at most six presses. Fire closes a message (state 17), back is
        // pressed otherwise, until play (state 12) runs.
        for (int i = 0; i < 6 && MenuHelper.num(canvas, "state") != 12; i++) {
            Emulator.press(MenuHelper.num(canvas, "state") == 17 ? -5 : -7);
        }
        assertEquals(12, MenuHelper.num(canvas, "state"));
        Thread.sleep(2000);                      // the slot's short cooldown after being set
        // HP is set again, because regeneration during the wait may have raised it.
        MenuHelper.set(hero, "hp", Integer.valueOf(max * 2 / 3));
        Emulator.press('1');
        assertEquals(1, MenuHelper.num(stack, "count"));
        assertTrue("restored (in play HP may also regenerate)", MenuHelper.num(hero, "hp") >= max * 2 / 3 + max * 30 / 100);
    }
}

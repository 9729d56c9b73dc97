package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Menu, equipment: "gems" on the worn sword sockets a gem from the bag; the sword and the hero gain its attack share. */
public class GemSocketTest {
    @Test
    public void socketingAGemRaisesAttack() throws Exception {
        Object canvas = MenuHelper.toStage();
        Object hero = Emulator.get(canvas, "hero");
        Object sword = MenuHelper.equipment(canvas, 0, 3);     // equip.tbd 0: short sword
        MenuHelper.invoke(hero, "equipItem", Byte.valueOf((byte) 0), sword);
        MenuHelper.giveItem(canvas, 20, 2);      // item.tbd 20: yellow gem, grade 4, attack +20%
        java.util.Vector bag = (java.util.Vector) Emulator.get(Emulator.get(hero, "inventory"), "items");
        // The gem stack, first in the bag; its count goes from 2 to 1.
        Object gems = bag.elementAt(0);
        int attack = MenuHelper.num(hero, "attackPower");
        int swordAttack = MenuHelper.num(sword, "attack");
        Emulator.press(-6);
        assertTrue(Emulator.waitForState(canvas, 18, 3));
        MenuHelper.keys(-4, -5, -5, -2, -5);     // equipment tab, weapon slot, its list, "gems"
        assertEquals(Boolean.TRUE, Emulator.get(canvas, "socketViewOpen"));
        Emulator.press(-5);                      // the first socket: the gem list
        // 3 is the gem list.
        assertEquals(3, MenuHelper.num(canvas, "equipView"));
        Emulator.press(-5);                      // the gem
        Object[] slots = (Object[]) Emulator.get(sword, "slots");
        // socketIndex is the socket that was picked.
        assertNotNull("socketed", slots[MenuHelper.num(canvas, "socketIndex")]);
        // The socketed gem is type 20, the one that was given.
        assertEquals(20, MenuHelper.num(Emulator.get(slots[MenuHelper.num(canvas, "socketIndex")], "type"), "id"));
        assertEquals("one gem used", 1, MenuHelper.num(gems, "count"));
        int gain = MenuHelper.num(sword, "attack") - swordAttack;
        assertTrue("gain " + gain, gain > 0);
        // The hero gains exactly what the sword gained.
        assertEquals(attack + gain, MenuHelper.num(hero, "attackPower"));
        // Socketing keeps the same sword in the weapon slot.
        assertSame(sword, ((Object[]) Emulator.get(hero, "equipment"))[0]);
    }
}

package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Menu, equipment: equipping a weapon from the bag raises attack power; taking it off lowers it again. */
public class EquipTest {
    @Test
    public void equipAndTakeOffChangeStats() throws Exception {
        Object canvas = MenuHelper.toStage();
        Object hero = Emulator.get(canvas, "hero");
        Object sword = MenuHelper.equipment(canvas, 0, 0);     // equip.tbd 0: short sword
        MenuHelper.invoke(Emulator.get(hero, "inventory"), "addEntry", sword);
        // Attack before the sword is worn; taking it off must return to this value.
        int attack = MenuHelper.num(hero, "attackPower");
        Emulator.press(-6);
        assertTrue(Emulator.waitForState(canvas, 18, 3));
        MenuHelper.keys(-4, -5, -5, -5);         // equipment tab, weapon slot, "equip", the candidate list
        assertEquals(1, MenuHelper.num(canvas, "equipView"));
        Emulator.press(-5);                      // the sword
        Object[] worn = (Object[]) Emulator.get(hero, "equipment");
        assertSame(sword, worn[0]);
        int bonus = MenuHelper.num(sword, "attack");
        assertTrue(bonus > 0);
        assertEquals(attack + bonus, MenuHelper.num(hero, "attackPower"));
        MenuHelper.keys(-5, -2, -2, -5);         // slot's list: replace, gems, take off
        // worn is the hero's equipment array read above, and its slot is cleared in place.
        assertNull(worn[0]);
        assertEquals(attack, MenuHelper.num(hero, "attackPower"));
        // Taking the sword off puts it back in the bag.
        assertTrue(((java.util.Vector) Emulator.get(Emulator.get(hero, "inventory"), "items")).contains(sword));
    }
}

package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Menu, equipment: "replace" on a worn weapon puts the one picked from the candidate list on and the old one in the bag. */
public class EquipReplaceTest {
    @Test
    public void replaceSwapsTheWornWeapon() throws Exception {
        Object canvas = MenuHelper.toStage();
        Object hero = Emulator.get(canvas, "hero");
        Object plain = MenuHelper.equipment(canvas, 0, 0);     // equip.tbd 0: short sword
        Object fine = MenuHelper.equipment(canvas, 0, 3);
        MenuHelper.invoke(hero, "equipItem", Byte.valueOf((byte) 0), plain);
        MenuHelper.invoke(Emulator.get(hero, "inventory"), "addEntry", fine);
        // The hero's attack without the short sword's share.
        int attack = MenuHelper.num(hero, "attackPower") - MenuHelper.num(plain, "attack");
        Emulator.press(-6);
        assertTrue(Emulator.waitForState(canvas, 18, 3));
        MenuHelper.keys(-4, -5, -5, -5);         // equipment tab, weapon slot, its list, "replace"
        assertEquals("the candidate list", 1, MenuHelper.num(canvas, "equipView"));
        Emulator.press(-5);                      // the finer sword
        Object[] worn = (Object[]) Emulator.get(hero, "equipment");
        assertSame(fine, worn[0]);
        java.util.Vector bag = (java.util.Vector) Emulator.get(Emulator.get(hero, "inventory"), "items");
        // The old sword goes back to the bag and the new one leaves it.
        assertTrue(bag.contains(plain));
        assertFalse(bag.contains(fine));
        assertTrue(MenuHelper.num(fine, "attack") > MenuHelper.num(plain, "attack"));
        // Only the sword's share changes: the base plus the new sword's attack.
        assertEquals(attack + MenuHelper.num(fine, "attack"), MenuHelper.num(hero, "attackPower"));
    }
}

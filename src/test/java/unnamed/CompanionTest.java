package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/**
 * The companion (script functions 113 and 114): she joins on the wild's stage, follows the hero, fights the monster;
 * when she falls, the revive potion (an item of category 8) eaten from the bag brings her back; she leaves when the
 * stage is won.
 */
public class CompanionTest {

    /** From the title: the first stage, the world map, the wild (150.s). */
    static boolean toWild(Object canvas) throws Exception {
        // New game, then the world map, then down and fire to enter the wild.
        if (!Emulator.newGame(canvas) || !WorldMapTest.toWorldMap(canvas)) return false;
        Emulator.press(-2);
        Emulator.press(-5);
        if (!Emulator.waitForState(canvas, 12, 20)) return false;
        Thread.sleep(500);
        // Reaching state 12 is not enough: the running script must be the wild's.
        return "150.s".equals(Emulator.get(canvas, "currentScript"));
    }

    @Test
    public void joinsFollowsFightsIsRevivedAndLeaves() throws Exception {
        Object canvas = Emulator.startToTitle(-7);
        assertTrue("the wild's stage runs", toWild(canvas));
        Object hero = Emulator.get(canvas, "hero");
        Object her = Emulator.get(canvas, "companion");
        assertNotNull("she joined", her);
        assertTrue(((Vector) Emulator.get(canvas, "actors")).contains(her));
        assertEquals(14, MenuHelper.num(her, "type"));
        assertTrue(MenuHelper.num(her, "hp") > 0);

        // she follows the hero along the path
        WorldMapTest.walkTo(hero, 140, 160);
        Thread.sleep(1500);
        int dx = MenuHelper.num(her, "posX") - MenuHelper.num(hero, "posX");
        int dy = MenuHelper.num(her, "posY") - MenuHelper.num(hero, "posY");
        // She must be past x 80 and within 60 pixels of the hero. Squared distances avoid a square
        // root.
        assertTrue("she stays near the hero: " + dx + "," + dy, MenuHelper.num(her, "posX") > 80 && dx * dx + dy * dy < 60 * 60);

        // down the path a slime and the slime king jump out (tile trigger 150b.s); she fights the slime while the hero
        // only stands there
        Object monster = StageResultTest.downThePath(canvas, 2);
        assertNotNull("the slime is there", monster);
        int mhp = MenuHelper.num(monster, "hp");
        // Polls for up to 10 s until the slime's HP drops.
        for (int i = 0; i < 100 && MenuHelper.num(monster, "hp") == mhp; i++) {
            Thread.sleep(100);
        }
        assertTrue("her blows hurt it", MenuHelper.num(monster, "hp") < mhp);

        // a deadly blow: she falls and stops fighting
        MenuHelper.invoke(her, "takeDamage", Integer.valueOf(MenuHelper.num(her, "hp")));
        assertTrue(((Boolean) MenuHelper.invoke(her, "isDead")).booleanValue());
        assertTrue("the message says so", Emulator.waitForState(canvas, 17, 2));
        Emulator.press(-5);

        // the revive potion (item 4, category 8) eaten from the bag brings her back
        Object inventory = Emulator.get(hero, "inventory");
        Vector items = (Vector) Emulator.get(inventory, "items");
        // There is no bound. If no stack of item 4 is in the bag, elementAt throws when the index
        // runs past the end.
        int at = 0;                              // the village's drops may stand before it in the bag
        while (!items.elementAt(at).getClass().getName().endsWith("ItemStack")
                || MenuHelper.num(Emulator.get(items.elementAt(at), "type"), "id") != 4) at++;
        Object potion = items.elementAt(at);
        assertEquals(8, MenuHelper.num(Emulator.get(potion, "type"), "category"));
        Emulator.press(-6);
        assertTrue(Emulator.waitForState(canvas, 18, 3));
        MenuHelper.keys(-4, -5, -2);             // equipment tab, slot 0, down into the bag
        // One press per entry standing before the potion in the bag.
        for (int i = 0; i < at; i++) Emulator.press(-4);
        MenuHelper.keys(-5, -5);                 // the potion's action list, "eat"
        assertEquals("she is back", MenuHelper.num(her, "maxHp"), MenuHelper.num(her, "hp"));
        assertTrue("the potion is used up", !items.contains(potion));
        for (int i = 0; i < 6 && MenuHelper.num(canvas, "state") != 12; i++) {
            Emulator.press(MenuHelper.num(canvas, "state") == 17 ? -5 : -7);
        }
        assertEquals(12, MenuHelper.num(canvas, "state"));

        // the hero beats the slime king (a few blows end him here): 150end.s, its quest notice; she leaves (function 114)
        // and the result screen opens
        Object king = Emulator.actor(canvas, 3);
        // A low HP keeps the fight short.
        MenuHelper.set(king, "hp", Integer.valueOf(60));
        assertTrue(FightKillTest.fightUntilDead(canvas, hero, king, 60));
        assertTrue("the quest notice", Emulator.waitForState(canvas, 17, 5));
        Emulator.press(-5);
        assertTrue("the result screen", Emulator.waitForState(canvas, 29, 5));
        // After the result screen opens, the canvas no longer holds her and she is off the actor
        // list.
        assertNull("she left", Emulator.get(canvas, "companion"));
        assertTrue(!((Vector) Emulator.get(canvas, "actors")).contains(her));
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/**
 * The stage result (script function 112, at the end of the wild): its time counter and rank, the reward pick (left or
 * right, then fire), then the next script: back to the village (100.s) with full hp.
 */
public class StageResultTest {

    @Test
    public void countersRewardPickAndTheNextScript() throws Exception {
        Object canvas = MenuHelper.toStage();
        MenuHelper.invoke(canvas, "openScreen", "150.s", Boolean.TRUE); // the stage the world map opens
        Thread.sleep(1000);
        assertTrue(Emulator.waitForState(canvas, 12, 20));
        Object hero = Emulator.get(canvas, "gameState");
        WorldMapTest.walkTo(hero, 140, 290);
        Object monster = null;
        for (int i = 0; i < 20 && (monster = Emulator.actor(canvas, 2)) == null; i++) {
            Thread.sleep(100);
        }
        assertTrue(FightKillTest.fightUntilDead(canvas, hero, monster, 60));
        assertTrue("the result screen", Emulator.waitForState(canvas, 29, 5));
        long seconds = ((Long) Emulator.get(canvas, "elapsedSeconds")).longValue();
        assertTrue("the stage's time, counted from function 115: " + seconds, seconds > 0 && seconds < 120);
        assertEquals("a quick stage ranks first", 0, MenuHelper.num(canvas, "rankLevel"));

        Object inventory = Emulator.get(hero, "inventory");
        int gold = MenuHelper.num(inventory, "ownerId");
        Object stone = ((Object[]) Emulator.get(canvas.getClass(), "cardDefs2"))[22];
        Emulator.press(-4);
        assertTrue("the pick moved right", (Boolean) Emulator.get(canvas, "facingLeft"));
        Emulator.press(-5);
        assertTrue((Boolean) Emulator.get(canvas, "resultDone"));
        boolean gotStone = false;
        Vector items = (Vector) Emulator.get(inventory, "items");
        for (int i = 0; i < items.size(); i++) {
            Object e = items.elementAt(i);
            gotStone |= e.getClass().getName().endsWith("ItemStack") && Emulator.get(e, "type") == stone;
        }
        int got = MenuHelper.num(inventory, "ownerId") - gold;
        assertTrue("the reward: 10000 gold or the stone 22 (" + got + ")", got == 10000 ^ gotStone);

        for (int i = 0; i < 40 && MenuHelper.num(canvas, "state") != 12; i++) {
            if (MenuHelper.num(canvas, "state") == 17) Emulator.press(-5); // the reward's message
            else Thread.sleep(200);
        }
        assertTrue(Emulator.waitForState(canvas, 12, 20));
        Thread.sleep(1000);
        assertEquals("back to the village", "100.s", Emulator.get(canvas, "currentScript"));
        assertEquals(MenuHelper.num(hero, "maxHp2"), MenuHelper.num(hero, "hp"));
    }
}

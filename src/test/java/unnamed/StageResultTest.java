package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/**
 * The stage result (script function 112, at the end of the wild): its time counter and rank, the reward pick (left or
 * right, then fire), then the next script: back to the village (100.s) with full hp and the story's progress.
 */
public class StageResultTest {

    /** In the wild (150.s): down the path (tile trigger 150b.s) until the given actor (2 the slime, 3 the king) is there. */
    static Object downThePath(Object canvas, int actor) throws Exception {
        // Stepping onto the path at (140, 290) fires the trigger that brings the actors in.
        WorldMapTest.walkTo(Emulator.get(canvas, "hero"), 140, 290);
        Object found = null;
        // Polls up to 20 × 100 ms; null if the actor never shows.
        for (int i = 0; i < 20 && (found = Emulator.actor(canvas, actor)) == null; i++) {
            Thread.sleep(100);
        }
        return found;
    }

    /**
     * In the wild (150.s): down the path to the slime king (actor 3), and the king beaten (his 28000 hp take minutes of blows,
     * which TeamSkillTest plays: here a few end him); fire on the quest notice of 150end.s; answers whether the result
     * screen opened.
     */
    static boolean winTheWild(Object canvas) throws Exception {
        Object hero = Emulator.get(canvas, "hero");
        Object king = downThePath(canvas, 3);
        // 60 hp instead of 28000, so a few blows finish him.
        MenuHelper.set(king, "hp", Integer.valueOf(60));
        // State 17 is the quest notice that follows his death.
        if (!FightKillTest.fightUntilDead(canvas, hero, king, 60) || !Emulator.waitForState(canvas, 17, 5)) return false;
        Emulator.press(-5);
        // State 29 is the result screen.
        return Emulator.waitForState(canvas, 29, 5);
    }

    @Test
    public void countersRewardPickAndTheNextScript() throws Exception {
        Object canvas = MenuHelper.toStage();
        MenuHelper.invoke(canvas, "openScreen", "150.s", Boolean.TRUE); // the stage the world map opens
        Thread.sleep(1000);
        assertTrue(Emulator.waitForState(canvas, 12, 20));
        assertTrue("the result screen", winTheWild(canvas));
        Object hero = Emulator.get(canvas, "hero");
        long seconds = ((Long) Emulator.get(canvas, "elapsedSeconds")).longValue();
        // Counted from function 115; a stage run this fast stays well under 120.
        assertTrue("the stage's time, counted from function 115: " + seconds, seconds > 0 && seconds < 120);
        assertEquals("a quick stage ranks first", 0, MenuHelper.num(canvas, "rankLevel"));

        Object inventory = Emulator.get(hero, "inventory");
        int gold = MenuHelper.num(inventory, "gold");
        // The type object itself: items are compared by identity below.
        Object stone = ((Object[]) Emulator.get(canvas.getClass(), "itemTypes"))[22];
        Emulator.press(-4);
        assertTrue("the pick moved right", (Boolean) Emulator.get(canvas, "facingLeft"));
        Emulator.press(-5);
        assertTrue((Boolean) Emulator.get(canvas, "resultDone"));
        boolean gotStone = false;
        Vector items = (Vector) Emulator.get(inventory, "items");
        for (int i = 0; i < items.size(); i++) {
            Object e = items.elementAt(i);
            // Only ItemStack entries carry a type; each is matched against the stone type by
            // reference.
            gotStone |= e.getClass().getName().endsWith("ItemStack") && Emulator.get(e, "type") == stone;
        }
        int got = MenuHelper.num(inventory, "gold") - gold;
        // Exactly one reward, never both: the gold or the stone.
        assertTrue("the reward: 10000 gold or the stone 22 (" + got + ")", got == 10000 ^ gotStone);

        // Up to 40 rounds: fire closes the reward's message (state 17), otherwise wait 200 ms for
        // the next script to start.
        for (int i = 0; i < 40 && MenuHelper.num(canvas, "state") != 12; i++) {
            if (MenuHelper.num(canvas, "state") == 17) Emulator.press(-5); // the reward's message
            else Thread.sleep(200);
        }
        assertTrue(Emulator.waitForState(canvas, 12, 20));
        Thread.sleep(1000);
        assertEquals("back to the village", "100.s", Emulator.get(canvas, "currentScript"));
        assertEquals("the story's progress stays", 114, Emulator.variable(canvas, "event"));
        // The village restores hp to the full total.
        assertEquals(MenuHelper.num(hero, "totalMaxHp"), MenuHelper.num(hero, "hp"));
    }
}

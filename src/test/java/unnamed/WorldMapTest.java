package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The world map (script function 72), reached at the village's exit, which also saves into slot 0 (function 104):
 * the marker moves only to the stages the story has opened, and fire on a stage opens its script.
 */
public class WorldMapTest {

    /** Holds a direction key until the hero's x (then y) is within 3 px of the target, as a player walks. */
    static void walkTo(Object hero, int x, int y) throws Exception {
        // x first, then y: the hero walks an L, not a diagonal.
        for (int axis = 0; axis < 2; axis++) {
            String f = axis == 0 ? "posX" : "posY";
            int target = axis == 0 ? x : y;
            int d = target - MenuHelper.num(hero, f);
            // Within 3 px counts as there; no key is pressed for that axis.
            if (Math.abs(d) <= 3) continue;
            // Left -3, right -4, up -1, down -2.
            int key = axis == 0 ? (d < 0 ? -3 : -4) : (d < 0 ? -1 : -2);
            // Pressed and released directly so the key stays held and he keeps walking until
            // release.
            Emulator.display().keyPressed(key);
            // Stops once he is within 1 px of the target on the side he comes from; up to 1000
            // polls of 20 ms.
            for (int i = 0; i < 1000 && (d < 0 ? MenuHelper.num(hero, f) > target + 1 : MenuHelper.num(hero, f) < target - 1); i++) {
                Thread.sleep(20);
            }
            Emulator.display().keyReleased(key);
            // Lets him come to rest before the other axis starts.
            Thread.sleep(200);
        }
    }

    /** Walks to the villager and talks; fire through his lines, the answer "yes" opens the way (event 110). */
    static void talkToVillager(Object canvas) throws Exception {
        Object hero = Emulator.get(canvas, "hero");
        Object npc = Emulator.actor(canvas, 1);
        // 8 px left of the villager, level with him, so a fire reaches him.
        walkTo(hero, MenuHelper.num(npc, "posX") - 8, MenuHelper.num(npc, "posY"));
        // Fire through his lines until event 110; the second loop closes what is left until the
        // script is idle (scriptState 0).
        for (int i = 0; i < 8 && Emulator.variable(canvas, "event") != 110; i++) {
            Emulator.press(-5);
            Thread.sleep(300);
        }
        for (int i = 0; i < 5 && MenuHelper.num(canvas, "scriptState") != 0; i++) {
            Emulator.press(-5);
            Thread.sleep(300);
        }
    }

    /** Beats the village's monster twice: it comes back once after its first death. */
    static boolean clearVillage(Object canvas) throws Exception {
        Object hero = Emulator.get(canvas, "hero");
        Object monster = Emulator.actor(canvas, 2);
        if (!FightKillTest.fightUntilDead(canvas, hero, monster, 60)) return false;
        // Waits up to 100 × 100 ms for the monster to come back with hp above 0.
        for (int i = 0; i < 100 && MenuHelper.num(monster, "hp") <= 0; i++) {
            Thread.sleep(100);
        }
        return FightKillTest.fightUntilDead(canvas, hero, monster, 60);
    }

    /** From the first stage: beat the monster, talk to the villager, walk down the path to the exit: the world map (state 28). */
    static boolean toWorldMap(Object canvas) throws Exception {
        Object hero = Emulator.get(canvas, "hero");
        if (!clearVillage(canvas)) return false;
        Thread.sleep(1000);
        talkToVillager(canvas);
        // Across to x 140 at the current height first, then down the path to the exit at y 360.
        walkTo(hero, 140, MenuHelper.num(hero, "posY"));
        walkTo(hero, 140, 360);
        return Emulator.waitForState(canvas, 28, 3);
    }

    @Test
    public void theMarkerMovesAndFireOpensTheStage() throws Exception {
        Object canvas = Emulator.startToTitle(-7);
        assertTrue("the first stage runs", Emulator.newGame(canvas));
        assertTrue("the world map", toWorldMap(canvas));
        assertEquals("the villager's answer opened the way", 110, MenuHelper.num(canvas, "eventId"));
        assertEquals("saved into slot 0 on the way out (function 104)", "村庄", SaveContinueTest.title(canvas, 0));
        assertEquals(0, MenuHelper.num(canvas, "mapPlace"));

        // Up at place 0 stays at 0.
        Emulator.press(-1); // nothing above the first stage
        assertEquals(0, MenuHelper.num(canvas, "mapPlace"));
        Emulator.press(-2);
        Emulator.press(-2);
        assertEquals(2, MenuHelper.num(canvas, "mapPlace"));
        // Down at place 2 stays at 2: event 110 is below 115.
        Emulator.press(-2); // stages 3 and 4 are not open yet (event < 115)
        assertEquals(2, MenuHelper.num(canvas, "mapPlace"));
        Emulator.press(-1);
        assertEquals(1, MenuHelper.num(canvas, "mapPlace"));

        Emulator.press(-5); // the wild: 150.s
        // Checked right after fire, before the stage has loaded.
        assertNull("the map's images are let go", Emulator.get(canvas, "overlay"));
        assertTrue("the stage runs", Emulator.waitForState(canvas, 12, 20));
        Thread.sleep(500);
        assertEquals("150.s", Emulator.get(canvas, "currentScript"));
        assertEquals(150, MenuHelper.num(canvas, "stageId"));
    }
}
